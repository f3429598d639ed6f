/*
 * Shows a logo centred on a white background, then after a delay calls a callback and frees the
 * logo texture, the sprite and the scene itself. The constructor loads and attaches the logo.
 * runAfterDelay registers a delay modifier whose finish runs the callback and then the release.
 * back is overridden to do nothing, so the back button cannot leave the splash.
 */
package com.zensarel.game.fw.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class SplashScene extends BaseCameraScene {
  private UncoloredSprite logoSprite;
  private ITextureRegion logoRegion;

  public SplashScene() {
    super(0, RGame.getContext().getEngine().getCamera());
    setBackground(new Background(1.0f, 1.0f, 1.0f));
    createLogo();
  }

  private void createLogo() {
    logoRegion = TextureUtils.loadRegion(RGame.getContext(), "splash/zensarel.png", false);

    logoSprite = new UncoloredSprite(0, 0, logoRegion, RGame.vbo);
    GameUtils.centerShapeInBox(logoSprite, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT);
    attachChild(logoSprite);
    // The logo is static, so its per-frame updates are skipped.
    logoSprite.setIgnoreUpdate(true);
  }

  private void releaseLogo() {
    logoRegion.getTexture().unload();
    
    logoSprite.dispose();
    dispose();
  }

  public void runAfterDelay(float dur, final Callback<Void> cb) {
    IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {

      @Override
      public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
      }

      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        // The callback runs first; the texture, sprite and scene are disposed only after it
        // returns.
        cb.onCallback(null);
        releaseLogo();
      }
    };

    registerEntityModifier(new DelayModifier(dur, listener));
  }

  @Override
  public void back() {
  }
}
