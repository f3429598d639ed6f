package app.scene;

/**
 * Hides and shows a component
 * 
 */
public interface Showable {
	/**
	 * show and hide form a pair, and each implementer defines what visible means.
	 */
	void show();

	void hide();
}
