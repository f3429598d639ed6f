/*
 * Gathers texture regions, which may come from many textures, into one render texture. pack works
 * out a slot for each region with RectanglePacker and registers new regions that point into the
 * render texture. draw, which needs a GL state and runs after pack, renders each source region
 * into its slot.
 */
package com.zensarel.game.zombieage2.utils.dynamicpacker;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import app.math.TimeScale;

import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class DynamicTextureLibrary extends TexturePackTextureRegionLibrary
{
	private Array<TexturePackTextureRegion> sourceRegions;
	private Array<PackedRect> packedRegions;
	private PackedRegionBuffer vertexBuffer;
	private PositionTextureCoordinatesShaderProgram shader;
	private RenderTexture renderTexture;

	public DynamicTextureLibrary(BaseGameActivity activity, int width, int height)
	{
		super(10);
		vertexBuffer = new PackedRegionBuffer(activity.getVertexBufferObjectManager(), DrawType.STATIC, true);
		shader = PositionTextureCoordinatesShaderProgram.getInstance();
		renderTexture = new RenderTexture(activity.getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	private void beginRender(GLState GLState)
	{
		renderTexture.begin(GLState, false, true);
	}

	/**
	 * Begins with a transparent clear color and ends at once, wiping earlier contents before
	 * beginRender opens the real pass.
	 */
	private void clearTexture(GLState GLState)
	{
		renderTexture.begin(GLState, Color.TRANSPARENT);
		renderTexture.end(GLState);
	}

	/**
	 * Fills the shared quad buffer with this region's scaled size and its texture coordinates,
	 * then moves the model-view matrix to the slot and draws a four-vertex triangle strip. The
	 * push and pop keep one region's offset from adding to the next region's.
	 */
	private void drawRegion(ITextureRegion region, float x, float y, GLState GLState)
	{
		vertexBuffer.updateVertices(region, TimeScale.getScale());
		vertexBuffer.updateTextureCoordinates(region);
		GLState.pushModelViewGLMatrix();
		GLState.translateModelViewGLMatrixf(x, y, 0);
		vertexBuffer.bind(GLState, shader);
		vertexBuffer.draw(GLES20.GL_TRIANGLE_STRIP, 4);
		vertexBuffer.unbind(GLState, shader);
		GLState.popModelViewGLMatrix();
	}

	private void endRender(GLState GLState)
	{
		renderTexture.end(GLState);
	}

	public RenderTexture getTexture()
	{
		return renderTexture;
	}

	public void pack(final Array<TexturePackTextureRegion> regions)
	{
		sourceRegions = regions;
		int n = sourceRegions.size;
		final float scale = TimeScale.getScale();
		RectanglePacker packer = new RectanglePacker(renderTexture.getWidth(), renderTexture.getHeight());
		int i;

		Array<PackedRect> packRects = new Array<PackedRect>();
		TexturePackTextureRegion region;
		for (i = 0; i < n; i++)
		{
			// Slot sizes are the region size divided by the current scale and truncated, e.g.
			// 100×50 at scale 2 becomes 50×25. The id is the source index as text, parsed back in
			// the loop below and in draw.
			PackedRect packRect = new PackedRect(String.valueOf(i), (int) (regions.get(i).getWidth() / scale), (int) (regions.get(i).getHeight() / scale));
			packRect.sourceIndex = i;
			packRects.add(packRect);
		}
		PackedRects packed = packer.pack(packRects);

		packedRegions = packed.rects;
		// Sorting by source index from high to low fixes the order of the packed regions, and the
		// loop index i becomes each new region's index.
		packedRegions.sort(new Comparator<PackedRect>()
		{

			@Override
			public int compare(PackedRect o1, PackedRect o2)
			{

				return o2.sourceIndex - o1.sourceIndex;
			}
		});

		// Clearing both mappings drops the regions registered by an earlier pack.
		getIDMapping().clear();
		getSourceMapping().clear();

		for (i = 0, n = packedRegions.size; i < n; i++)
		{
			PackedRect pack = packedRegions.get(i);
			region = regions.get(Integer.parseInt(pack.id));
			// Each new region uses its packed slot in the render texture and keeps the source
			// name, trimming flag and source bounds of the region it replaces. It is registered as
			// not rotated.
			put(new TexturePackTextureRegion(renderTexture, pack.x, pack.y, pack.width, pack.height, i, region.getSource(), false, region.isTrimmed(),
					region.getSourceX(), region.getSourceY(), region.getSourceWidth(), region.getSourceHeight()));
		}
	}

	public void draw(GLState GLState)
	{
		// Before the first pack there is nothing to draw, and packedRegions is still null.
		if (sourceRegions == null)
		{
			return;
		}
		clearTexture(GLState);
		beginRender(GLState);
		int n = packedRegions.size;
		ITexture lastTexture = null;
		TexturePackTextureRegion region;
		for (int i = 0; i < n; i++)
		{
			PackedRect pack = packedRegions.get(i);
			region = sourceRegions.get(Integer.parseInt(pack.id));
			try
			{
				// A texture is bound only when it differs from the previous region's, so a run of
				// regions from one texture binds once. A texture that is not on the hardware yet
				// is loaded instead. Errors are printed and the region is still drawn.
				if (lastTexture == null || !region.getTexture().equals(lastTexture))
				{
					lastTexture = region.getTexture();
					if (lastTexture.isLoadedToHardware())
					{
						lastTexture.bind(GLState);
					}
					else
					{
						lastTexture.load(GLState);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			drawRegion(region, pack.x, pack.y, GLState);
		}
		endRender(GLState);
	}
}
