// Stand-in for AndEngine's (GLES2) TextOptions: a Text's wrapping mode and width, alignment and leading (Text reads
// and sets them).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	AutoWrap mAutoWrap = AutoWrap.NONE;
	float mAutoWrapWidth;
	float mLeading;
	HorizontalAlign mHorizontalAlign;

	public TextOptions() {
		this(HorizontalAlign.LEFT);
	}

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		this.mHorizontalAlign = pHorizontalAlign;
	}
}
