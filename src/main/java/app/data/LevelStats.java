/*
 * Final class with no fields or methods, so it carries no state.
 */
package app.data;

public final class LevelStats {
}
