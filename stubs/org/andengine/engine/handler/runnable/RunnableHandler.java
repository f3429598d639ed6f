// Stand-in for AndEngine's (GLES2) RunnableHandler: runs the Runnables posted to it on its next update.
package org.andengine.engine.handler.runnable;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;

public class RunnableHandler implements IUpdateHandler {
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();

	public synchronized void postRunnable(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables;
		synchronized (this) {
			runnables = new ArrayList<Runnable>(this.mRunnables);
			this.mRunnables.clear();
		}
		for (int i = 0; i < runnables.size(); i++) {
			runnables.get(i).run();
		}
	}

	@Override
	public synchronized void reset() {
		this.mRunnables.clear();
	}
}
