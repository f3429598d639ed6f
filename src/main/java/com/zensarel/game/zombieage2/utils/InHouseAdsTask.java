/*
 * Background task that fetches a promotion flag from a remote endpoint and hands it to a callback
 * on the UI thread. doInBackground reads the whole response body and stores the parsed flag in
 * inHouse, and onPostExecute then passes that field to the callback.
 */
package com.zensarel.game.zombieage2.utils;

import android.os.AsyncTask;

import com.zensarel.game.fw.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.andengine.util.call.Callback;

import app.config.GameConfig;

public class InHouseAdsTask extends AsyncTask<Integer, Integer, Boolean> {

    private boolean inHouse;

    private Callback<Boolean> callback;

    public InHouseAdsTask(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Integer... ints) {
        BufferedReader reader = null;
        try {
            URL url = new URL("http://promo.example/games/api/in_house_promo.php");

            URLConnection connection = url.openConnection();
            // The five-second connect and read limits bound how long the background thread can
            // block.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }

            // parseBoolean yields true only for the text "true" in any letter case; any other
            // body, including an empty one, gives false.
            inHouse = Boolean.parseBoolean(builder.toString().trim());

            Logger.error("CheckForInHouseAdsTask::doInBackground() mInHouse = ", inHouse);

            return inHouse;
        } catch (Exception e) {
            if (GameConfig.debugMode) {
                Logger.error("CheckForInHouseAdsTask::doInBackground() 1 ", e.getMessage());
                e.printStackTrace();
            }
        } finally {
            // The reader is still null when the connection fails before it is built; this catch
            // absorbs the resulting exception.
            try {
                reader.close();
            } catch (Exception e2) {
                if (GameConfig.debugMode) {
                    Logger.error("CheckForInHouseAdsTask::doInBackground() 2 ", e2.getMessage());
                    e2.printStackTrace();
                }
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // This passes the inHouse field rather than result; the field stays false unless the body
        // was read and parsed.
        if (callback != null) {
            callback.onCallback(inHouse);
        }
    }
}
