/*
 * Holds process-wide TV-mode flags and density conversions. detectTvMode records whether the
 * system UI mode is television and resets the override to match. setTvModeOverride changes the
 * override only while unlocked, and the carousel draws its selection frame only while the override
 * is on.
 */
package com.zensarel.game.zombieage2.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class UiModeUtils
{
    private static boolean tvMode;
    private static boolean tvModeOverride;
    private static boolean tvModeLocked;

    /**
     * Uses densityDpi/160 and truncates the result: 10 dp at 480 dpi gives 30 px.
     */
    public static int dpToPx(float dp, Context pContext)
    {
        float scale = pContext.getResources().getDisplayMetrics().densityDpi / 160.0f;

        return (int) (dp * scale);
    }

    public static int pxToDp(float px, Context pContext)
    {
        float scale = pContext.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (px / scale);
    }

    public static void detectTvMode(Context pContext)
    {
        UiModeManager uiManager = (UiModeManager) pContext.getSystemService(Context.UI_MODE_SERVICE);
        if (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
        {
            tvMode = true;
        }
        else
        {
            tvMode = false;
        }

        tvModeOverride = tvMode;
    }

    private static boolean isTvModeLocked()
    {
        return tvModeLocked;
    }

    public static boolean isTvMode()
    {
        return tvMode;
    }

    public static boolean isTvModeOverride()
    {
        return tvModeOverride;
    }

    public static void setTvModeOverride(boolean pTvModeOverride)
    {
    	if(isTvModeLocked())
    	{
    		return;
    	}
        UiModeUtils.tvModeOverride = pTvModeOverride;
    }

    public static void setTvModeLocked(boolean tvModeLocked)
    {
        UiModeUtils.tvModeLocked = tvModeLocked;
    }
}
