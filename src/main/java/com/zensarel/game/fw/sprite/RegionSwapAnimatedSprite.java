/*
 * Wraps AnimatedSprite so that its tiled texture region can be replaced in place.
 * setTiledTextureRegion stops the animation, resizes the sprite to the new region, sets up
 * blending for it, and refreshes the vertex, color and texture-coordinate data.
 * getTiledTextureRegion returns the swapped-in region once one is set, and otherwise the one held
 * by AnimatedSprite. Constructors that take a manager but no draw type use DrawType.DYNAMIC.
 */
package com.zensarel.game.fw.sprite;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Animated sprite whose tiled texture region can be swapped at runtime
 * without creating a new sprite.
 */
public class RegionSwapAnimatedSprite extends AnimatedSprite
{
	private ITiledTextureRegion tiledTextureRegion;

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject)
	{
		// Passes the default position, color and texture-coordinate shader, but does not record
		// the region, so the field stays null.
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject,
				PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject,
			ShaderProgram pShaderProgram)
	{
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
		// Of all the constructors, only this one stores the region in the field. The others leave
		// it null until the first swap.
		tiledTextureRegion = pTiledTextureRegion;
	}

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// The dynamic draw type is the default wherever a buffer manager is given without a draw
		// type.
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.DYNAMIC);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			ShaderProgram pShaderProgram)
	{
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.DYNAMIC,
				pShaderProgram);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType)
	{
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType, ShaderProgram pShaderProgram)
	{
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject)
	{
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, ShaderProgram pShaderProgram)
	{
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.DYNAMIC);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.DYNAMIC, pShaderProgram);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public RegionSwapAnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram)
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public void setTiledTextureRegion(ITiledTextureRegion pTiledTextureRegion)
	{
		// The check compares instances, not contents. Since most constructors leave the field
		// null, a first call with the sprite's current region still goes through and stops the
		// animation.
		if (tiledTextureRegion == pTiledTextureRegion)
		{
			return;
		}

		// The animation is stopped at tile index 0, so the new region starts on its first tile.
		stopAnimation(0);
		tiledTextureRegion = pTiledTextureRegion;
		// The size comes from the new region, which replaces any custom size given to a
		// constructor.
		setSize(tiledTextureRegion.getWidth(), tiledTextureRegion.getHeight());
		setBlendingEnabled(true);
		// The blend function is chosen from the new region, for example its premultiplied-alpha
		// setting.
		initBlendFunction(tiledTextureRegion);
		
		// These three updates rebuild the buffer data from the new size, color and region. Without
		// them the old geometry and texture coordinates would still be drawn.
		this.onUpdateVertices();
		this.onUpdateColor();
		this.onUpdateTextureCoordinates();
	}

	@Override
	public ITiledTextureRegion getTiledTextureRegion() 
	{
		// A null field means no swap has happened, and no region was recorded by the constructor
		// used, so the superclass region is returned.
		return tiledTextureRegion == null ? super.getTiledTextureRegion()
				: tiledTextureRegion;
	}

}
