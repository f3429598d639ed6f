/*
 * Splits a parsed sprite sheet into named groups, each holding a copy of every animation that
 * keeps only the frame parts drawn from that group's bitmaps. The superclass parses the JSON into
 * bitmaps, animations and fps, and each constructor then runs the same filter over them. For each
 * group name, every frame of every animation is kept in place, but its FrameData list is narrowed
 * to entries whose bitmap name is in the group's list. The two constructors differ only in which
 * superclass constructor they call.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.sprite.AnimationData;
import com.zensarel.game.fw.sprite.FrameData;
import com.zensarel.game.fw.sprite.SpriteSheetData;
import com.zensarel.game.fw.utils.Logger;

import org.json.JSONObject;

public class GroupedAnimatedSprite extends SpriteSheetData
{
	/**
	 * Stays null if the constructor exits early on a length mismatch.
	 */
	public Array<AnimationGroup> groups;

	public GroupedAnimatedSprite(JSONObject pGson, String[] pNames, String[]... pBitmapGroups)
	{
		super(pGson);

		// pNames[i] pairs with pBitmapGroups[i]; on a mismatch no groups are built at all.
		if (pNames.length != pBitmapGroups.length)
		{
			Logger.error("pNameGroups.length != pBitmapGroups.length");
			return;
		}

		groups = new Array<AnimationGroup>();

		for (int i = 0; i < pNames.length; i++)
		{
			// The sheet's fps is passed as the group's scale.
			AnimationGroup group = new AnimationGroup(pNames[i], fps, pBitmapGroups[i], animations.length);

			for (int j = 0; j < animations.length; j++)
			{
				AnimationData animation = animations[j];

				// Animations keep their index, name and frame count, so group.tiles[j] lines up
				// with animations[j].
				AnimationData groupAnimation = new AnimationData(animation.name, animation.frames.length);

				for (int k = 0; k < animation.frames.length; k++)
				{
					FrameData[] frameDatas = animation.frames[k];

					Array<FrameData> tempFrames = new Array<FrameData>();
					for (int l = 0; l < frameDatas.length; l++)
					{
						// spriteIndex maps a frame part to its bitmap name; a frame with no
						// matching part becomes an empty array, not null.
						if (contains(bitmaps[frameDatas[l].spriteIndex], pBitmapGroups[i]))
						{
							tempFrames.add(frameDatas[l]);
						}
					}

					groupAnimation.frames[k] = toRegionArray(tempFrames);
				}

				group.tiles[j] = groupAnimation;
			}

			groups.add(group);
		}

	}

	public GroupedAnimatedSprite(JSONObject pGson, boolean pIsTexturePackerSetting, String[] pNames, String[]... pBitmapGroups)
	{
		super(pGson, pIsTexturePackerSetting);

		if (pNames.length != pBitmapGroups.length)
		{
			Logger.error("pNameGroups.length != pBitmapGroups.length");
			return;
		}

		groups = new Array<AnimationGroup>();

		for (int i = 0; i < pNames.length; i++)
		{
			AnimationGroup group = new AnimationGroup(pNames[i], fps, pBitmapGroups[i], animations.length);

			for (int j = 0; j < animations.length; j++)
			{
				AnimationData animation = animations[j];

				AnimationData groupAnimation = new AnimationData(animation.name, animation.frames.length);

				for (int k = 0; k < animation.frames.length; k++)
				{
					FrameData[] frameDatas = animation.frames[k];

					Array<FrameData> tempFrames = new Array<FrameData>();
					for (int l = 0; l < frameDatas.length; l++)
					{
						if (contains(bitmaps[frameDatas[l].spriteIndex], pBitmapGroups[i]))
						{
							tempFrames.add(frameDatas[l]);
						}
					}

					groupAnimation.frames[k] = toRegionArray(tempFrames);
				}

				group.tiles[j] = groupAnimation;
			}

			groups.add(group);
		}

	}

	/**
	 * Linear search by equals on the array elements, so a null element in pArr would throw.
	 */
	private boolean contains(String pStr, String[] pArr)
	{
		for (int i = 0; i < pArr.length; i++)
		{
			if (pArr[i].equals(pStr)) return true;
		}

		return false;
	}

	private FrameData[] toRegionArray(Array<FrameData> pArray)
	{
		FrameData[] regions = new FrameData[pArray.size];
		for (int i = 0; i < pArray.size; i++)
		{
			regions[i] = pArray.get(i);
		}

		return regions;
	}

	/**
	 * Inner (non-static) class, so creating one from outside needs an enclosing
	 * GroupedAnimatedSprite.
	 */
	public class AnimationGroup
	{
		public AnimationData[] tiles;
		public String[] bitmapNames;
		public String name;
		public float scale;

		/**
		 * This constructor creates an empty names array of pNameSize slots, for callers to fill.
		 */
		public AnimationGroup(String pName, float pScale, int pNameSize, int pTileSize)
		{
			this.name = pName;
			this.scale = pScale;
			bitmapNames = new String[pNameSize];
			tiles = new AnimationData[pTileSize];
		}

		public AnimationGroup(String pName, float pScale, String[] pNames, int pTileSize)
		{
			name = pName;
			this.scale = pScale;
			bitmapNames = pNames;
			tiles = new AnimationData[pTileSize];
		}

		/**
		 * Stores the given arrays as they are instead of allocating new ones.
		 */
		public AnimationGroup(String pName, float pScale, String[] pNames, AnimationData[] pTiles)
		{
			name = pName;
			this.scale = pScale;
			bitmapNames = pNames;
			tiles = pTiles;
		}
	}
}
