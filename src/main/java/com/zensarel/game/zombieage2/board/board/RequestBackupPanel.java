/*
 * Shows the saved backup friend: a frame holding a head actor drawn with that friend's character,
 * a friends button that opens scene 23, and a coop button that discards the backup. show parses
 * the saved friend string into a FriendCardData. It keeps the friend only when the player is
 * signed in or the card id matches VIP key 0 or 1; otherwise cancelBackup clears and saves the
 * backup. setBackupState switches the textures and the coop button's enabled flag between the two
 * states.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import app.scene.BaseSprite;

import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.HeadZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;

public class RequestBackupPanel extends BaseSprite {

	protected RegionSwapSprite frame;
	protected HeadZombieActor headActor;
	protected SelectableSprite friendsButton, coopButton;

	public RequestBackupPanel(ITextureRegion pTextureRegion) {
		super(pTextureRegion, RGame.vbo);
		Text text = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"),
				"Request Backup", RGame.vbo);
		text.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(text);

		frame = new RegionSwapSprite(SCALE_FACTOR * 30, SCALE_FACTOR * 65, TextureUtils.getRegion("ready_frame2.png"), RGame.vbo);
		attachChild(frame);

		// The head actor lives inside the frame at half the frame's width and 10 * SCALE_FACTOR
		// short of its height. It starts with CharacterData.EMPTY until show assigns a real
		// character.
		headActor = new HeadZombieActor(new SpritePool(frame, TextureUtils.getRegion("hand21.png"),
				RGame.vbo));
		headActor.setFlippedHorizontal(true);
		headActor.setAnimationData(AssetLoader.load("gfx/game/mc_head.json"), null);
		frame.attachChild(headActor);
		headActor.setData(CharacterData.EMPTY);
		headActor.setPosition(frame.getWidth() / 2, frame.getHeight() - SCALE_FACTOR * 10);

		friendsButton = new SelectableSprite(SCALE_FACTOR * 175, SCALE_FACTOR * 75,
				TextureUtils.getRegion("b_friends.png"), RGame.vbo);
		friendsButton.setListener(new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite pSprite) {
				SceneManager.showSceneWithCallback(SceneManager.getScene(23), false, null);
			}
		});
		attachChild(friendsButton);

		coopButton = new SelectableSprite(SCALE_FACTOR * 175, 0,
				TextureUtils.getRegion("b_coop.png"), RGame.vbo);
		// This aligns the coop button's bottom 10 * SCALE_FACTOR above the frame's bottom. With
		// SCALE_FACTOR 1, a frame at y 65 with height 150 and a 50-high button give y = 65 + 150 -
		// 50 - 10 = 155.
		coopButton.setY(frame.getY() + frame.getHeight() - coopButton.getHeight() - SCALE_FACTOR * 10);
		coopButton.setListener(new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite pSprite) {
				cancelBackup();
			}
		});
		attachChild(coopButton);
	}

	/**
	 * true shows the head, swaps in the "1" button textures and ready_frame3, and enables coop;
	 * false restores the base textures and disables coop, since there is then nothing to cancel.
	 */
	private void setBackupState(boolean hasBackup) {
		if (hasBackup) {
			headActor.setVisible(true);
			coopButton.setTextureRegion(TextureUtils.getRegion("b_coop1.png"));
			friendsButton.setTextureRegion(TextureUtils.getRegion("b_friends1.png"));
			frame.setTextureRegion(TextureUtils.getRegion("ready_frame3.png"));
			coopButton.setEnabled(true);
		} else {
			headActor.setVisible(false);
			coopButton.setTextureRegion(TextureUtils.getRegion("b_coop.png"));
			friendsButton.setTextureRegion(TextureUtils.getRegion("b_friends.png"));
			frame.setTextureRegion(TextureUtils.getRegion("ready_frame2.png"));
			coopButton.setEnabled(false);
		}
	}

	private void cancelBackup() {
		// Clearing and then flushing persists the removal, so the next show finds no saved friend
		// and takes the empty branch.
		ZombieAgeDataSave.getInstance().setBackupFriend(null);
		ZombieAgeDataSave.getInstance().flushData();
		setBackupState(false);
	}

	@Override
	public void onSceneAttached(Scene scene) {
		// Without these registrations the scene does not route touches to the two buttons, so
		// their listeners never run.
		scene.registerTouchArea(friendsButton);
		scene.registerTouchArea(coopButton);
	}

	public SelectableSprite getFriendsButton() {
		return friendsButton;
	}

	public SelectableSprite getCoopButton() {
		return coopButton;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
		String backUpFriend = ZombieAgeDataSave.getInstance().getBackupFriend();

		Logger.info("BoardRequestBackup::show() - backUpFriend = ", backUpFriend);

		// A null or empty saved string both count as having no backup.
		if (backUpFriend != null && backUpFriend.length() > 0) {
			FriendCardData card = new FriendCardData();
			card.parseFull(backUpFriend, null);
			boolean flag = false;
			if (((GSActivity) RGame.getContext()).isSignedIn()) {
				flag = true;
			} else {
				// When the player is not signed in, only VIP keys 0 and 1 are accepted, compared
				// without regard to case.
				for (int i = 0; i < 2; i++) {
					if (card.getCardId().equalsIgnoreCase(FriendCardData.getVipKey(i))) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				headActor.setVisible(true);
				// card.getValue() indexes CharacterData.CHARACTERS directly, so it must lie within
				// that array's bounds.
				CharacterData data = CharacterData.CHARACTERS[card.getValue()];
				headActor.setData(data);

				setBackupState(true);
			} else {
				cancelBackup();
			}
		} else {
			setBackupState(false);
		}
	}

}
