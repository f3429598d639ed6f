/*
 * Shows one map's details and its purchase action on a panel with two modes. showMap fills in the
 * title, three star rows (the goal and two tasks) and, for a locked map, a cash cost. showUnlock
 * switches to an unlock offer and hides the star rows. The mapData and unlockData fields record
 * which mode is active, and both setPanelVisible and onAction branch on them. onAction either
 * deducts cash and unlocks the offer or the current map, or opens a shortage scene.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.CityMission;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.Task;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.StarSprite;
import com.zensarel.game.zombieage2.scene.NotEnoughScene;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class MapInfoPanel extends app.scene.BaseSprite {

	private SelectableSprite actionButton;

	/**
	 * Star i and starLabels[i] make up row i: row 0 is the main goal and rows 1 and 2 are the
	 * first two tasks.
	 */
	private StarSprite[] stars = new StarSprite[3];
	private Mission mapData;
	private CityMission unlockData;

	/**
	 * These hold the action button's bottom-right corner, measured with the deploy image;
	 * updateActionButton and showCost place the button and the cost relative to it.
	 */
	private float rightEdge;
	private float bottomEdge;

	private UncoloredSprite costIcon;

	private IEntity starsEntity;
	private Text titleText;
	private Text costText;
	private Text unlockText;
	private Text[] starLabels = new Text[3];
	private UncoloredSprite starOnIcon;

	public MapInfoPanel() {
		super(TextureUtils.getRegion("map_frame2.png"), RGame.vbo);

		// The title has room for 20 characters and receives the map number, a dot and the name.
		titleText = new Text(20 * RGame.SCALE_FACTOR, 18 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font36.fnt"), "", 20, RGame.vbo);
		titleText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(titleText);

		starsEntity = new Entity();
		attachChild(starsEntity);

		for (int i = 0; i < 3; i++) {
			stars[i] = new StarSprite(0, 0,
					TextureUtils.getRegion("big_star_off.png"), RGame.vbo);
			stars[i].setPosition(13 * RGame.SCALE_FACTOR,
					(70 * RGame.SCALE_FACTOR) + i * 60 * RGame.SCALE_FACTOR);
			starsEntity.attachChild(stars[i]);
			stars[i].attachOverlay(this);

			starLabels[i] = new Text(RGame.SCALE_FACTOR * 50, 0,
					FontLoader.loadFont("font22.fnt"), "", 50,
					new TextOptions(HorizontalAlign.LEFT), RGame.vbo);
			starLabels[i].setAutoWrap(AutoWrap.WORDS);
			starLabels[i].setAutoWrapWidth(RGame.SCALE_FACTOR * 195);
			starLabels[i].setColor(new Color(Color.BLACK));
			starsEntity.attachChild(starLabels[i]);
		}

		unlockText = new Text(RGame.SCALE_FACTOR * 30, RGame.SCALE_FACTOR * 90,
				FontLoader.loadFont("font28.fnt"), "", 50, new TextOptions(
						HorizontalAlign.LEFT), RGame.vbo);
		unlockText.setColor(new Color(Color.BLACK));
		attachChild(unlockText);
		unlockText.setVisible(false);

		// The cost text has room for five characters, so costs up to 99999 fit.
		costText = new Text(RGame.SCALE_FACTOR * 50, 90 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font22.fnt"), "000 ", 5, new TextOptions(
						HorizontalAlign.LEFT), RGame.vbo);
		costText.setColor(new Color(Color.BLACK));
		attachChild(costText);
		costText.setVisible(false);

		costIcon = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
		attachChild(costIcon);

		starOnIcon = new UncoloredSprite(120 * RGame.SCALE_FACTOR,
				85 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("big_star_on.png"), RGame.vbo);
		attachChild(starOnIcon);

		actionButton = new SelectableSprite(125 * RGame.SCALE_FACTOR,
				255 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_deploy.png"), RGame.vbo);
		attachChild(actionButton);

		// the button is anchored at its bottom-right corner when its region changes
		rightEdge = actionButton.getX() + actionButton.getWidth();
		bottomEdge = actionButton.getY() + actionButton.getHeight();

		actionButton.setTextureRegion(TextureUtils
				.getRegion("b_unlock.png"));
		// Puts the cost just above the top edge of the unlock button, with the icon raised 3 more
		// scaled units.
		costText.setY(bottomEdge - actionButton.getHeight() - costText.getHeight());
		costIcon.setY(bottomEdge - actionButton.getHeight() - costIcon.getHeight()
				- RGame.SCALE_FACTOR * 3);
	}

	@Override
	public void onSceneAttached(Scene pScene) {
		actionButton.registerTouch(pScene);
	}

	public SelectableSprite getActionButton() {
		return actionButton;
	}

	/**
	 * Shows the cost and centres the icon, the 5-unit gap and the text under the middle of the
	 * button.
	 */
	private void showCost(int cost) {
		costText.setText(String.valueOf(cost));
		// Example at scale 1: with rightEdge 300, button width 100, text width 30 and icon width
		// 20, the icon's x is 300 − 50 − 27.5 = 222.5 and the text's x is 247.5, so the group is
		// centred on x 250.
		costIcon.setX(rightEdge - actionButton.getWidth() * 0.5f
				- (costText.getWidth() + costIcon.getWidth() + RGame.SCALE_FACTOR * 5) * 0.5f);
		costText.setX(costIcon.getX() + RGame.SCALE_FACTOR * 5
				+ costIcon.getWidth());
	}

	protected void updateActionButton(boolean play) {
		if (play) {
			actionButton.setTextureRegion(TextureUtils
					.getRegion("b_deploy.png"));
			actionButton.setVisible(true);
		} else {
			actionButton.setTextureRegion(TextureUtils
					.getRegion("b_unlock.png"));
			actionButton.setVisible(true);
		}
		// Moving the button after the region swap keeps its bottom-right corner at rightEdge and
		// bottomEdge whatever size the new image has.
		actionButton.setPosition(rightEdge - actionButton.getWidth(),
				bottomEdge - actionButton.getHeight());
	}

	public void showMap(Mission mapData) {

		// A null mission leaves both the panel and mapData unchanged.
		if (mapData == null) {
			return;
		}

		this.mapData = mapData;
		// Clearing unlockData puts setPanelVisible and onAction back into map mode.
		this.unlockData = null;

		starOnIcon.setVisible(false);
		starsEntity.setVisible(true);
		unlockText.setVisible(false);

		if (mapData.isLocked()) {
			// map number as shown to the player, seven maps per stage
			int mapId = mapData.getIndex() + 1 + mapData.getStage() * 7;
			titleText.setText(mapId + "." + mapData.getName());

			// A locked map shows every star without an overlay, whatever progress it has.
			stars[0].setOverlayRegion(null);
			starLabels[0].setText(mapData.getGoalText());

			// The map needs at least two tasks, and only the first two are shown.
			Task[] subMissions = mapData.getSubMissions();

			for (int i = 0; i < 2; i++) {
				stars[i + 1].setOverlayRegion(null);
				starLabels[i + 1].setText(subMissions[i].getDescription());
			}

			// Labels are placed after their text is set, because centring a label on its star uses
			// its height, and that height depends on how many lines the text wraps to.
			for (int i = 0; i < 3; i++) {
				starLabels[i].setY(stars[i].getY() + stars[i].getHeight() / 2f
						- starLabels[i].getHeight() / 2f + RGame.SCALE_FACTOR
						* 3);
			}

			updateActionButton(false);

			costIcon.setVisible(true);

			costText.setVisible(true);
			// The price shown is getMaxStars, the same amount onAction deducts for a locked map.
			showCost(this.mapData.getMaxStars());
		} else {
			int mapId = mapData.getIndex() + 1 + mapData.getStage() * 7;
			titleText.setText(mapId + "." + mapData.getName());

			// An overlay marks the goal and each task that is completed.
			if (mapData.isCompleted()) {
				stars[0].setOverlayRegion(TextureUtils.getRegion("big_star.png"));
			} else {
				stars[0].setOverlayRegion(null);
			}
			starLabels[0].setText(mapData.getGoalText());

			Task[] subMissions = mapData.getSubMissions();

			for (int i = 0; i < 2; i++) {

				if (subMissions[i].isCompleted()) {
					stars[i + 1].setOverlayRegion(TextureUtils
							.getRegion("big_star.png"));
				} else {
					stars[i + 1].setOverlayRegion(null);
				}

				starLabels[i + 1].setText(subMissions[i].getDescription());
			}

			for (int i = 0; i < 3; i++) {
				starLabels[i].setY(stars[i].getY() + stars[i].getHeight() / 2f
						- starLabels[i].getHeight() / 2f + RGame.SCALE_FACTOR
						* 3);
			}

			updateActionButton(true);
			// starsEntity is shown in both branches, and also in showUnlock(null).
			starsEntity.setVisible(true);

			unlockText.setVisible(false);
			costIcon.setVisible(false);
			costText.setVisible(false);

		}
	}

	public void showUnlock(CityMission unlockData) {

		if (unlockData != null) {

			this.unlockData = unlockData;
			starsEntity.setVisible(false);

			unlockText.setVisible(true);

			titleText.setText(this.unlockData.getName());

			// The padding string leaves a blank stretch in the first line, and starOnIcon is made
			// visible beside it; %d takes the number of required stars.
			unlockText.setText(String.format(
					"You need %s %d\nto unlock this map!", "       ",
					this.unlockData.getRequiredStars()));

			updateActionButton(false);

			costIcon.setVisible(true);
			costText.setVisible(true);

			starOnIcon.setVisible(true);

			// The pending reward is shown as the price, and onAction deducts the same amount for
			// this offer.
			showCost(unlockData.getPendingReward());

		} else {
			this.unlockData = null;

			starsEntity.setVisible(true);

			unlockText.setVisible(false);

			// This branch reads mapData, so showMap must already have run with a non-null mission.
			int mapId = mapData.getIndex() + 1 + mapData.getStage() * 7;
			titleText.setText(mapId + "." + mapData.getName());

			starOnIcon.setVisible(false);

			if (mapData.isLocked()) {
				// The cost text is recomputed and re-centred for the locked map.
				costIcon.setVisible(true);
				costText.setVisible(true);

				updateActionButton(false);
				showCost(mapData.getMaxStars());
			} else {
				updateActionButton(true);
				costIcon.setVisible(false);
				costText.setVisible(false);
			}
		}
	}

	public void setActionListener(SelectableSprite.Listener l) {
		actionButton.setListener(l);
	}

	/**
	 * Hiding affects only the button and the cost. Showing restores the state matching the unlock
	 * offer, or else the lock status of mapData.
	 */
	public void setPanelVisible(boolean visible) {
		if (visible) {
			// If neither field is set, only the button is shown and it keeps its current image;
			// mapData.isLocked() is reached only when unlockData is null, and at that point
			// mapData is non-null.
			if (unlockData != null || mapData != null) {
				if (unlockData != null || mapData.isLocked()) {

					costIcon.setVisible(true);
					costText.setVisible(true);

					updateActionButton(false);
				} else {
					updateActionButton(true);

					costIcon.setVisible(false);
					costText.setVisible(false);
				}
			}
			actionButton.setVisible(true);
		} else {
			actionButton.setVisible(false);

			costText.setVisible(false);
			costIcon.setVisible(false);
		}
	}

	public boolean onAction() {
		// An active unlock offer is handled before the map, following the mode last chosen by
		// showMap or showUnlock.
		if (unlockData != null) {
			int cost = unlockData.getPendingReward();
			int cash = GameData.getInstance().getCash();
			// Example: cash of 40 and a cost of 100 give remain −60, so the shortage scene is told
			// that 60 is missing and no cash is taken.
			int remain = cash - cost;
			if (remain < 0) {
				NotEnoughScene nScene = (NotEnoughScene) SceneManager
						.getScene(30);
				nScene.showShortage(-1, -remain).showChildSceneByIdWithCallback(
						17, true, null);
				return true;
			}

			GameData.getInstance().addCash(-cost);
			AnalyticsEvents.notifyWeaponUnlocked(unlockData.getName());
			unlockMap();
			return true;
		}

		// This reads mapData, so when no unlock offer is active, showMap must have run first.
		if (mapData.isLocked()) {
			int cost = mapData.getMaxStars();
			int cash = GameData.getInstance().getCash();
			int remain = cash - cost;
			if (remain < 0) {
				NotEnoughScene nScene = (NotEnoughScene) SceneManager
						.getScene(30);
				nScene.showShortage(-1, -remain).showChildSceneByIdWithCallback(
						17, true, null);
				return true;
			}

			GameData.getInstance().addCash(-cost);
			AnalyticsEvents.notifySaleOffSuccessed(mapData.getName(),
					WorldProgress.getInstance().getCity(mapData.getStage())
							.getName());
			unlockCurrentMap();
			return true;
		}

		// A result of false means an unlocked map with no offer pending, and nothing was charged
		// or changed.
		return false;
	}

	/**
	 * Unlocks the offer and its stage 0, selects that index at stage 0 and returns the index; the
	 * panel's widgets and unlockData are left as they were.
	 */
	public int unlockMap() {
		int index = unlockData.getIndex();
		unlockData.setLocked(false);
		unlockData.getStage(0).setLocked(false);
		WorldProgress.getInstance().selectMission(index, 0);
		return index;
	}

	/**
	 * Unlike unlockMap, this also updates the panel: the deploy button is shown and the cost is
	 * hidden.
	 */
	public void unlockCurrentMap() {
		mapData.setLocked(false);
		updateActionButton(true);
		costIcon.setVisible(false);
		costText.setVisible(false);
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}
}
