/*
 * A DynamicTextureEntity whose region list is built from the texture-pack libraries held by
 * TextureUtils and handed over with setRegions. loadRegions looks each name up in every library,
 * first as given and then under its base name. It keeps each name once and each region object
 * once.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.utils.dynamicpacker.DynamicTextureEntity;

import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class TexturePackHelper extends DynamicTextureEntity
{

	public TexturePackHelper(BaseGameActivity activity, int width, int height)
	{
		super(activity, width, height);
	}

	/**
	 * Adds the name only if neither the name nor its base name is already present: with zombie.png
	 * listed, zombie$2.png is skipped.
	 */
	private void addUniqueName(String name, Array<String> dest)
	{
		if (!dest.contains(name, false)
				&& !dest.contains(toBaseName(name), false))
		{
			dest.add(name);
		}
	}

	/**
	 * Replaces everything from the first $ with .png, so zombie$2.png becomes zombie.png. A name
	 * without a $, or one that starts with it, comes back unchanged.
	 */
	private String toBaseName(String originName)
	{
		int dollarIndex = originName.indexOf("$");
		return dollarIndex > 0 ? originName.substring(0, dollarIndex) + ".png"
				: originName;
	}

	public void loadAllRegions()
	{
		Array<TexturePackTextureRegion> regions = new Array<TexturePackTextureRegion>();
		Array<String> uniqueNames = new Array<String>();

		Array<TexturePackTextureRegionLibrary> libraries = TextureUtils
				.getTextureLibraries();
		if (libraries.size > 0)
		{
			TexturePackTextureRegionLibrary lib = libraries.get(0);
			throw new NullPointerException();
		}

		setRegions(regions);
	}

	public void loadRegions()
	{
		Array<TexturePackTextureRegion> regions = new Array<TexturePackTextureRegion>();
		Array<String> names = new Array<String>();

		TexturePackTextureRegion element;
		Array<String> uniqueNames = new Array<String>();

		Array<TexturePackTextureRegionLibrary> libraries = TextureUtils
				.getTextureLibraries();

		for (int i = 0; i < libraries.size; i++)
		{
			TexturePackTextureRegionLibrary lib = libraries.get(i);

			for (int j = 0; j < names.size; j++)
			{
				String name = names.get(j);

				element = lib.get(name);

				if (element == null)
				{
					name = toBaseName(name);

					element = lib.get(name);
				}

				if (element != null)
				{
					if (!uniqueNames.contains(name, false))
					{
						uniqueNames.add(name);

						// Compares by identity, so two names that resolve to the same region
						// object add it only once.
						if (!regions.contains(element, true))
						{
							regions.add(element);
						}
					}
				}
			}
		}

		setRegions(regions);
	}

}
