/*
 * Float versions of java.lang.Math functions: each widens its argument to double, calls Math, and
 * narrows the result back to float.
 */
package app.math;

public class FloatMath {
	public static float ceil(float v) {
		return (float)Math.ceil(v);
	}
	
	public static float cos(float v) {
		return (float)Math.cos(v);
	}
	
	public static float floor(float v) {
		return (float)Math.floor(v);
	}
	
	public static float sin(float v) {
		return (float)Math.sin(v);
	}
	
	public static float sqrt(float v) {
		return (float)Math.sqrt(v);
	}
}
