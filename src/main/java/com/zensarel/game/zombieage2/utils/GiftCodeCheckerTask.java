/*
 * Checks a gift code against a remote server on a background thread and hands the result to
 * callbacks on the game's update thread. checkCode validates the length, stores the callbacks and
 * starts the task. doInBackground posts the form, decrypts the reply with TextCipher and parses it
 * into a Gift, which is stored in lastGift and passed to deliver. The callbacks and lastGift are
 * static, so every task shares them.
 */
package com.zensarel.game.zombieage2.utils;

import android.os.AsyncTask;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextCipher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.andengine.util.call.Callback;
import app.config.GameConfig;

public class GiftCodeCheckerTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Cleared at the start of each request and on failure, so getLastGift returns null while a
	 * request is in flight or after an error.
	 */
	private static Gift lastGift;
	private static Callback<Gift> giftCallback;
	private static Callback<Void> errorCallback;
	private String code;
	private String userId;
	private String gameId;

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_ENCRYPTED = 1;

	/**
	 * Overwrites the shared static callbacks, so a new task replaces those of any task still
	 * running. deliver reads them only at the moment it is called.
	 */
	public GiftCodeCheckerTask(Callback<Gift> resultCallback,
			Callback<Void> errCallback)
	{
		giftCallback = resultCallback;
		errorCallback = errCallback;
	}

	public static void checkCode(String code, String userId, String gameId,
			Callback<Gift> callback, Callback<Void> errorCallback)
	{
		// A code of any other length is dropped and neither callback is called. A null code throws
		// NullPointerException here.
		if (code.length() != 7)
		{
			return;
		}

		new GiftCodeCheckerTask(callback, errorCallback).setParams(code,
				userId, gameId).execute();
	}

	public static Gift getLastGift()
	{
		return lastGift;
	}

	private void postData()
	{
		try
		{
			lastGift = null;

			// Builds a form-encoded body with code, userid, gameid and encrypt=1. A null userId or
			// gameId makes URLEncoder throw, which leads to the error callback.
			String data = URLEncoder.encode("code", "UTF-8") + "="
					+ URLEncoder.encode(code, "UTF-8");

			data += "&" + URLEncoder.encode("userid", "UTF-8") + "="
					+ URLEncoder.encode(userId, "UTF-8");

			data += "&" + URLEncoder.encode("gameid", "UTF-8") + "="
					+ URLEncoder.encode(gameId, "UTF-8");

			data += "&" + URLEncoder.encode("encrypt", "UTF-8") + "="
					+ URLEncoder.encode("1", "UTF-8");

			String strUrl = GameConfig.giftCodeUrl;
			URL url = new URL(strUrl);
			URLConnection conn = url.openConnection();
			// Connect and read each time out after two seconds; a timeout throws and is reported
			// through the error callback.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());
			wr.write(data);
			wr.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Read Server Response
			while ((line = reader.readLine()) != null)
			{
				// Append server response in string
				sb.append(line + "\n");
			}
			// Every line was appended with a trailing newline, so the text passed to
			// TextCipher.decrypt ends with one.
			String rawData = sb.toString();
			rawData = TextCipher.decrypt(rawData);

			Gift gift = Gift.parse(rawData);
			lastGift = gift;
			// A reply that can't be parsed is an error.
			deliver(gift);

		}
		catch (Exception e)
		{
			lastGift = null;
			deliver(null);
			if (GameConfig.debugMode)
			{
				Logger.error(
						"GiftCodeCheckerTask::postData()",
						e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * The callbacks touch the scene's entities, so they run on the update thread: the gift's with
	 * the gift, the error callback without one.
	 */
	private static void deliver(final Gift gift)
	{
		final Callback<Gift> resultCallback = giftCallback;
		final Callback<Void> errCallback = errorCallback;
		RGame.getContext().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (gift != null && resultCallback != null)
				{
					// The result callback gets what gift.parseNumbers() returns, while lastGift
					// keeps the object that Gift.parse produced.
					resultCallback.onCallback(gift.parseNumbers());
				}
				else if (gift == null && errCallback != null)
				{
					errCallback.onCallback(null);
				}
			}
		});
	}

	private GiftCodeCheckerTask setParams(String code, String userId,
			String gameId)
	{
		this.code = code;
		this.userId = userId;
		this.gameId = gameId;

		return this;
	}

	/**
	 * Runs off the main thread. Results go out through deliver, not through onPostExecute.
	 */
	protected Void doInBackground(Void... params)
	{
		postData();

		return null;
	}

	protected void onPostExecute(Void result)
	{

	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
	}
}
