/*
 * Contract for something that can be shown and later released.
 */
package scene;

public interface Viewable {
	void show();

	void release();
}
