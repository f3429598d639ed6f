// Stand-in for AndEngine's (GLES2) Scene: the root entity the engine updates and hands touches to. It keeps an
// optional child scene (modal for update and touch by flag), touch areas (traversed back to front or front to back,
// bound to a pointer on action down/move when enabled) and a scene touch listener.
package org.andengine.entity.scene;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.list.SmartList;

public class Scene extends Entity {
	protected Scene mParentScene;
	protected Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	protected SmartList<ITouchArea> mTouchAreas = new SmartList<ITouchArea>();

	private IOnSceneTouchListener mOnSceneTouchListener;

	private boolean mOnAreaTouchTraversalBackToFront = true;

	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private boolean mOnSceneTouchListenerBindingOnActionDownEnabled;
	private final HashMap<Integer, IOnSceneTouchListener> mOnSceneTouchListenerBindings = new HashMap<Integer, IOnSceneTouchListener>();

	public Scene() {
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		this.mOnAreaTouchTraversalBackToFront = false;
	}

	/** Nothing is drawn, so the scene's background is taken and not kept. */
	public void setBackground(final Background pBackground) {
	}

	/**
	 * The flag is dropped in this stub; AndEngine keeps it and, when false, neither updates nor
	 * draws the scene's background.
	 */
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pTouchAreaBindingOnActionDownEnabled) {
		if (this.mTouchAreaBindingOnActionDownEnabled && !pTouchAreaBindingOnActionDownEnabled) {
			this.mTouchAreaBindings.clear();
		}
		this.mTouchAreaBindingOnActionDownEnabled = pTouchAreaBindingOnActionDownEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pTouchAreaBindingOnActionMoveEnabled) {
		if (this.mTouchAreaBindingOnActionMoveEnabled && !pTouchAreaBindingOnActionMoveEnabled) {
			this.mTouchAreaBindings.clear();
		}
		this.mTouchAreaBindingOnActionMoveEnabled = pTouchAreaBindingOnActionMoveEnabled;
	}

	public void setOnSceneTouchListenerBindingOnActionDownEnabled(final boolean pOnSceneTouchListenerBindingOnActionDownEnabled) {
		if (this.mOnSceneTouchListenerBindingOnActionDownEnabled && !pOnSceneTouchListenerBindingOnActionDownEnabled) {
			this.mOnSceneTouchListenerBindings.clear();
		}
		this.mOnSceneTouchListenerBindingOnActionDownEnabled = pOnSceneTouchListenerBindingOnActionDownEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public SmartList<ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	public void setParentScene(final Scene pParentScene) {
		this.mParentScene = pParentScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	/**
	 * pModalDraw is ignored in this stub; in AndEngine it keeps this scene from being drawn
	 * beneath the child scene.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.setParentScene(this);
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	/** Closes this scene as a child: clears its own child and takes itself off its parent scene. */
	public void back() {
		this.clearChildScene();
		if (this.mParentScene != null) {
			this.mParentScene.clearChildScene();
			this.mParentScene = null;
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.clearChildScene();
	}

	/** The scene's own content is not updated while a child scene is modal for update; the child scene always is. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * A touch in scene coordinates: first the listener or touch area bound to its pointer, then the child scene (which
	 * swallows it when modal for touch), then the touch areas under the point, then the scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final boolean isActionDown = pSceneTouchEvent.isActionDown();
		final boolean isActionMove = pSceneTouchEvent.isActionMove();
		final boolean isActionEnd = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();

		if (!isActionDown) {
			if (this.mOnSceneTouchListenerBindingOnActionDownEnabled) {
				final IOnSceneTouchListener boundListener = this.mOnSceneTouchListenerBindings.get(pointerID);
				if (boundListener != null) {
					if (isActionEnd) {
						this.mOnSceneTouchListenerBindings.remove(pointerID);
					}
					if (boundListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
						return true;
					}
				}
			}
			if (this.mTouchAreaBindingOnActionDownEnabled || this.mTouchAreaBindingOnActionMoveEnabled) {
				final ITouchArea boundTouchArea = this.mTouchAreaBindings.get(pointerID);
				if (boundTouchArea != null) {
					if (isActionEnd) {
						this.mTouchAreaBindings.remove(pointerID);
					}
					if (this.onAreaTouchEvent(pSceneTouchEvent, boundTouchArea)) {
						return true;
					}
				}
			}
		}

		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			} else if (this.mChildSceneModalTouch) {
				return false;
			}
		}

		final float sceneTouchEventX = pSceneTouchEvent.getX();
		final float sceneTouchEventY = pSceneTouchEvent.getY();
		final SmartList<ITouchArea> touchAreas = this.mTouchAreas;
		final int count = touchAreas.size();
		for (int j = 0; j < count && j < touchAreas.size(); j++) {
			final int i = this.mOnAreaTouchTraversalBackToFront ? j : count - 1 - j;
			if (i >= touchAreas.size()) {
				continue;
			}
			final ITouchArea touchArea = touchAreas.get(i);
			if (touchArea.contains(sceneTouchEventX, sceneTouchEventY) && this.onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
				if ((this.mTouchAreaBindingOnActionDownEnabled && isActionDown) || (this.mTouchAreaBindingOnActionMoveEnabled && isActionMove)) {
					this.mTouchAreaBindings.put(pointerID, touchArea);
				}
				return true;
			}
		}

		if (this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
			if (this.mOnSceneTouchListenerBindingOnActionDownEnabled && isActionDown) {
				this.mOnSceneTouchListenerBindings.put(pointerID, this.mOnSceneTouchListener);
			}
			return true;
		}
		return false;
	}

	private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
