/*
 * Parses a JSON gift response into a Gift that keeps status, type and value as strings, and
 * parseNumbers then converts them to ints. Callers must call parseNumbers before using the int
 * getters, which read 0 until then.
 */
package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.fw.utils.Logger;

import org.json.JSONObject;

public class Gift {

	private int status;
	private int type;
	private int value;

	private String rawStatus;
	private String rawType;
	private String rawValue;

	private Gift(String status, String type, String value) {
		this.rawStatus = status;
		this.rawType = type;
		this.rawValue = value;
	}

	public static Gift parse(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String status = obj.getString("status");
			String type = obj.getString("type");
			String value = obj.getString("value");

			Gift g = new Gift(status, type, value);
			Logger.error("Gift::parse() parse Successed");
			return g;
		} catch (Exception e) {
			Logger.error("Gift::parse() has error when parse Gift");
			e.printStackTrace();
			return null;
		}
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		if (status == 1)
			return 0;
		return value;
	}

	public Gift parseNumbers() {
		try {
			status = Integer.parseInt(rawStatus);
			type = Integer.parseInt(rawType);
			value = Integer.parseInt(rawValue);
		} catch (Exception e) {
			// One non-integer field resets all three values, and status 1 makes getValue return 0.
			status = 1;
			type = 1;
			value = 0;
		}
		return this;
	}
}
