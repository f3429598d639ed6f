// Stand-in for AndEngine's (GLES2) RatioResolutionPolicy: the largest view of the given aspect ratio that fits.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

import org.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	@Override
	public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		// Reads only the sizes and ignores the measure-spec modes; AndEngine's
		// RatioResolutionPolicy throws unless both specs are EXACTLY.
		final int specWidth = MeasureSpec.getSize(pWidthMeasureSpec);
		final int specHeight = MeasureSpec.getSize(pHeightMeasureSpec);
		final float actualRatio = (float) specWidth / specHeight;
		if (actualRatio < this.mRatio) {
			pRenderSurfaceView.setMeasuredDimensionProxy(specWidth, Math.round(specWidth / this.mRatio));
		} else {
			pRenderSurfaceView.setMeasuredDimensionProxy(Math.round(specHeight * this.mRatio), specHeight);
		}
	}
}
