/*
 * Drives a collectible coin or token that pops or scatters into place, sits idle, and flies to the
 * hero once the hero comes near. popUp and scatter place it, start its tile animation and run a
 * bounce built from entity modifiers; they keep collected true until the bounce ends, so
 * onManagedUpdate holds it still meanwhile. After that, each update counts idle time toward a
 * fade-out that returns it to ItemPool, and steers it toward the target hero through a physics
 * handler whose speed grows over time. setTypeAndValue must run before placement, because it picks
 * the art and computes the shadow offsets that setPosition and setX use.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.pool.ItemPool;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class TiledCoinSprite extends EffectSprite 
{
	public static final int COIN_TYPE = 0;
	public static final int RED_TYPE = 1;
	public static final int BLUE_TYPE = 2;
    
	/**
	 * One of COIN_TYPE, RED_TYPE or BLUE_TYPE; the bounce sound and the art are chosen from it.
	 */
	private int type;
	private int value; 

    private Hero target;
    /**
     * Seconds spent idle since placement; the fade-out starts once this passes 15.
     */
    private float idleTime;
    private float chaseSpeed;
    /**
     * Seconds spent chasing; the chase speed ramps up with it.
     */
    private float chaseTime;
    private boolean chasing;
    private boolean fading;
    /**
     * While true, onManagedUpdate zeroes velocity and returns early. This holds the coin still
     * during the bounce and after collect.
     */
    private boolean collected;

    /**
     * Offsets from the coin's position to its shadow's position, computed in setTypeAndValue.
     */
    float shadowOffsetX;
    float shadowOffsetY;
    private UncoloredSprite shadow;
    
    /**
     * One array is reused, so each call to getCollisionBounds overwrites the values the previous
     * call returned.
     */
    private float[] bounds = new float[4];
    private PhysicsHandler physicsHandler = new PhysicsHandler(this);
    
	/**
	 * The shadow offsets stay at zero until setTypeAndValue computes them.
	 */
	public TiledCoinSprite(ITiledTextureRegion p, VertexBufferObjectManager vbo) 
	{ 
		super(0, 0, p, vbo);
		this.registerUpdateHandler(physicsHandler);
		shadow = new UncoloredSprite(0, 0, TextureUtils.getRegion("shadow1.png"), vbo);
		fading = false; // don't fade out
	}
	
	/**
	 * The shadow is attached before the coin itself and gets z-index 10.
	 */
	public void attachTo(IEntity entity)
	{
		entity.attachChild(shadow);
		shadow.setZIndex(10);
		entity.attachChild(this);
	}
	
	/**
	 * Setting collected stops all chase and fade logic before the coin is returned to the pool.
	 */
	public void collect()
	{
		this.fading = false;
		this.collected = true;
		
	    ItemPool.getInstance().freeTiledCoin(this);
	}
	
	/**
	 * Builds a thin band around the bottom edge, reaching width/4 above and below it. For example,
	 * x 100, y 200 and size 40×40 give bottom 240 and band height 10, so the result is [100, 140,
	 * 230, 250].
	 */
	public float[] getCollisionBounds()
	{
		float left = getX();
		float bottom = getY() + getHeight();
		float width = getWidth();
		float height = width / 4f;
		
		bounds[0] = left; // left
		bounds[1] = left + width; // right
		bounds[2] = bottom - height; // top
		bounds[3] = bottom + height; // bottom
		
		return bounds;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public UncoloredSprite getShadow()
	{
		return shadow;
	}
	
	public int getType()
	{ 
		return type;
	}
	
	public boolean isCollected()
	{
		return collected;
	}
	
	public void setTypeAndValue(int type, int value)
	{
		this.type = type;
		this.value = value;
		
		// Red and blue tokens always count as 1, whatever value was passed in; coins keep their
		// value and switch to the big art at 40 or more.
		if (type == RED_TYPE)
		{
			this.value = 1;
			changeTiledTextureRegion(TextureUtils.createTiledRegion("red_token", new ITextureRegion[] {
					TextureUtils.getRegion("red_token1.png"),
					TextureUtils.getRegion("red_token2.png"),
					TextureUtils.getRegion("red_token3.png"),
					TextureUtils.getRegion("red_token4.png")}));
		}
		else if (type == BLUE_TYPE) 
		{
			this.value = 1;
			changeTiledTextureRegion(TextureUtils.createTiledRegion("blue_token", new ITextureRegion[] {
					TextureUtils.getRegion("blue_token1.png"),
					TextureUtils.getRegion("blue_token2.png"),
					TextureUtils.getRegion("blue_token3.png"),
					TextureUtils.getRegion("blue_token4.png")}));
		}
		else 
		{
			if (value >= 40) 
			{
				changeTiledTextureRegion(TextureUtils.createTiledRegion("big_coin", new ITextureRegion[] {
						TextureUtils.getRegion("coin4.png"),
						TextureUtils.getRegion("coin5.png"),
						TextureUtils.getRegion("coin6.png"),
						TextureUtils.getRegion("coin7.png")}));
			}
			else
			{
				changeTiledTextureRegion(TextureUtils.createTiledRegion("coin", new ITextureRegion[] {
						TextureUtils.getRegion("coin2.png"),
						TextureUtils.getRegion("coin3.png"),
						TextureUtils.getRegion("coin0.png"),
						TextureUtils.getRegion("coin1.png")}));
			}
		}
		
		// These run after the texture change because the sprite's size may have changed. They
		// center the shadow under the coin and put the shadow's middle on the coin's bottom edge;
		// for example, a coin 40 wide with a shadow 30 wide gives shadowOffsetX 5.
		shadowOffsetX = getWidthScaled() * 0.5f - shadow.getWidthScaled() * 0.5f;
		shadowOffsetY = getHeightScaled() - shadow.getHeightScaled() * 0.5f;
	}
	
	public void setTarget(Hero hero)
	{
		target = hero;
		
		fading = false;
	}
	
	public void popUp(float x, float y) 
	{
		// collected blocks chasing until the bounce finishes, and fading starts the idle timer
		// that leads to the fade-out.
		collected = true;
		fading = true;
		idleTime = 0f;
		chaseTime = 0f;
		chasing = false;
		
		setPosition(x, y);
		setVisible(true);
		setAlpha(1f);
		animate(150l);

		IEntityModifier[] modifiers = new IEntityModifier[2];

		// The bounce jumps to 10 units above the start, rises to 30 above it and then drops back
		// to the start. With SCALE_FACTOR 1 and y 200, it goes 190→170 and then 170→200.
		float fromY = this.getY() - 10 * RGame.SCALE_FACTOR;
		float startY = this.getY();
		float toY = this.getY() - 30 * RGame.SCALE_FACTOR;

		this.clearEntityModifiers();

		this.setScaleCenter(this.getWidth() * .5f, this.getHeight() * .75f);

		modifiers[0] = new ParallelEntityModifier(
				new MoveYModifier(0.2f, fromY, toY, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
					{
						// The sound is chosen by type: 32 for COIN_TYPE and 15 for the others.
						if (type == 0)
						{
							SoundPlayer.play(32);
						} 
						else
						{
							SoundPlayer.play(15);
						}
					}
				}, EaseQuadOut.getInstance()),
				new ScaleModifier(0.2f, 1f, 0.85f, 1f, 1.2f, EaseQuadOut.getInstance()));

		modifiers[1] = new ParallelEntityModifier(
				new MoveYModifier(0.2f, toY, startY, EaseQuadIn.getInstance()),
				new SequenceEntityModifier(new ScaleModifier(0.25f, .85f, 1.2f, 1.2f,
						.8f, EaseQuadIn.getInstance()),
						new ScaleModifier(0.15f, 1.2f, 1f, 0.8f, 1f, EaseQuadOut.getInstance())));

		// When the whole sequence ends, clearing collected lets the coin be picked up.
		registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						collected = false;
					}
				}, modifiers));
		
		physicsHandler.setVelocity(0f, 0f);
	}
	
	public void scatter(float x, float y) {
		collected = true;
		fading = true;
		idleTime = 0f;
		chaseTime = 0f;
		chasing = false;
		
		float randX;
		float randY;
		// randX lies within ±40 units, and randY = 20 - |randX| lies within [-20, 20]. Pushing y a
		// further 20 away from zero keeps the vertical offset at least 20. For example, randX 30
		// gives randY -10, so y changes by -30.
		if (MathUtils.randomBoolean()) {
			randX = MathUtils.random(0f, 40 * RGame.SCALE_FACTOR);
			randY = 20 * RGame.SCALE_FACTOR - randX;
		} else {
			randX = -MathUtils.random(0f, 40 * RGame.SCALE_FACTOR);
			randY = 20 * RGame.SCALE_FACTOR + randX;
		}

		x = x + randX;
		if (randY < 0) {
			y = y + randY - 20 * RGame.SCALE_FACTOR;
		} else {
			y = y + randY + 20 * RGame.SCALE_FACTOR;
		}

		setPosition(x, y);
		setVisible(true);
		setAlpha(1f);
		animate(150l);

		IEntityModifier[] modifiers = new IEntityModifier[2];

		float fromY = this.getY() - 10 * RGame.SCALE_FACTOR;
		float startY = this.getY();
		float toY = this.getY() - 50 * RGame.SCALE_FACTOR;

		// The z-index follows the coin's bottom edge, so coins lower on screen sort in front.
		this.setZIndex((int) (startY + getHeight()));

		this.clearEntityModifiers();

		this.setScaleCenter(this.getWidth() * .5f, this.getHeight() * .75f);

		modifiers[0] = new ParallelEntityModifier(
				new MoveYModifier(0.3f, fromY, toY, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (type == 0)
						{
							SoundPlayer.play(32);
						} 
						else
						{
							SoundPlayer.play(15);
						}
					}
				}, EaseQuadOut.getInstance()),
				new ScaleModifier(0.2f, 1f, 0.85f, 1f, 1.2f, EaseQuadOut.getInstance()));

		modifiers[1] = new ParallelEntityModifier(
				new MoveYModifier(0.3f, toY, startY, EaseQuadIn.getInstance()),
				new SequenceEntityModifier(new DelayModifier(0.1f),
						new ScaleModifier(0.25f, .85f, 1.2f, 1.2f, .8f, EaseQuadIn.getInstance()),
						new ScaleModifier(0.15f, 1.2f, 1f, 0.8f, 1f, EaseQuadOut.getInstance())));

		registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						collected = false;
					}
				}, modifiers));

		// A horizontal drift of three times randX over 0.6 s runs alongside the vertical bounce.
		registerEntityModifier(new MoveXModifier(0.6f, this.getX(), this.getX() + randX * 3));
	
		physicsHandler.setVelocity(0f, 0f);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		
		// Updates expect a target to be set. Movement stops while the hero attacks or is hidden;
		// idle time does not advance then either.
		if (collected || target.isAttacking() || !target.isVisible()) 
		{
			physicsHandler.setVelocity(0f, 0f);
			
			return;
		}
		
		if (fading) // no longer needed, fade out and remove
		{
			idleTime += pSecondsElapsed;
			
			// The coin fades over 0.2 s and then frees itself to the pool. fading is cleared so
			// the fade modifier is registered only once.
			if (idleTime > 15f)
			{
				registerEntityModifier(new AlphaModifier(0.2f, 1f, 0, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						ItemPool.getInstance().freeTiledCoin((TiledCoinSprite) pItem);
					}
				}));
				
				idleTime = 0f;
				fading = false;
			}
		}
		
		if (chasing)
		{
			chaseTime += pSecondsElapsed;
			// Speed grows by 1000 units per second from 500 and reaches the 1500 cap after 1 s of
			// chasing.
			chaseSpeed = 500f * RGame.SCALE_FACTOR + 1000f * RGame.SCALE_FACTOR * chaseTime; // accelerate
			if (chaseSpeed > 1500f * RGame.SCALE_FACTOR) // limit max speed
				chaseSpeed = 1500f * RGame.SCALE_FACTOR;
			
			float deltaX = target.getX() - (this.mX + mWidth * 0.5f);
			// The vertical distance is doubled before the angle is taken and the vertical velocity
			// is halved afterwards. This moves the coin through the same squashed space as the
			// elliptic range, where vertical distances count double.
			float deltaY = (target.getY() - (this.mY + mHeight)) * 2;
			float angle = MathUtils.atan2(deltaY, deltaX);
			
			physicsHandler.setVelocity(chaseSpeed * MathUtils.cos(angle), chaseSpeed * MathUtils.sin(angle) / 2);
		}
		else
		{
			// Elliptic pickup range around the hero: the vertical radius is half the horizontal one
			float deltaX = this.mX + mWidth * 0.5f - target.getX();
			float deltaY = this.mY + mHeight - target.getY();
			// While the hero is in the invisible state, the coin chases regardless of distance.
			if (target.isInvisibleState())
			{
				chasing = true;
				chaseTime = 0f;
				chaseSpeed = 500f * RGame.SCALE_FACTOR;
			}
			else 
			{
				// Base radius 150; a coin bonus raises it to 200, and a war machine sets 250
				// because it is checked last. a and b are squared radii with b = a/4, so the
				// vertical radius is half the horizontal one. Example at radius 150: an offset of
				// 100 right and 30 below gives 10000/22500 + 900/5625 ≈ 0.60 < 1, so the coin
				// starts chasing.
				float a = 150f * RGame.SCALE_FACTOR;
				if (((CharacterData) target.getData()).getCoinBonus() > 0) // coin bonus widens the range
				{
					a = 200f * RGame.SCALE_FACTOR;
				}
				if(target.isInWarMachine())
				{
					a = 250f * RGame.SCALE_FACTOR;
				}
				a = a * a;
				float b = a / 4;
				
				if (deltaX * deltaX / a + deltaY * deltaY / b < 1) // in range of chasing
				{
					chasing = true;
					chaseTime = 0f;
					chaseSpeed = 500f * RGame.SCALE_FACTOR;
				}
			}
		}
	}
	
	/**
	 * Returns the coin to a still, unplaced state with value -1 until setTypeAndValue runs. Chase
	 * state is cleared later by popUp and scatter, not here.
	 */
	@Override
	public void reset()
	{
		physicsHandler.setVelocity(0f, 0f);
		physicsHandler.setAcceleration(0f);
		
		collected = false;
		fading = false;
		idleTime = 0f;
		value = -1;
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		// The shadow follows every move, using the offsets from setTypeAndValue.
		super.setPosition(x, y);
		
		shadow.setPosition(x + shadowOffsetX, y + shadowOffsetY);
	}
	
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		
		// A hidden coin also skips updates, so none of its chase, fade or animation logic runs.
		setIgnoreUpdate(!pVisible);
	}
	
	@Override
	public void setX(float pX)
	{
		super.setX(pX);
		
		shadow.setX(pX + shadowOffsetX);
	}
}
