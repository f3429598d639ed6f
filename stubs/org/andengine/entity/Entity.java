// Stand-in for AndEngine's (GLES2) Entity: the scene-tree node with its real state and real coordinate maths
// (local -> parent = scale about the scale centre, rotate about the rotation centre, then translate by x/y). onUpdate
// runs the entity modifiers, the update handlers and the children. The draw hooks exist for subclasses to override;
// the stand-in never calls them.
package org.andengine.entity;

import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.EntityModifierList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.adt.transformation.Transformation;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private static final int CHILDREN_CAPACITY_DEFAULT = 4;
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pEntityA, final IEntity pEntityB) {
			return Integer.compare(pEntityA.getZIndex(), pEntityB.getZIndex());
		}
	};

	protected boolean mDisposed;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;
	protected boolean mChildrenVisible = true;
	protected boolean mChildrenSortPending;

	protected int mTag = IEntity.TAG_INVALID;
	protected int mZIndex = 0;

	private IEntity mParent;
	protected SmartList<IEntity> mChildren;
	private EntityModifierList mEntityModifiers;
	private UpdateHandlerList mUpdateHandlers;

	protected Color mColor = new Color(Color.WHITE);

	protected float mX;
	protected float mY;

	protected float mRotation = 0;
	protected float mRotationCenterX = 0;
	protected float mRotationCenterY = 0;

	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX = 0;
	protected float mScaleCenterY = 0;

	private final Transformation mLocalToParentTransformation = new Transformation();
	private final Transformation mParentToLocalTransformation = new Transformation();
	private final Transformation mLocalToSceneTransformation = new Transformation();
	private final Transformation mSceneToLocalTransformation = new Transformation();

	private Object mUserData;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public boolean isDisposed() {
		return this.mDisposed;
	}

	/**
	 * Only sets the flag, so a second call does nothing in this stub; AndEngine's Entity throws
	 * AlreadyDisposedException when disposed twice.
	 */
	public void dispose() {
		this.mDisposed = true;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void setChildrenVisible(final boolean pChildrenVisible) {
		this.mChildrenVisible = pChildrenVisible;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	@Override
	public int getTag() {
		return this.mTag;
	}

	public void setTag(final int pTag) {
		this.mTag = pTag;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		this.setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public boolean isRotated() {
		return this.mRotation != 0;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public boolean isScaled() {
		return this.mScaleX != 1 || this.mScaleY != 1;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	@Override
	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScaleCenterX(final float pScaleCenterX) {
		this.mScaleCenterX = pScaleCenterX;
	}

	@Override
	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public float getAlpha() {
		return this.mColor.getAlpha();
	}

	public Color getColor() {
		return this.mColor;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mColor.setAlpha(pAlpha);
		this.onUpdateColor();
	}

	public void setColor(final Color pColor) {
		this.mColor.set(pColor);
		this.onUpdateColor();
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mColor.set(pRed, pGreen, pBlue);
		this.onUpdateColor();
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mColor.set(pRed, pGreen, pBlue, pAlpha);
		this.onUpdateColor();
	}

	/** Called when the colour changes; shapes refresh their vertex colours here. */
	protected void onUpdateColor() {
	}

	public int getChildCount() {
		return this.mChildren == null ? 0 : this.mChildren.size();
	}

	@Override
	public IEntity getChildByTag(final int pTag) {
		if (this.mChildren != null) {
			for (int i = this.mChildren.size() - 1; i >= 0; i--) {
				final IEntity child = this.mChildren.get(i);
				if (child.getTag() == pTag) {
					return child;
				}
			}
		}
		return null;
	}

	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren == null ? null : this.mChildren.get(pIndex);
	}

	@Override
	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		if (pEntity.hasParent()) {
			throw new IllegalStateException(pEntity.getClass().getSimpleName() + " is already a child of " + pEntity.getParent().getClass().getSimpleName());
		}
		if (this.mChildren == null) {
			this.mChildren = new SmartList<IEntity>(Entity.CHILDREN_CAPACITY_DEFAULT);
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (this.mChildren == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	@Override
	public void sortChildren() {
		this.sortChildren(true);
	}

	/** Stable sort by z-index; when not immediate, it happens after the next update. */
	@Override
	public void sortChildren(final boolean pImmediate) {
		if (this.mChildren == null) {
			return;
		}
		if (pImmediate) {
			Collections.sort(this.mChildren, Entity.Z_INDEX_COMPARATOR);
			this.mChildrenSortPending = false;
		} else {
			this.mChildrenSortPending = true;
		}
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (this.mEntityModifiers == null) {
			this.mEntityModifiers = new EntityModifierList(this);
		}
		this.mEntityModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return this.mEntityModifiers != null && this.mEntityModifiers.remove(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.clear();
		}
	}

	public int getEntityModifierCount() {
		return this.mEntityModifiers == null ? 0 : this.mEntityModifiers.size();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (this.mUpdateHandlers == null) {
			this.mUpdateHandlers = new UpdateHandlerList(4);
		}
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		if (this.mUpdateHandlers != null) {
			this.mUpdateHandlers.clear();
		}
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(0, 0);
	}

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// Returns a new array on each call in this stub; AndEngine's Entity returns a shared
		// static array that the next such call overwrites, so callers there must copy it.
		return this.convertLocalToSceneCoordinates(new float[] { pX, pY });
	}

	/** Converts the x/y pairs of the array in place and returns it. */
	@Override
	public float[] convertLocalToSceneCoordinates(final float[] pCoordinates) {
		this.getLocalToSceneTransformation().transform(pCoordinates);
		return pCoordinates;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// A new array on each call here, unlike AndEngine's shared static result array.
		return this.convertSceneToLocalCoordinates(new float[] { pX, pY });
	}

	public float[] convertSceneToLocalCoordinates(final float[] pCoordinates) {
		this.getSceneToLocalTransformation().transform(pCoordinates);
		return pCoordinates;
	}

	public Transformation getLocalToParentTransformation() {
		final Transformation t = this.mLocalToParentTransformation.setToIdentity();
		if (this.isScaled()) {
			t.postTranslate(-this.mScaleCenterX, -this.mScaleCenterY);
			t.postScale(this.mScaleX, this.mScaleY);
			t.postTranslate(this.mScaleCenterX, this.mScaleCenterY);
		}
		if (this.isRotated()) {
			t.postTranslate(-this.mRotationCenterX, -this.mRotationCenterY);
			t.postRotate(this.mRotation);
			t.postTranslate(this.mRotationCenterX, this.mRotationCenterY);
		}
		t.postTranslate(this.mX, this.mY);
		return t;
	}

	public Transformation getParentToLocalTransformation() {
		return this.mParentToLocalTransformation.setToInverse(this.getLocalToParentTransformation());
	}

	@Override
	public Transformation getLocalToSceneTransformation() {
		final Transformation t = this.mLocalToSceneTransformation.setTo(this.getLocalToParentTransformation());
		if (this.mParent != null) {
			t.postConcat(this.mParent.getLocalToSceneTransformation());
		}
		return t;
	}

	public Transformation getSceneToLocalTransformation() {
		return this.mSceneToLocalTransformation.setToInverse(this.getLocalToSceneTransformation());
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
		// In this stub the deferred sort runs at the end of each update, even when updates are
		// ignored; AndEngine's Entity sorts pending children at the start of its next draw
		// instead.
		if (this.mChildrenSortPending) {
			this.sortChildren(true);
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.onUpdate(pSecondsElapsed);
		}
		if (this.mUpdateHandlers != null) {
			this.mUpdateHandlers.onUpdate(pSecondsElapsed);
		}
		if (this.mChildren != null) {
			final SmartList<IEntity> children = this.mChildren;
			for (int i = 0; i < children.size(); i++) {
				children.get(i).onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Puts back the visibility, update flags, rotation, scale and colour, and resets the modifiers and children. */
	@Override
	public void reset() {
		this.mVisible = true;
		this.mIgnoreUpdate = false;
		this.mChildrenVisible = true;
		this.mRotation = 0;
		this.mScaleX = 1;
		this.mScaleY = 1;
		this.mColor.set(Color.WHITE);
		this.onUpdateColor();
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.reset();
		}
		if (this.mChildren != null) {
			for (int i = this.mChildren.size() - 1; i >= 0; i--) {
				this.mChildren.get(i).reset();
			}
		}
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mVisible) {
			this.onManagedDraw(pGLState, pCamera);
		}
	}

	protected void applyTranslation(final GLState pGLState) {
		pGLState.translateModelViewGLMatrixf(this.mX, this.mY, 0);
	}

	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	protected void draw(final GLState pGLState, final Camera pCamera) {
	}

	protected void postDraw(final GLState pGLState, final Camera pCamera) {
	}

	/**
	 * Draws itself first and then every child, without pushing the model-view matrix or applying
	 * any transformation; AndEngine's Entity pushes the matrix, applies its transformations and
	 * draws children with a negative z-index before itself.
	 */
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		this.preDraw(pGLState, pCamera);
		this.draw(pGLState, pCamera);
		this.postDraw(pGLState, pCamera);
		if (this.mChildren != null && this.mChildrenVisible) {
			for (int i = 0; i < this.mChildren.size(); i++) {
				this.mChildren.get(i).onDraw(pGLState, pCamera);
			}
		}
	}
}
