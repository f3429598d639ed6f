/*
 * Asks the player whether to watch a video for a larger coin reward. Choosing yes records the
 * claim in static flags, registers the mission reward with VideoAds, starts the video and closes
 * the scene. Choosing no sets dismissed and closes. The parent's show and hide animations are
 * extended so the yes button slides in from the bottom edge and back out, and every show re-reads
 * the mission reward into the label.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.utils.VideoAds;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class VideoRewardScene extends SlidingScene{

	public VideoRewardScene()
	{
		super(50);
	}
	
	/**
	 * Outcome flags shared by all instances and set on button clicks; this class never clears
	 * rewardClaimed or dismissed.
	 */
	public static int rewardMultiplier = 1;
	public static boolean rewardClaimed = false;
	public static boolean dismissed = false;
	
	private SelectableSprite yesButton;;
	
	private Text rewardText;
	private RegionSwapSprite cashIcon;

	private void closeAfterAnimation(boolean fromUpdateHandler) {
		super.back();
	}
	
	/**
	 * Reads the mission reward fresh on every call, both when the scene shows and when yes is
	 * clicked.
	 */
	private int getCoinCount() {
		return GameData.getInstance().getMissionReward();
	}
	
	@Override
	public void onClicked(SelectableSprite button) {
		// Touches are dropped while the back button has any animation, which blocks both the yes
		// and the no buttons.
		if(backButton.getEntityModifierCount() > 0) {
			return; // has animation playing, ignore touch.
		}

		if(backButton == button) {
			dismissed = true;
			back();			
		} else if(button == yesButton)  {
			rewardMultiplier = 1;
			rewardClaimed = true;
			// The reward is the current mission reward with target 0, registered before playVideo
			// starts the video under the win_x3 key.
			VideoAds.setReward(new QuestRangeData().setTarget(0).setAmount(getCoinCount()));
			VideoAds.playVideo("win_x3");
			back();
		}
	}
	
	@Override
	public void onHideAnimated(Callback<Void> cb) {
		// After the parent's hide step, the yes button waits 0.15 seconds, then slides down to the
		// bottom edge over half a second with a quartic ease-in.
		super.onHideAnimated(cb);
		
		yesButton.clearEntityModifiers();
		yesButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.15f),
				new MoveYModifier(0.5f, yesButton.getY(), CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}
	
	@Override
	public void onShowAnimated(Callback<Void> cb) {
		super.onShowAnimated(cb);
		
		// Each show plays a sound, drops the yes button to the bottom edge and slides it up to
		// backButtonY. Both buttons share the same laid-out Y, so it comes to rest level with the
		// no button.
		SoundPlayer.play(56);
		
		yesButton.clearEntityModifiers();
		yesButton.setY(CAMERA_HEIGHT);
		yesButton.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.5f, yesButton.getY(), backButtonY, EaseQuartOut.getInstance())));
		
		// The label always shows coins here, since isCash is passed as false.
		setRewardValue(getCoinCount(), false);
	}
	
	@Override
	public void back() {
		if(backButton.getEntityModifierCount() > 0) {
			return; // has animation playing, ignore touch.
		}
		
		// Closing runs in the hide-animation callback; a request made while the back button is
		// still animating is ignored.
		onHideAnimated(new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				closeAfterAnimation(true);
			}
		});
	}
	
	@Override
	protected void buildContent() {
		VertexBufferObjectManager vbo = RGame.vbo;
		
		// top banner
		topBanner = new UncoloredSprite(0, SCALE_FACTOR * 30, TextureUtils.getRegion("h_sponsored_videos.png"), vbo);
		topBanner.setX(CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		attachChild(topBanner);

		// left banner
		leftBanner = new UncoloredSprite(0, SCALE_FACTOR * 110, TextureUtils.getRegion("weapon_frame3.png"), vbo);
		leftBanner.setPosition(CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f, CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);
		attachChild(leftBanner);
		
		// Video icon frame, centred horizontally in the main frame, with the icon centred inside
		// it.
		UncoloredSprite videoIconFrame = new UncoloredSprite(35*SCALE_FACTOR, 40*SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), vbo);
		leftBanner.attachChild(videoIconFrame);
		videoIconFrame.setX((leftBanner.getWidth() - videoIconFrame.getWidth())*0.5f);
		
		UncoloredSprite videoIcon = new UncoloredSprite(0, 0, TextureUtils.getRegion("i_video.png"), vbo);
		videoIconFrame.attachChild(videoIcon);
		GameUtils.centerShapeInBox(videoIcon, videoIconFrame.getWidth(), videoIconFrame.getHeight());
		
		// The yes button is right-aligned 12 scaled units below the frame, and the no button sits
		// 10 scaled units to its left on the same line.
		yesButton = addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_yes.png"), vbo));
		yesButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - yesButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		attachChild(yesButton);
		yesButton.setListener(this);
		registerTouchArea(yesButton);
		
		// back button
		backButton = addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_no.png"), vbo));
		backButton.setPosition(yesButton.getX() - SCALE_FACTOR*10 - backButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);
		
		Text t = new Text(SCALE_FACTOR * 150, SCALE_FACTOR * 170, FontLoader.loadFont("font28.fnt"), "Enjoy a short video to earn x2 Coin reward", 50, vbo);
		t.setX((leftBanner.getWidth() - t.getWidth())*0.5f);
		t.setColor(0f,0f,0f);		
		leftBanner.attachChild(t);
		
		// Placeholder text that setRewardValue replaces and recentres.
		rewardText = new Text(SCALE_FACTOR * 185, SCALE_FACTOR * 150, FontLoader.loadFont("font28.fnt"), " ", 20, vbo);
		rewardText.setColor(0f,0f,0f);
		leftBanner.attachChild(rewardText);
		
		cashIcon = new RegionSwapSprite(SCALE_FACTOR * 354, SCALE_FACTOR * 80, TextureUtils.getRegion("cash_icon3.png"), vbo);
		cashIcon.setScale(0.75f);
		leftBanner.attachChild(cashIcon);
		
		// Stores the laid-out Y positions in the inherited fields after every element is placed.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	/**
	 * Centres the amount and the currency icon as one group in the frame, overlapping them by 2
	 * scaled units. With SCALE_FACTOR 1, a 60-wide amount, a 40-wide icon and a 400-wide frame
	 * give a group width of 98, x = 151, and the icon at 209, centred vertically on the text.
	 */
	public VideoRewardScene setRewardValue(int coinAmount, boolean isCash) {
		rewardText.setText(String.valueOf(coinAmount));
		cashIcon.setTextureRegion(TextureUtils.getRegion(isCash ? "cash_icon3.png" : "coin1.png"));
		
		float totalWidth = rewardText.getWidth() - (2*SCALE_FACTOR) + cashIcon.getWidth();
		float x = (leftBanner.getWidth() - totalWidth) * 0.5f;
		
		rewardText.setPosition(x, SCALE_FACTOR * 212);
		cashIcon.setScale(0.75f);
		cashIcon.setPosition(x + rewardText.getWidth() - (2*SCALE_FACTOR), rewardText.getY() + rewardText.getHeight()*0.5f - cashIcon.getHeight()*0.5f);
		
		return this;
	}
}
