/*
 * Posts a form body to a URL on an AsyncTask and returns the response text through
 * ResponseCallback on the main thread. postForm starts the task with the URI as its only
 * parameter. doInBackground writes the data and reads every response line, and onPostExecute
 * forwards the result.
 */
package com.zensarel.game.billing;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class HttpPoster {
	public static interface ResponseCallback {
		void onResponse(String result);
	}

	public static void postForm(String uri, final String data,
			final ResponseCallback callback) {
		new AsyncTask<String, Void, String>() {

			private ResponseCallback target;
			{
				target = callback;
			}

			@Override
			protected String doInBackground(String... params) {

				String response;
				BufferedReader readerREs = null;
				try {
					URL url = new URL(params[0]);
					URLConnection conn = url.openConnection();
					conn.setDoOutput(true);

					OutputStreamWriter writer = new OutputStreamWriter(
							conn.getOutputStream());
					writer.write(data);
					writer.flush();

					readerREs = (new BufferedReader(new InputStreamReader(
							conn.getInputStream())));
					StringBuilder sb = new StringBuilder();

					String line = null;

					while ((line = readerREs.readLine()) != null) {

						// Each line gets a trailing newline, so a two-line reply "a", "b" becomes
						// "a\nb\n".
						sb.append(line + "\n");

					}

					response = sb.toString();
					return response;

				} catch (Exception e) {

				} finally {
					try {
						readerREs.close();
					} catch (Exception e2) {
					}
				}
				// This is reached only after an exception, so the callback then receives null.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				target.onResponse(result);
			}
		}.execute(uri);
	}
}
