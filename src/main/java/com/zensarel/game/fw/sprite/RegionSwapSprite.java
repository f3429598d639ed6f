/*
 * Extends Sprite so that its texture region can be swapped at runtime. PhysicsSprite builds on it.
 * Every constructor chains down to the one taking a size, a sprite vertex buffer and a shader,
 * which records the region in the textureRegion field. The defaults filled in along the way are
 * DrawType.STATIC and PositionColorTextureCoordinatesShaderProgram. Constructors given a manager
 * instead of a buffer build a HighPerformanceSpriteVertexBufferObject. Constructors without a size
 * use the region's width and height. setTextureRegion resizes and refreshes the sprite for a new
 * region, and getTextureRegion returns the recorded one.
 */
package com.zensarel.game.fw.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RegionSwapSprite extends Sprite
{

	/**
	 * Every constructor chain sets this field, and each swap replaces it. Subclasses can read it
	 * directly.
	 */
	protected ITextureRegion textureRegion;

	public RegionSwapSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject)
	{
		this(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject,
				PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public RegionSwapSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram)
	{
		super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
		// Setting the field after super keeps getTextureRegion on the superclass path while the
		// superclass constructor runs, because the field is still null then.
		textureRegion = pTextureRegion;
	}

	public RegionSwapSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// A static draw type is assumed when only a buffer manager is given.
		this(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public RegionSwapSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram)
	{
		this(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
	}

	public RegionSwapSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType)
	{
		this(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType,
				PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public RegionSwapSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager,
			final DrawType pDrawType, final ShaderProgram pShaderProgram)
	{
		// The buffer is created with a capacity of 20, auto-dispose enabled and the default sprite
		// vertex attributes, using the given draw type.
		this(pX, pY, pWidth, pHeight, pTextureRegion, new HighPerformanceSpriteVertexBufferObject(pVertexBufferObjectManager, 20, pDrawType, true,
				Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT), pShaderProgram);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject)
	{
		// The sprite is sized to the region, so a null region throws here before any superclass
		// constructor runs.
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pSpriteVertexBufferObject);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pSpriteVertexBufferObject, pShaderProgram);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pVertexBufferObjectManager, DrawType.STATIC);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pVertexBufferObjectManager, pDrawType);
	}

	public RegionSwapSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public RegionSwapSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// With only a region and a manager, the sprite is placed at the origin.
		this(0, 0, pTextureRegion, pVertexBufferObjectManager);
	}

	public void setTextureRegion(ITextureRegion pTextureRegion)
	{
		// An identical instance is ignored, so repeated swaps to the same region cost nothing.
		if (textureRegion == pTextureRegion)
		{
			return;
		}

		textureRegion = pTextureRegion;
		// The sprite takes the new region's size, replacing any explicit size given at
		// construction.
		setSize(textureRegion.getWidth(), textureRegion.getHeight());
		setBlendingEnabled(true);
		// Blending is switched on, and the blend function is chosen from the new region.
		initBlendFunction(textureRegion);

		// These updates push the new size, color and texture coordinates into the vertex buffer.
		// Skipping them would keep drawing the previous region's geometry.
		this.onUpdateVertices();
		this.onUpdateColor();
		this.onUpdateTextureCoordinates();
	}

	@Override
	public ITextureRegion getTextureRegion()
	{
		// The superclass region is returned only when no region has been recorded.
		return textureRegion == null ? super.getTextureRegion() : textureRegion;
	}
}
