// Stand-in for AndEngine's (GLES2) IEntity: a node of the scene tree (position, scale, rotation, skew, colour,
// visibility, z-index, tag, parent and children, modifiers and update handlers). Nothing is drawn.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.transformation.Transformation;
import org.andengine.util.color.Color;

public interface IEntity extends IUpdateHandler {
	public static final int TAG_INVALID = Integer.MIN_VALUE;

	public boolean isDisposed();

	public void dispose();

	public boolean isVisible();

	public void setVisible(final boolean pVisible);

	public boolean isChildrenVisible();

	public void setChildrenVisible(final boolean pChildrenVisible);

	public boolean isIgnoreUpdate();

	public void setIgnoreUpdate(final boolean pIgnoreUpdate);

	public int getTag();

	public void setTag(final int pTag);

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public boolean hasParent();

	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	public float getX();

	public float getY();

	public void setX(final float pX);

	public void setY(final float pY);

	public void setPosition(final IEntity pOtherEntity);

	public void setPosition(final float pX, final float pY);

	public boolean isRotated();

	public float getRotation();

	public void setRotation(final float pRotation);

	public float getRotationCenterX();

	public float getRotationCenterY();

	public void setRotationCenterX(final float pRotationCenterX);

	public void setRotationCenterY(final float pRotationCenterY);

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY);

	public boolean isScaled();

	public float getScaleX();

	public float getScaleY();

	public void setScaleX(final float pScaleX);

	public void setScaleY(final float pScaleY);

	public void setScale(final float pScale);

	public void setScale(final float pScaleX, final float pScaleY);

	public float getScaleCenterX();

	public float getScaleCenterY();

	public void setScaleCenterX(final float pScaleCenterX);

	public void setScaleCenterY(final float pScaleCenterY);

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY);

	public boolean isSkewed();

	public float getSkewX();

	public float getSkewY();

	public void setSkewX(final float pSkewX);

	public void setSkewY(final float pSkewY);

	public void setSkew(final float pSkewX, final float pSkewY);

	public void setSkewCenter(final float pSkewCenterX, final float pSkewCenterY);

	public float getRed();

	public float getGreen();

	public float getBlue();

	public float getAlpha();

	public Color getColor();

	public void setRed(final float pRed);

	public void setGreen(final float pGreen);

	public void setBlue(final float pBlue);

	public void setAlpha(final float pAlpha);

	public void setColor(final Color pColor);

	public void setColor(final float pRed, final float pGreen, final float pBlue);

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha);

	public int getChildCount();

	public IEntity getChildByTag(final int pTag);

	public IEntity getChildByIndex(final int pIndex);

	public void attachChild(final IEntity pEntity) throws IllegalStateException;

	public boolean detachChild(final IEntity pEntity);

	public IEntity detachChild(final int pTag);

	public void detachChildren();

	public boolean detachSelf();

	public void sortChildren();

	public void sortChildren(final boolean pImmediate);

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier);

	public void clearEntityModifiers();

	public int getEntityModifierCount();

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler);

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler);

	public void clearUpdateHandlers();

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public float[] convertLocalToSceneCoordinates(final float[] pCoordinates);

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

	public float[] convertSceneToLocalCoordinates(final float[] pCoordinates);

	public Transformation getLocalToParentTransformation();

	public Transformation getParentToLocalTransformation();

	public Transformation getLocalToSceneTransformation();

	public Transformation getSceneToLocalTransformation();

	public void onAttached();

	public void onDetached();

	public Object getUserData();

	public void setUserData(final Object pUserData);

	public void onDraw(final GLState pGLState, final Camera pCamera);
}
