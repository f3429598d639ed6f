// Stand-in for AndEngine's (GLES2) Callback: a call-back that hands on one value.
package org.andengine.util.call;

public interface Callback<T> {
	public void onCallback(final T pCallbackValue);
}
