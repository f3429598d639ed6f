// Stand-in for AndEngine's (GLES2) TexturePackTextureRegionLibrary: the regions of one texture pack by id and by
// source name.
package org.andengine.util.texturepack;

import java.util.HashMap;

public class TexturePackTextureRegionLibrary {
	private final HashMap<Integer, TexturePackTextureRegion> mIDMapping;
	private final HashMap<String, TexturePackTextureRegion> mSourceMapping;

	public TexturePackTextureRegionLibrary(final int pInitialCapacity) {
		this.mIDMapping = new HashMap<Integer, TexturePackTextureRegion>(pInitialCapacity);
		this.mSourceMapping = new HashMap<String, TexturePackTextureRegion>(pInitialCapacity);
	}

	public HashMap<Integer, TexturePackTextureRegion> getIDMapping() {
		return this.mIDMapping;
	}

	public HashMap<String, TexturePackTextureRegion> getSourceMapping() {
		return this.mSourceMapping;
	}

	public void put(final TexturePackTextureRegion pTexturePackTextureRegion) {
		this.throwOnCollision(pTexturePackTextureRegion);
		this.mIDMapping.put(pTexturePackTextureRegion.getID(), pTexturePackTextureRegion);
		this.mSourceMapping.put(pTexturePackTextureRegion.getSource(), pTexturePackTextureRegion);
	}

	public TexturePackTextureRegion get(final int pID) {
		return this.mIDMapping.get(pID);
	}

	public TexturePackTextureRegion get(final String pSource) {
		return this.mSourceMapping.get(pSource);
	}

	/** Finds a region by its source name, optionally ignoring the file extension ("b_play" finds "b_play.png"). */
	public TexturePackTextureRegion get(final String pSource, final boolean pStripExtension) {
		if (!pStripExtension) {
			return this.get(pSource);
		}
		for (final TexturePackTextureRegion region : this.mSourceMapping.values()) {
			final String source = region.getSource();
			final int dot = source.lastIndexOf('.');
			if ((dot < 0 ? source : source.substring(0, dot)).equals(pSource)) {
				return region;
			}
		}
		return null;
	}

	private void throwOnCollision(final TexturePackTextureRegion pTexturePackTextureRegion) throws IllegalArgumentException {
		if (this.mIDMapping.containsKey(pTexturePackTextureRegion.getID())) {
			throw new IllegalArgumentException("Two regions with id " + pTexturePackTextureRegion.getID());
		} else if (this.mSourceMapping.containsKey(pTexturePackTextureRegion.getSource())) {
			throw new IllegalArgumentException("Two regions named " + pTexturePackTextureRegion.getSource());
		}
	}
}
