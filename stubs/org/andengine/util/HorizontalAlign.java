// Stand-in for AndEngine's (GLES2) HorizontalAlign: how Text aligns its lines.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT;
}
