/*
 * Shows an animated hero and three stat rows (label, value, arrow) on a card, comparing a
 * candidate gun or hero against a stored baseline. The "current" calls (setGun, or
 * setCharForCharacterView with true) store the baseline and draw it unchanged; later non-current
 * calls draw another gun or hero against it. Each value that is higher than the baseline turns
 * green with an up arrow, lower turns red with a down arrow, and equal stays black with no arrow.
 * Gun rows are damage, clip size and a rate derived from the gun's ratio; hero rows are health,
 * melee damage and one upgrade bonus picked by type.
 */
package com.zensarel.game.zombieage2.card.card;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.WeaponZombieActor;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class CharDetailCard extends CardSelectorSprite{
	/**
	 * Darker red and green than full intensity, used for lower and higher values against the
	 * baseline.
	 */
	private static final Color RED_COLOR = new Color(0.6f,0,0);
	private static final Color GREEN_COLOR = new Color(0,0.6f,0);
	/**
	 * Preview actor drawn on the card; the set calls swap its character data and gun.
	 */
	protected WeaponZombieActor heroActor;
	private Text label1;
	private RegionSwapSprite arrow1;
	private Text label2;
	private RegionSwapSprite arrow2;
	private Text label3;
	private RegionSwapSprite arrow3;
	private Text value1Text;
	private Text value2Text;
	private Text value3Text;
	/**
	 * Baseline for rows 1 to 3, set only by the "current" calls (setGun and
	 * setCharForCharacterView with true). In the hero view, prevDamage holds health and
	 * prevClipSize holds melee damage, despite the names. Call the current variant first, or
	 * comparisons use stale values.
	 */
	private int prevDamage;
	private int prevClipSize;
	private int prevBonus;
	/**
	 * Upgrade type of the baseline hero: 1 to 6 pick health, damage, speed, regen, accuracy or
	 * coin, and any other value means no bonus. Only setCharForCharacterView with true assigns it.
	 */
	private int bonusType;
	
	/**
	 * Builds a fixed layout in scaled units: a frame, the actor, then rows 1 to 3 at y 210, 240
	 * and 270. Value texts start at x 0 because their real x is only known after text is set.
	 */
	public CharDetailCard() {
		super(TextureUtils.getRegion("weapon_frame1.png"));
		final UncoloredSprite selectFrameSprite = new UncoloredSprite(0, 0, 168*SCALE_FACTOR, 147*SCALE_FACTOR,
				TextureUtils.getRegion("select_frame3.png"), vbo);
		selectFrameSprite.setPosition(getWidth() * .5f - selectFrameSprite.getWidth() * .5f, 45 * SCALE_FACTOR);
		attachChild(selectFrameSprite);
		heroActor = new WeaponZombieActor(new SpritePool(this, TextureUtils.getRegion("hand21.png"),
				vbo), this);
		heroActor.setAnimationData(AssetLoader.load("gfx/game/mc.json"), null);
		heroActor.setFlippedHorizontal(true);
		attachChild(heroActor);
		// Default data and a gun give the actor something to draw before any set call.
		heroActor.setData(CharacterData.EMPTY);
		heroActor.setGun(Gun.glock18);

		heroActor.setPosition(getWidth() / 2 - 25 * SCALE_FACTOR, 180*SCALE_FACTOR);
		final IFont tmpFont = FontLoader.loadFont("font28.fnt");
		label1 = new Text(30 * SCALE_FACTOR, 210 * SCALE_FACTOR,
                tmpFont, "Damage", 10, vbo);
		label1.setColor(Color.BLACK);
		attachChild(label1);
		
		// Arrows are created as up arrows; each update swaps the region to up or down and hides
		// them on equal values.
		arrow1 = new RegionSwapSprite(0, 220 * SCALE_FACTOR, TextureUtils.getRegion("up.png"), vbo);
		attachChild(arrow1);
		label2 = new Text(30 * SCALE_FACTOR, 240 * SCALE_FACTOR,
                tmpFont, "Clip Size", 10, vbo);
		label2.setColor(Color.BLACK);
		attachChild(label2);
		
		arrow2 = new RegionSwapSprite(0, 250 * SCALE_FACTOR, TextureUtils.getRegion("up.png"), vbo);
		attachChild(arrow2);
		label3 = new Text(30 * SCALE_FACTOR, 270 * SCALE_FACTOR,
                tmpFont, "Fire Rate", 20, new TextOptions(HorizontalAlign.LEFT), vbo);
		label3.setColor(Color.BLACK);
		attachChild(label3);
		
		arrow3 = new RegionSwapSprite(0, 280 * SCALE_FACTOR, TextureUtils.getRegion("up.png"), vbo);
		attachChild(arrow3);
		
		// The placeholder string fixes this text's character capacity at six, so longer numbers do
		// not fit; value3Text is given 20 to hold suffixes like "HP/s".
		value1Text = new Text(0, 210 * SCALE_FACTOR,
                tmpFont, "012345", vbo);
		value1Text.setColor(Color.BLACK);
		attachChild(value1Text);
		value2Text = new Text(0, 240 * SCALE_FACTOR,
                tmpFont, "012345", vbo);
		value2Text.setColor(Color.BLACK);
		attachChild(value2Text);
		value3Text = new Text(0, 270 * SCALE_FACTOR,
                tmpFont, "012345", 20, vbo);
		value3Text.setColor(Color.BLACK);
		attachChild(value3Text);
	}

	@Override
	public void registerTouchAreas(Scene pStage) {
		super.registerTouchAreas(pStage);
	}
	
	/**
	 * Loads the hero by index, so an id outside CHARACTERS throws. It writes the game level into
	 * the shared array entry, loops "idle", then makes the equipped gun the baseline so the rows
	 * start unchanged.
	 */
	public void setCharForWeaponView(int pHeroId){
		Logger.info("CharDetailCard::setCharForWeaponView() - pHeroId = ", pHeroId);
		CharacterData pHero = CharacterData.CHARACTERS[pHeroId];
            pHero.setLevel(GameData.getInstance().getLevel());              
            heroActor.setData(pHero);
		heroActor.playRepeated("idle", -1);
		setGun(GameData.getInstance().getBoosts().getCurrentGun(), true);
	}
	
	/**
	 * The actor is shown without a gun. With true, rows become HP and Melee and the baseline is
	 * stored; with false, the hero is compared against that baseline, and labels 1 and 2 are left
	 * as they were.
	 */
	public void setCharForCharacterView(int pHeroId, boolean pCurrentHero){
		CharacterData pHero = CharacterData.CHARACTERS[pHeroId];
            pHero.setLevel(GameData.getInstance().getLevel());
            heroActor.setData(pHero);
		heroActor.playRepeated("idle", -1);
		heroActor.setGun(null);
             
		if(pCurrentHero){
                label1.setText("HP");
                label2.setText("Melee");
                
                        prevDamage = pHero.getHealth();
                        prevClipSize = pHero.getDamage();
                        bonusType = pHero.getUpgradeType();
                        Logger.info("CharDetailCard::setCharForCharacterView() - mValue4 = ", bonusType);
			// Example: type 4 takes the regen bonus and labels row 3 "Regen"; an unknown type
			// gives 0 and an empty label, which sends updateHeroStats down its no-bonus path.
			switch (bonusType) {
			case 1:
				prevBonus = pHero.getHealthBonus();
				label3.setText("Health");
				break;
			case 2:
				prevBonus = pHero.getDamageBonus();
				label3.setText("Damage");
				break;
			case 3:
				prevBonus = pHero.getSpeedBonus();
				label3.setText("Speed");
				break;
			case 4:
				prevBonus = pHero.getRegenBonus();
				label3.setText("Regen");
				break;
			case 5:
				prevBonus = pHero.getAccuracyBonus();
				label3.setText("Accuracy");
				break;
			case 6:
				prevBonus = pHero.getCoinBonus();
				label3.setText("Coin");
				break;
			default:
				prevBonus = 0;
				label3.setText("");
				break;
			}
                        
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getArmor() = ", pHero.getHealthBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - getFactorDamage() = ", pHero.getDamageBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getSpeed() = ", pHero.getSpeedBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getHPRegenPerSec() = ", pHero.getRegenBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getAccuracy() = ", pHero.getAccuracyBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getCoin() = ", pHero.getCoinBonus());
			// Passing the just-stored baseline makes rows 1 and 2 equal, so they draw black with
			// hidden arrows; row 3 does the same unless the type is 0.
			updateHeroStats(prevDamage, prevClipSize, prevBonus, bonusType);
		}else{
                        int value2 = pHero.getDamage();
                        int value4 = pHero.getUpgradeType();
                        Logger.info("CharDetailCard::setCharForCharacterView() - value4 = ", value4);
                        int value3;
			// Same type-to-bonus mapping as the current branch, but kept in locals so the baseline
			// is untouched.
			switch (value4) {
			case 1:
				value3 = pHero.getHealthBonus();
				label3.setText("Health");
				break;
			case 2:
				value3 = pHero.getDamageBonus();
				label3.setText("Damage");
				break;
			case 3:
				value3 = pHero.getSpeedBonus();
				label3.setText("Speed");
				break;
			case 4:
				value3 = pHero.getRegenBonus();
				label3.setText("Regen");
				break;
			case 5:
				value3 = pHero.getAccuracyBonus();
				label3.setText("Accuracy");
				break;
			case 6:
				value3 = pHero.getCoinBonus();
				label3.setText("Coin");
				break;
			default:
				label3.setText("");
				value3 = 0;
				break;
			}
			
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getArmor() = ", pHero.getHealthBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - getFactorDamage() = ", pHero.getDamageBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getSpeed() = ", pHero.getSpeedBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getHPRegenPerSec() = ", pHero.getRegenBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getAccuracy() = ", pHero.getAccuracyBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - pHero.getCoin() = ", pHero.getCoinBonus());
			Logger.info("CharDetailCard::setCharForCharacterView() - value3 = ", value3);
			// Health goes in as value1 and is compared against prevDamage, which holds health in
			// this view.
			updateHeroStats(pHero.getHealth(), value2, value3, value4);
		}
		
	}
	
	/**
	 * Rows 1 and 2 compare against prevDamage and prevClipSize. Row 3 compares only when value4
	 * matches bonusType. Example: baseline Damage +10 against shown Damage +15 draws green "+15%"
	 * with an up arrow, but a shown Speed +5 is always drawn green with an up arrow, whatever the
	 * baseline holds.
	 */
	public void updateHeroStats(int value1, int value2, int value3, int value4){
		value1Text.setText(String.valueOf(value1));
		if(value1 == prevDamage){
			value1Text.setColor(Color.BLACK);
			arrow1.setVisible(false);
		}else if(value1 > prevDamage){
			value1Text.setColor(GREEN_COLOR);
			arrow1.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow1.setVisible(true);
		}else {
			value1Text.setColor(RED_COLOR);
			arrow1.setTextureRegion(TextureUtils.getRegion("down.png"));
			arrow1.setVisible(true);
		}
		value2Text.setText(String.valueOf(value2));
		if(value2 == prevClipSize){
			value2Text.setColor(Color.BLACK);
			arrow2.setVisible(false);
		}else if(value2 > prevClipSize){
			value2Text.setColor(GREEN_COLOR);
			arrow2.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow2.setVisible(true);
		}else {
			value2Text.setColor(RED_COLOR);
			arrow2.setTextureRegion(TextureUtils.getRegion("down.png"));
			arrow2.setVisible(true);
		}
		// no bonus on the shown hero: the current hero's bonus is shown as lost
		if(value4 == 0){
			// Nothing to lose: row 3 is blanked and its arrow hidden.
			if(prevBonus == 0 || bonusType == 0){
				value3Text.setText("");
				arrow3.setVisible(false);
			}else{
				// Row 3 is relabelled with the baseline hero's type, because the caller set it
				// empty for type 0. Example: a baseline Regen 2 shows red "+2HP/s" with a down
				// arrow.
				switch (bonusType) {
				case 1:
					label3.setText("Health");
					value3Text.setText("+" + String.valueOf(prevBonus) +"%");
					break;
				case 2:
					label3.setText("Damage");
					value3Text.setText("+" + String.valueOf(prevBonus) +"%");
					break;
				case 3:
					label3.setText("Speed");
					value3Text.setText("+" + String.valueOf(prevBonus) +"%");
					break;
				case 4:
					label3.setText("Regen");
					value3Text.setText("+" + String.valueOf(prevBonus) +"HP/s");
					break;
				case 5:
					label3.setText("Accuracy");
					value3Text.setText("+" + String.valueOf(prevBonus) +"%");
					break;
				case 6:
					label3.setText("Coin");
					value3Text.setText("+" + String.valueOf(prevBonus) +"%");
					break;
				default:
					label3.setText("");
					value3Text.setText("");
					break;
				}
				arrow3.setTextureRegion(TextureUtils.getRegion("down.png"));
				arrow3.setVisible(true);
				value3Text.setX(getWidth() - value3Text.getWidth() - 30 * SCALE_FACTOR);
				value3Text.setColor(RED_COLOR);
				if(arrow3.isVisible()){
					arrow3.setX(getWidth() - arrow3.getWidth() - 12 * SCALE_FACTOR);
				}
			}
		}else if(value4 == bonusType){
			if(value4 == 4) {
                            value3Text.setText("+" + String.valueOf(value3) +"HP/s");
                        } else {
                            value3Text.setText("+" + String.valueOf(value3) +"%");
                        }
			if(value3 == prevBonus){
				value3Text.setColor(Color.BLACK);
				arrow3.setVisible(false);
			}else if(value3 > prevBonus){
				value3Text.setColor(GREEN_COLOR);
				arrow3.setTextureRegion(TextureUtils.getRegion("up.png"));
				arrow3.setVisible(true);
			}else{
				value3Text.setColor(RED_COLOR);
				arrow3.setTextureRegion(TextureUtils.getRegion("down.png"));
				arrow3.setVisible(true);
			}
			value3Text.setX(getWidth() - value3Text.getWidth() - 30 * SCALE_FACTOR);
			if(arrow3.isVisible()){
				arrow3.setX(getWidth() - arrow3.getWidth() - 12 * SCALE_FACTOR);
			}
		}else{
                    if(value4 == 4) {
                        value3Text.setText("+" + String.valueOf(value3) +"HP/s");
                    } else {
                        value3Text.setText("+" + String.valueOf(value3) +"%");
                    }
			
			arrow3.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow3.setVisible(true);
			value3Text.setX(getWidth() - value3Text.getWidth() - 30 * SCALE_FACTOR);
			value3Text.setColor(GREEN_COLOR);
			if(arrow3.isVisible()){
				arrow3.setX(getWidth() - arrow3.getWidth() - 12 * SCALE_FACTOR);
			}
		}
		// Right-aligns values 30 scaled units from the card's right edge and arrows 12 units from
		// it. This must follow setText because the width depends on the new text; hidden arrows
		// keep their old x.
		value1Text.setX(getWidth() - value1Text.getWidth() - 30 * SCALE_FACTOR);
		if(arrow1.isVisible()){
			arrow1.setX(getWidth() - arrow1.getWidth() - 12 * SCALE_FACTOR);
		}
		value2Text.setX(getWidth() - value2Text.getWidth() - 30 * SCALE_FACTOR);
		if(arrow2.isVisible()){
			arrow2.setX(getWidth() - arrow2.getWidth() - 12 * SCALE_FACTOR);
		}
		
	}
	
	/**
	 * pGun is dereferenced in the log call before any check, so null throws. With true, labels
	 * reset, because the hero view may have renamed them.
	 */
	public void setGun(Gun pGun, boolean pCurrentGun){
		Logger.info("CharDetailCard::setGun() - pGun.getID() = ", pGun.getGunId(), " - pCurrentGun = ", pCurrentGun);
		heroActor.setGun(pGun);		
		if(pCurrentGun){
                        label1.setText("Damage");
                        label2.setText("Clip Size");
                        label3.setText("Fire Rate");
			prevDamage = (int) pGun.getPower();
			prevClipSize = pGun.getClipCapacity();
			// Fire rate is 12.5 divided by the ratio, truncated to int. Example: ratio 0.5 gives
			// 25, and ratio 2 gives 6 (from 6.25). A ratio of 0 gives float infinity, which the
			// cast turns into Integer.MAX_VALUE.
			prevBonus = (int) (12.5f / pGun.getRatio());
			    
			// Called with the baseline itself, so all three rows draw black with hidden arrows.
			updateGunStats(prevDamage, prevClipSize, prevBonus);
			
		}else{
                    // A non-current gun leaves the baseline alone, so several guns can be
                    // previewed against the same equipped one.
                    int value3 = (int) (12.5f / pGun.getRatio());
			updateGunStats((int) pGun.getPower(), pGun.getClipCapacity(), value3);
		}
	}
	
	/**
	 * Applies the same up, down or equal rule to all three rows, with plain numbers and no suffix.
	 * Example: a baseline damage of 20 against 35 draws green with an up arrow.
	 */
	public void updateGunStats(int value1, int value2, int value3){
		value1Text.setText(String.valueOf(value1));
		if(value1 == prevDamage){
			value1Text.setColor(Color.BLACK);
			arrow1.setVisible(false);
		}else if(value1 > prevDamage){
			value1Text.setColor(GREEN_COLOR);
			arrow1.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow1.setVisible(true);
		}else {
			value1Text.setColor(RED_COLOR);
			arrow1.setTextureRegion(TextureUtils.getRegion("down.png"));
			arrow1.setVisible(true);
		}
		value2Text.setText(String.valueOf(value2));
		if(value2 == prevClipSize){
			value2Text.setColor(Color.BLACK);
			arrow2.setVisible(false);
		}else if(value2 > prevClipSize){
			value2Text.setColor(GREEN_COLOR);
			arrow2.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow2.setVisible(true);
		}else{
			value2Text.setColor(RED_COLOR);
			arrow2.setTextureRegion(TextureUtils.getRegion("down.png"));
			arrow2.setVisible(true);
		}
		value3Text.setText(String.valueOf(value3));
		if(value3 == prevBonus){
			value3Text.setColor(Color.BLACK);
			arrow3.setVisible(false);
		}else if(value3 > prevBonus){
			value3Text.setColor(GREEN_COLOR);
			arrow3.setTextureRegion(TextureUtils.getRegion("up.png"));
			arrow3.setVisible(true);
		}else{
			value3Text.setColor(RED_COLOR);
			arrow3.setTextureRegion(TextureUtils.getRegion("down.png"));
			arrow3.setVisible(true);
		}
		value1Text.setX(getWidth() - value1Text.getWidth() - 30 * SCALE_FACTOR);
		if(arrow1.isVisible()){
			arrow1.setX(getWidth() - arrow1.getWidth() - 12 * SCALE_FACTOR);
		}
		value2Text.setX(getWidth() - value2Text.getWidth() - 30 * SCALE_FACTOR);
		if(arrow2.isVisible()){
			arrow2.setX(getWidth() - arrow2.getWidth() - 12 * SCALE_FACTOR);
		}
		// Row 3 is placed here too, unlike the hero view, because its width also changes with
		// every gun.
		value3Text.setX(getWidth() - value3Text.getWidth() - 30 * SCALE_FACTOR);
		if(arrow3.isVisible()){
			arrow3.setX(getWidth() - arrow3.getWidth() - 12 * SCALE_FACTOR);
		}
		
	}

	/**
	 * Left empty; content arrives only through the set methods.
	 */
	@Override
	public void bindData(Object data) {
		
	}
}
