// Stand-in for AndEngine's (GLES2) TexturePackLoader: reads a texture pack's XML (TexturePacker's AndEngine format:
// <texture file width height minfilter magfilter wrapt wraps premultiplyalpha type> with <textureregion id src x y
// width height rotated trimmed srcx srcy srcwidth srcheight/>) and gives the pack's texture, sized from the XML
// (or from the image when the XML gives no size), with its regions.
package org.andengine.util.texturepack;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.util.texturepack.exception.TexturePackParseException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TexturePackLoader {
	private final AssetManager mAssetManager;
	private final TextureManager mTextureManager;

	public TexturePackLoader(final AssetManager pAssetManager, final TextureManager pTextureManager) {
		this.mAssetManager = pAssetManager;
		this.mTextureManager = pTextureManager;
	}

	/** @param pAssetPath the XML's asset path; @param pAssetBasePath the folder of the pack's image (its "file"). */
	public TexturePack loadFromAsset(final String pAssetPath, final String pAssetBasePath) throws TexturePackParseException {
		try {
			final InputStream in = this.mAssetManager.open(pAssetPath);
			try {
				return this.load(in, pAssetBasePath);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new TexturePackParseException("Could not load TexturePack data from asset: " + pAssetPath, e);
		}
	}

	public TexturePack load(final InputStream pInputStream, final String pAssetBasePath) throws TexturePackParseException {
		final Parser parser = new Parser(pAssetBasePath);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(pInputStream, parser);
		} catch (final SAXException e) {
			throw new TexturePackParseException("Could not parse TexturePack data.", e);
		} catch (final Exception e) {
			throw new TexturePackParseException("Could not read TexturePack data.", e);
		}
		if (parser.mTexture == null) {
			throw new TexturePackParseException("No <texture> element.");
		}
		return new TexturePack(parser.mTexture, parser.mLibrary);
	}

	private class Parser extends DefaultHandler {
		private final String mAssetBasePath;
		private BitmapTextureAtlas mTexture;
		private TexturePackTextureRegionLibrary mLibrary;

		Parser(final String pAssetBasePath) {
			this.mAssetBasePath = pAssetBasePath == null ? "" : pAssetBasePath;
		}

		@Override
		public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) throws SAXException {
			final String name = pLocalName.length() > 0 ? pLocalName : pQualifiedName;
			if (name.equals("texture")) {
				final String file = Parser.string(pAttributes, "file");
				final AssetBitmapTextureAtlasSource source;
				try {
					source = AssetBitmapTextureAtlasSource.create(TexturePackLoader.this.mAssetManager, this.mAssetBasePath + file);
				} catch (final IllegalArgumentException e) {
					throw new SAXException("Texture image missing: " + this.mAssetBasePath + file, e);
				}
				final int width = pAttributes.getValue("width") == null ? source.getTextureWidth() : Parser.integer(pAttributes, "width");
				final int height = pAttributes.getValue("height") == null ? source.getTextureHeight() : Parser.integer(pAttributes, "height");
				final TextureOptions options = new TextureOptions(Parser.filter(pAttributes.getValue("minfilter")), Parser.filter(pAttributes.getValue("magfilter")),
						Parser.wrap(pAttributes.getValue("wrapt")), Parser.wrap(pAttributes.getValue("wraps")), Boolean.parseBoolean(pAttributes.getValue("premultiplyalpha")));
				this.mTexture = new BitmapTextureAtlas(TexturePackLoader.this.mTextureManager, width, height, Parser.format(pAttributes.getValue("type")), options);
				this.mTexture.addTextureAtlasSource(source, 0, 0);
				this.mLibrary = new TexturePackTextureRegionLibrary(16);
			} else if (name.equals("textureregion")) {
				if (this.mTexture == null) {
					throw new SAXException("<textureregion> outside <texture>.");
				}
				final boolean trimmed = Boolean.parseBoolean(pAttributes.getValue("trimmed"));
				final int width = Parser.integer(pAttributes, "width");
				final int height = Parser.integer(pAttributes, "height");
				this.mLibrary.put(new TexturePackTextureRegion(this.mTexture, Parser.integer(pAttributes, "x"), Parser.integer(pAttributes, "y"), width, height,
						Parser.integer(pAttributes, "id"), Parser.string(pAttributes, "src"), Boolean.parseBoolean(pAttributes.getValue("rotated")), trimmed,
						trimmed ? Parser.integer(pAttributes, "srcx") : 0, trimmed ? Parser.integer(pAttributes, "srcy") : 0,
						trimmed ? Parser.integer(pAttributes, "srcwidth") : width, trimmed ? Parser.integer(pAttributes, "srcheight") : height));
			} else {
				throw new SAXException("Unexpected element: '" + name + "'.");
			}
		}

		private static String string(final Attributes pAttributes, final String pName) throws SAXException {
			final String value = pAttributes.getValue(pName);
			if (value == null) {
				throw new SAXException("Missing attribute: '" + pName + "'.");
			}
			return value;
		}

		private static int integer(final Attributes pAttributes, final String pName) throws SAXException {
			try {
				return Integer.parseInt(Parser.string(pAttributes, pName).trim());
			} catch (final NumberFormatException e) {
				throw new SAXException("Not a number: " + pName + "='" + pAttributes.getValue(pName) + "'.");
			}
		}

		private static int filter(final String pValue) throws SAXException {
			if (pValue == null || pValue.equals("nearest")) {
				return TextureOptions.GL_NEAREST;
			} else if (pValue.equals("linear")) {
				return TextureOptions.GL_LINEAR;
			} else if (pValue.equals("nearest_mipmap_nearest")) {
				return 0x2700;
			} else if (pValue.equals("linear_mipmap_nearest")) {
				return 0x2701;
			} else if (pValue.equals("nearest_mipmap_linear")) {
				return 0x2702;
			} else if (pValue.equals("linear_mipmap_linear")) {
				return 0x2703;
			}
			throw new SAXException("Unexpected filter: '" + pValue + "'.");
		}

		private static int wrap(final String pValue) throws SAXException {
			if (pValue == null || pValue.equals("clamp") || pValue.equals("clamp_to_edge")) {
				return TextureOptions.GL_CLAMP_TO_EDGE;
			} else if (pValue.equals("repeat")) {
				return TextureOptions.GL_REPEAT;
			} else if (pValue.equals("mirrored_repeat")) {
				return 0x8370;
			}
			throw new SAXException("Unexpected wrap: '" + pValue + "'.");
		}

		private static BitmapTextureFormat format(final String pValue) throws SAXException {
			if (pValue == null) {
				return BitmapTextureFormat.RGBA_8888;
			}
			try {
				return BitmapTextureFormat.valueOf(pValue);
			} catch (final IllegalArgumentException e) {
				throw new SAXException("Unexpected type: '" + pValue + "'.");
			}
		}
	}
}
