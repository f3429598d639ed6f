/*
 * Holds the fixed description of one weapon kind: model and texture ids, a list of hand names,
 * whether it can be bought, and the names of its fire, switch, alternate, ready and over
 * animations. It also keeps one mutable int level per hand name. Constructors fill every field
 * once, getters only read them, and setLevel is the only thing that changes state afterwards.
 */
package com.zensarel.game.zombieage2.data;

public class GunData {
	private String modelId;
	private String texture;
	private String[] handNames;
	private boolean purchasable;
	private String fireAnim;
	private String overAnim;
	private String altAnim;
	private String readyAnim;
	private String switchAnim;
	/**
	 * One entry per hand name, index-aligned with handNames. Both constructors size it from
	 * handNames, so a null handNames throws a NullPointerException there.
	 */
	protected int[] levels;

	public GunData(String modelId, String texture, String[] handNames, Boolean purchasable, String fireAnim, String switchAnim, String altAnim, String readyAnim,
			String overAnim) {
		this.modelId = modelId;
		this.handNames = handNames;
		this.purchasable = purchasable;
		this.fireAnim = fireAnim;
		this.overAnim = overAnim;
		this.readyAnim = readyAnim;
		this.altAnim = altAnim;
		levels = new int[this.handNames.length];
		this.switchAnim = switchAnim;
		this.texture = texture;
	}

	/**
	 * texture and switchAnim are not set here, so getTexture and getSwitchAnim return null for
	 * objects built this way.
	 */
	public GunData(String modelId, String[] handNames, Boolean purchasable, String fireAnim, String altAnim, String readyAnim, String overAnim) {
		this.modelId = modelId;
		this.handNames = handNames;
		this.purchasable = purchasable;
		this.fireAnim = fireAnim;
		this.overAnim = overAnim;
		this.readyAnim = readyAnim;
		this.altAnim = altAnim;
		levels = new int[this.handNames.length];
	}

	/**
	 * index must lie in 0..handNames.length-1. The null branch only runs if the protected field
	 * was set to null, and it then starts again from all zeros.
	 */
	public void setLevel(int level, int index) {
		if (this.levels == null) {
			levels = new int[handNames.length];
		}
		this.levels[index] = level;
	}

	/**
	 * Returns the live array, so writes by the caller change this object's levels.
	 */
	public int[] getLevels() {
		return levels;
	}

	public int[] getLevelsCopy() {
		return levels;
	}
	
	public String getFireAnim() {
		return fireAnim;
	}

	public String getSwitchAnim() {
		return switchAnim;
	}
	
	public String getOverAnim() {
		return overAnim;
	}

	public String getReadyAnim() {
		return readyAnim;
	}

	public String getAltAnim() {
		return altAnim;
	}

	public String getModelId() {
		return modelId;
	}

	public String getTexture() {
		return texture;
	}

	public String[] getHandNames() {
		return handNames;
	}
	
	public boolean isPurchasable() {
		return purchasable;
	}
}
