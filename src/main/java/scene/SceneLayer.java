/*
 * Abstract entity implementing Viewable whose fade and scene-attach methods have empty bodies, so
 * their callbacks are never invoked here.
 */
package scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;

public abstract class SceneLayer extends Entity implements Viewable {
	public void fadeIn(final Callback<Void> afterFadeIn, final int delay) {

	}

	public void fadeOut(Callback<Void> afterFadeOut) {

	}

	public void attachToScene(Scene scene) {

	}
}
