// Stand-in for AndEngine's (GLES2) IEntity: a node of the scene tree (position, scale, rotation, colour,
// visibility, z-index, tag, parent and children, modifiers and update handlers). Nothing is drawn.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.transformation.Transformation;

/**
 * Extends only IUpdateHandler here; AndEngine's IEntity also extends IDisposable, so dispose and
 * isDisposed cannot be reached through this interface in this stub.
 */
public interface IEntity extends IUpdateHandler {
	public static final int TAG_INVALID = Integer.MIN_VALUE;

	public boolean isVisible();

	public void setVisible(final boolean pVisible);

	public void setIgnoreUpdate(final boolean pIgnoreUpdate);

	public int getTag();

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public boolean hasParent();

	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	public float getX();

	public float getY();

	public void setX(final float pX);

	public void setY(final float pY);

	public void setPosition(final float pX, final float pY);

	public float getRotation();

	public void setRotation(final float pRotation);

	public void setScaleX(final float pScaleX);

	public void setScaleY(final float pScaleY);

	public void setScale(final float pScale);

	public void setScale(final float pScaleX, final float pScaleY);

	public void setScaleCenterX(final float pScaleCenterX);

	public void setScaleCenterY(final float pScaleCenterY);

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY);

	public void setAlpha(final float pAlpha);

	public void setColor(final float pRed, final float pGreen, final float pBlue);

	public int getChildCount();

	public IEntity getChildByIndex(final int pIndex);

	public IEntity getChildByTag(final int pTag);

	public void attachChild(final IEntity pEntity) throws IllegalStateException;

	public boolean detachChild(final IEntity pEntity);

	public void sortChildren();

	public void sortChildren(final boolean pImmediate);

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	public void clearEntityModifiers();

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalToSceneCoordinates(final float[] pCoordinates);

	public Transformation getLocalToSceneTransformation();

	public void onAttached();

	public void onDetached();

	public void onDraw(final GLState pGLState, final Camera pCamera);
}
