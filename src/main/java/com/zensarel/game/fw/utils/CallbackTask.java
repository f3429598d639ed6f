package com.zensarel.game.fw.utils;

import android.os.AsyncTask;

/**
 * Runs a {@link JobListener}: onWork in the background, then onFinish on the UI thread.
 */
@SuppressWarnings("deprecation")
public class CallbackTask extends AsyncTask<JobListener, Void, JobListener> implements Job {
	/**
	 * @param pData what the job works on; the listeners here keep their own state, so it may be null
	 */
	public CallbackTask(Object pData) {
	}

	@Override
	protected JobListener doInBackground(JobListener... listeners) {
		// Only the first listener is run; execute must be given at least one, or this throws.
		listeners[0].onWork(this);
		return listeners[0];
	}

	@Override
	protected void onPostExecute(JobListener listener) {
		// AsyncTask calls this on the UI thread, and not at all when the task was cancelled.
		listener.onFinish(this);
	}
}
