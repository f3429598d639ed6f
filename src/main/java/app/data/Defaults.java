/*
 * Exposes a static reset method whose body performs no work at all.
 */
package app.data;

public final class Defaults {

	public static void reset() {
	}
}
