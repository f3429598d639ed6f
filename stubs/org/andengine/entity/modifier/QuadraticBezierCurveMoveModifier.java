// Stand-in for AndEngine's (GLES2) QuadraticBezierCurveMoveModifier: moves the position along the quadratic Bezier
// curve from a start point through a control point to an end point, along its ease curve.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class QuadraticBezierCurveMoveModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float mX1, mY1, mX2, mY2, mX3, mY3;
	private final IEaseFunction mEaseFunction;

	public QuadraticBezierCurveMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final IEntityModifierListener pEntityModifierListener) {
		this(pDuration, pX1, pY1, pX2, pY2, pX3, pY3, pEntityModifierListener, null);
	}

	public QuadraticBezierCurveMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener);
		this.mX1 = pX1;
		this.mY1 = pY1;
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.mX3 = pX3;
		this.mY3 = pY3;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		pEntity.setPosition(this.mX1, this.mY1);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float t = this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);
		final float u = 1 - t;
		pEntity.setPosition(u * u * this.mX1 + 2 * u * t * this.mX2 + t * t * this.mX3, u * u * this.mY1 + 2 * u * t * this.mY2 + t * t * this.mY3);
	}
}
