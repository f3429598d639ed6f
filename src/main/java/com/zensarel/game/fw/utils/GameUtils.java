package com.zensarel.game.fw.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;

import java.util.Locale;

/**
 * Layout and device helpers.
 */
public class GameUtils {

	/**
	 * Places the shape in the middle of a box of the given size at its parent's origin.
	 */
	public static void centerShapeInBox(RectangularShape shape, float width, float height) {
		// The offsets go negative when the shape is larger than the box. A 60-wide shape in a
		// 100-wide box sits at x = 20.
		shape.setPosition((width - shape.getWidth()) * 0.5f, (height - shape.getHeight()) * 0.5f);
	}

	/**
	 * Centres the shape horizontally in the span of the given width that starts at x0.
	 */
	public static void centerShapeX(float x0, RectangularShape shape, float width) {
		shape.setX(x0 + (width - shape.getWidth()) * 0.5f);
	}

	/**
	 * Shows or hides the entity; a hidden entity is not updated either.
	 */
	public static void setEntityVisible(IEntity entity, boolean visible) {
		entity.setVisible(visible);
		// Updates stop too, so the entity's modifiers do not run while it is hidden.
		entity.setIgnoreUpdate(!visible);
	}

	/**
	 * @param color 0xRRGGBB
	 */
	public static void setEntityColor(IEntity entity, int color) {
		// The top byte is ignored and alpha is left as it was: 0xFF8000 gives (1, 0.502, 0).
		entity.setColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f);
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return the number with thousands separators, such as 1,234,567
	 */
	public static String formatCount(long number) {
		// Locale.US fixes the separator to a comma whatever the device language is; -1234 gives
		// -1,234.
		return String.format(Locale.US, "%,d", number);
	}
}
