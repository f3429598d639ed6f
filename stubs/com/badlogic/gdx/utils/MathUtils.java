// Stand-in for com.badlogic.gdx.utils.MathUtils, a MathUtils the game imports from libGDX's utils
// package, where libGDX has none: every member hands on to libGDX's com.badlogic.gdx.math.MathUtils.
package com.badlogic.gdx.utils;

public final class MathUtils {

    public static final float radiansToDegrees = com.badlogic.gdx.math.MathUtils.radiansToDegrees;
    public static final float degreesToRadians = com.badlogic.gdx.math.MathUtils.degreesToRadians;

    private MathUtils() {
    }

    public static int random(int range) {
        return com.badlogic.gdx.math.MathUtils.random(range);
    }

    public static int random(int start, int end) {
        return com.badlogic.gdx.math.MathUtils.random(start, end);
    }

    public static float random(float start, float end) {
        return com.badlogic.gdx.math.MathUtils.random(start, end);
    }

    public static boolean randomBoolean() {
        return com.badlogic.gdx.math.MathUtils.randomBoolean();
    }

    public static float sin(float radians) {
        return com.badlogic.gdx.math.MathUtils.sin(radians);
    }

    public static float cos(float radians) {
        return com.badlogic.gdx.math.MathUtils.cos(radians);
    }

    public static float sinDeg(float degrees) {
        return com.badlogic.gdx.math.MathUtils.sinDeg(degrees);
    }

    public static float cosDeg(float degrees) {
        return com.badlogic.gdx.math.MathUtils.cosDeg(degrees);
    }

    public static float atan2(float y, float x) {
        return com.badlogic.gdx.math.MathUtils.atan2(y, x);
    }

    public static int floor(float value) {
        return com.badlogic.gdx.math.MathUtils.floor(value);
    }

    public static int ceil(float value) {
        return com.badlogic.gdx.math.MathUtils.ceil(value);
    }

    public static int round(float value) {
        return com.badlogic.gdx.math.MathUtils.round(value);
    }
}
