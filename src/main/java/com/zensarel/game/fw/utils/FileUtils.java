package com.zensarel.game.fw.utils;

import android.content.Context;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Text files from the assets.
 */
public class FileUtils {

	/**
	 * @return the file's text, or null when it cannot be read
	 */
	public static String readFile(Context context, String path) {
		Array<String> lines = readLines(context, path);
		if (lines == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// Every line, the last one too, ends with '\n', and readLine drops \r\n endings:
			// "a\r\nb" becomes "a\nb\n".
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/**
	 * @return the file's lines, or null when it cannot be read
	 */
	public static Array<String> readLines(Context context, String path) {
		Array<String> lines = new Array<String>();
		// Read as UTF-8 whatever the platform default is; the stream is closed on errors as well.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			Logger.error("FileUtils: cannot read ", path, ": ", e);
			// A missing asset is an IOException too, so it also gives null.
			return null;
		}
		return lines;
	}
}
