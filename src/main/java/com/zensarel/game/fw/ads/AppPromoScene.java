/*
 * Builds a promotion screen in one constructor: a scrolling gallery of banners on the left, a tall
 * image filling the right edge, and a header strip above the gallery. Selecting a banner opens its
 * store link. Loading and sleep animations run in the bottom-right corner until the delay set by
 * startPlayAfterDelay ends. Then setPlayActive(true) reveals the play button with a looping
 * highlight and lets the tall image forward taps to the play listener, and finishCallback runs.
 */
package com.zensarel.game.fw.ads;

import android.graphics.Color;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.ScrollGallery;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.ShapePoolList;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class AppPromoScene extends BaseScene {
	/**
	 * Each row holds an image file, a store package id and a third entry. Column 0 supplies the
	 * gallery banners in row order, and column 1 goes to AdManager.getMarketUrl when a banner is
	 * selected.
	 */
	private String[][] promoApps = { { "panda_run_480x160.png", "com.zensarel.game.panda", null },
			{ "ninja_480x160.png", "com.zensarel.game.ninja", null }, 
			{ "shooter_480x160.png", "com.divmob.ageofheroes.braveheroes.battleheroes.epicheroeswar.epicheroes.en", null },
			{ "mythofpirates_480x160.png", "com.zensarel.game.gmop", null }, 
			{ "pandajumpseasons_480x160.png", "com.zensarel.game.jump2", null },
			{ "cosmos_480x160.png", "com.divmob.game.cosmos.lite", null } };

	public static final String PROMO_PATH = "apppromote/";
	public static final String MOP_IMAGE = "mop_428x640.png";
	public static final String MORE_GAMES_IMAGE = "more_game640x50.png";
	
	private Callback<Void> finishCallback;
	
	private boolean interactive;
	private SelectableSprite playButton;
	private Sprite playButtonHighlight;
	
	private AnimatedSprite loadingAnim;
	private AnimatedSprite sleepAnim;
	
	/**
	 * Holds each region this scene loads: the header, the tall image, and each banner as the
	 * gallery creates it.
	 */
	private Array<ITextureRegion> textureRegions;

	public AppPromoScene() {
		super(1);
		
		setBackground(new Background(Color.red(6710886) / 255f, Color.green(6710886) / 255f, Color.blue(6710886) / 255f));
		
		BaseGameActivity activity = RGame.getContext();
		
		textureRegions = new Array<ITextureRegion>();
		
		// Saved so the factory's asset base path is put back at the end of the constructor,
		// whatever the loads in between leave it at.
		String oldBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
		
		ITextureRegion linkRegion = TextureUtils.loadRegion(activity, PROMO_PATH + MORE_GAMES_IMAGE, false);
		textureRegions.add(linkRegion);
		final UncoloredSprite morePanda = new UncoloredSprite(0, 0, linkRegion, RGame.vbo);
		
		loadingAnim = new AnimatedSprite(0, 0, TextureUtils.loadTiled("char.xml", "loading", 4), RGame.vbo);
		loadingAnim.animate(500);
				
		sleepAnim = new AnimatedSprite(0, 0, TextureUtils.loadTiled("char.xml", "z", 10), RGame.vbo);
		
		playButton = new SelectableSprite(-1000,0, TextureUtils.getRegion("b_play.png"), RGame.vbo);
		playButtonHighlight = new Sprite(0, 0, TextureUtils.getRegion("b_play1.png"), RGame.vbo);
		
		ITextureRegion mopRegion = TextureUtils.loadRegion(activity, PROMO_PATH + MOP_IMAGE, false);
		textureRegions.add(mopRegion);
		final UncoloredSprite mop = new UncoloredSprite(0, 0, mopRegion, RGame.vbo){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Ignores touches until setPlayActive(true) runs. After that it consumes every
				// touch, and on release it calls the play button's listener with playButton and
				// plays sound 0.
				if(!interactive){
					return false;
				}
				
				if(pSceneTouchEvent.isActionUp()){
					if (playButton.getListener() != null) {
						playButton.getListener().onClicked(playButton);
						SoundPlayer.play(0);
					}
				}
				return true;
			}
		};
		
		registerTouchArea(mop);
				
		ShapePoolList<UncoloredSprite> spriteShapes = new ShapePoolList<UncoloredSprite>() {
			// This counter is separate from initItem's index parameter. Each createItem call takes
			// the next promoApps row, so the nth item created shows row n's image.
			private int index = 0;
			
			@Override
			protected void initItem(UncoloredSprite item, int index) {
			}

			@Override
			protected UncoloredSprite createItem() {
				ITextureRegion textureRegion = TextureUtils.loadRegion(activity, PROMO_PATH + promoApps[index][0],false);
				textureRegions.add(textureRegion);
				
				// The width fills the space left of the tall image, and the height is the banner
				// region's own height.
				final UncoloredSprite result = new UncoloredSprite(0, 0,
						RGame.CAMERA_WIDTH - mop.getWidth(),
						textureRegion.getHeight(), textureRegion, RGame.vbo);
				index++;

				return result;
			}

			@Override
			public int getCount() {
				return promoApps.length;
			}
		};

		// The gallery area is the camera minus the tall image's width and minus the header's
		// height, placed just below the header.
		ScrollGallery<UncoloredSprite> gallery = new ScrollGallery<UncoloredSprite>(RGame.CAMERA_WIDTH - mop.getWidth(), (int) (RGame.CAMERA_HEIGHT - morePanda.getHeight()), RGame.vbo) {

			@Override
			protected void onItemSelected(float pTouchAreaLocalX, float pTouchAreaLocalY, int index, UncoloredSprite item) {
				super.onItemSelected(pTouchAreaLocalX, pTouchAreaLocalY, index, item);
				openPromoLink(index);
			}

			// One item per line on a single line, with no padding or spacing, so the banners sit
			// edge to edge.
			@Override
			public void onInit() {
				paddingTop = 0;
				paddingBottom = 0;
				paddingLeft = 0;
				paddingRight = 0;

				spacingX = 0;
				spacingY = 0;

				lineCount = 1;
				itemsPerLine = 1;

				direction = 1;
			}

			@Override
			protected void onItemHidden(UncoloredSprite item) {
			}

			@Override
			protected void onItemShown(UncoloredSprite item) {
			}
		};
		
		gallery.setItems(spriteShapes);
		gallery.setPosition(0, morePanda.getHeight());
		gallery.initGestures(RGame.getContext());
		gallery.registerTouch(this);
		
		attachChild(gallery);		
		
		// The tall image is right-aligned, and the header is stretched to end where that image
		// begins.
		mop.setX(RGame.CAMERA_WIDTH - mop.getWidth());
		morePanda.setX(0);
		morePanda.setWidth(mop.getX());
		
		// mop's Y is still 0 here, so ratio is CAMERA_HEIGHT over the image height. Scaling from
		// the top-left stretches the image down to the bottom edge; for example, a 640-high image
		// on a 480-high camera gets scaleY 0.75.
		float ratio = (RGame.CAMERA_HEIGHT - mop.getY())/mop.getHeight();
		mop.setScaleCenter(0, 0);
		mop.setScaleY(ratio);
		// Attached after the gallery so it draws above the banners. The header, buttons and
		// animations attached later draw above it in turn.
		attachChild(mop);
		
		attachChild(morePanda);
				
		playButton.setPosition(RGame.CAMERA_WIDTH - playButton.getWidth() - 10 * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - playButton.getHeight() - 10 * RGame.SCALE_FACTOR);		
		attachChild(playButton);	
		GameUtils.setEntityVisible(playButton, false);
		
		playButtonHighlight.setPosition(playButton.getX() - playButtonHighlight.getWidth() - 10 * RGame.SCALE_FACTOR, playButton.getY() + RGame.SCALE_FACTOR * 18);		
		attachChild(playButtonHighlight);
		GameUtils.setEntityVisible(playButtonHighlight, false);
		
		loadingAnim.setPosition(RGame.CAMERA_WIDTH - loadingAnim.getWidth() - 12 * RGame.SCALE_FACTOR, RGame.CAMERA_HEIGHT - loadingAnim.getHeight() - 12 * RGame.SCALE_FACTOR);
		sleepAnim.setPosition(loadingAnim.getX() - sleepAnim.getWidth(), loadingAnim.getY() + loadingAnim.getHeight() - sleepAnim.getHeight() - 5 * RGame.SCALE_FACTOR);
		
		sleepAnim.animate(80);
		loadingAnim.setVisible(true);
		
		attachChild(loadingAnim);
		attachChild(sleepAnim);	
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(oldBasePath);
		
	}
	
	private void openPromoLink(int index){
		String link = AdManager.getMarketUrl(promoApps[index][1]);
		if (link != null) {
			RGame.getContext().gotoLink(link);
		}
	}
	
	private void setPlayActive(boolean active){
		// interactive gates mop's touch handler. The loading and sleep animations are visible
		// exactly when play is inactive.
		interactive = active;
		GameUtils.setEntityVisible(loadingAnim, !active);
		GameUtils.setEntityVisible(sleepAnim, !active);
		
		if(active){
			GameUtils.setEntityVisible(playButton, true);
			GameUtils.setEntityVisible(playButtonHighlight, true);
			
			float x = playButtonHighlight.getX();
			float xMove = x - 20 * RGame.SCALE_FACTOR;
			// In each cycle the highlight first moves 20 scaled units left over 0.25 s while
			// stretching to 1.2 wide and 0.85 tall. The move back then runs beside a 0.30 s plus
			// 0.15 s scale bounce ending at 1, so that phase lasts 0.45 s. A 1 s pause follows,
			// making each loop about 1.7 s.
			SequenceEntityModifier seq = new SequenceEntityModifier(
					new ParallelEntityModifier(
						new MoveXModifier(0.25f, x, xMove, EaseQuadOut.getInstance()), 
						new ScaleModifier(0.25f, 1, 1.2f, 1, 0.85f, EaseQuadOut.getInstance())),
					new ParallelEntityModifier(
						new MoveXModifier(0.25f, xMove, x, EaseQuadIn.getInstance()),
						new SequenceEntityModifier(
							new ScaleModifier(0.30f, 1.2f, 0.9f, 0.85f, 1.2f, EaseQuadIn.getInstance()),
							new ScaleModifier(0.15f, 0.9f, 1, 1.2f, 1f, EaseQuadOut.getInstance()))
					),
					new DelayModifier(1f));
			
			LoopEntityModifier loop = new LoopEntityModifier(seq);
			// Clearing first keeps repeated activation from stacking loops.
			playButtonHighlight.clearEntityModifiers();
			playButtonHighlight.registerEntityModifier(loop);
		}
	}

	@Override
	public void back() {
	}
		
	public void setFinishCallback(Callback<Void> finishCallback) {
		this.finishCallback = finishCallback;
	}
	
	/**
	 * After time seconds the scene enables play and then runs finishCallback, if one is set.
	 */
	public void startPlayAfterDelay(float time){
		registerEntityModifier(new DelayModifier(time, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
				setPlayActive(true);
				if(finishCallback != null){
					finishCallback.onCallback(null);
				}
			}
		}));
	}
	
	/**
	 * Once play is active, taps on the tall image reach this listener through playButton.
	 */
	public void setPlayListener(SelectableSprite.Listener listener) {
		playButton.setListener(listener);
	}
}
