// Stand-in for AndEngine's (GLES2) ITimerCallback: called when a TimerHandler's interval has passed.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
