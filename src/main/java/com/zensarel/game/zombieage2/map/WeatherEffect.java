/*
 * Renders a weather layer of snow, rain, leaves or paper scraps as one sprite batch, fed from a
 * fixed pool of 80 reusable particles. setWeatherType picks the texture or textures, draws a
 * random count of live particles and resets the whole pool. Each update moves the first
 * particleCount particles by a fixed step per frame, queues one draw for each, and submits the
 * batch once. onManagedDraw then chooses the matrix setup for that type. The particles read the
 * outer weatherType, camera, margin, swayRange and regions, and a negative weatherType stops both
 * update and draw.
 */
package com.zensarel.game.zombieage2.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.BatchSpriteGroup;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.Logger;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

public class WeatherEffect extends BatchSpriteGroup {

	/**
	 * Only leaf and paper particles read this. Until setParticleRegions replaces it, it holds
	 * three nulls.
	 */
	private ITextureRegion[] particleRegions;
	private ITextureRegion particleRegion;

	private float anchorX;
	private float anchorY;

	/**
	 * The pool is built once and never resized. Only indexes below particleCount are moved and
	 * drawn.
	 */
	private Array<WeatherParticle> particles;

	public static final int TYPE_SNOW_LIGHT = 0;
	public static final int TYPE_RAIN_LIGHT = 1;
	public static final int TYPE_SNOW_HEAVY = 2;
	public static final int TYPE_RAIN_HEAVY = 3;
	public static final int TYPE_LEAF = 4;
	public static final int TYPE_PAPER = 5;

	/**
	 * Stays 0 until computeWindFactor runs, so applyWind keeps the group at x = 0 until then.
	 */
	private float windFactor;

	/**
	 * Defaults to 0, which is light snow, but particleCount stays 0 until setWeatherType runs, so
	 * nothing is drawn before then.
	 */
	private int weatherType;
	private int particleCount;

	private boolean isRainy;
	private boolean isMoving;
	private boolean isVisible;

	private Camera camera;
	/**
	 * Both are scaled by the device factor; at a factor of 1.5, margin is 30 and swayRange is 300.
	 */
	private float margin;
	private float swayRange;

	public WeatherEffect(float anchorX, float anchorY) {
		// A batch capacity of 85 covers all 80 pool particles, so every live particle fits in one
		// submit.
		super(TextureUtils.getRegion("snow.png").getTexture(), 85, RGame.vbo);

		particleRegions = new ITextureRegion[3];
		particleRegion = TextureUtils.getRegion("snow.png");

		this.anchorX = anchorX;
		this.anchorY = anchorY;

		particles = new Array<WeatherEffect.WeatherParticle>();

		// With 80 particles the live counts are: light snow 20 to 40, light rain 13 to 20, heavy
		// snow 40 to 53, heavy rain 20 to 32, all from integer division.
		for (int i = 0; i < 80; i++)
			particles.add(new WeatherParticle());

		camera = RGame.getContext().getCamera();
		margin = 20 * RGame.SCALE_FACTOR;
		swayRange = 200 * RGame.SCALE_FACTOR;
	}

	private void setParticleRegion(ITextureRegion textureRegion) {

		// The batch binds a single texture, so the texture is swapped only when the new region
		// lives on a different one.
		if (mTexture != textureRegion.getTexture()) {
			setTexture(textureRegion.getTexture());
		}
		particleRegion = textureRegion;
	}

	private void setParticleRegions(ITextureRegion[] textureRegions) {
		// Only the first region's texture is bound, so the other regions in the array draw
		// correctly only when they share that texture.
		if (mTexture != textureRegions[0].getTexture()) {
			setTexture(textureRegions[0].getTexture());
		}
		particleRegions = textureRegions;
	}

	public void setWeatherType(int type) {
		Logger.error("Weather::load()", type);
		this.weatherType = type;
		// A negative type is stored before returning, so update and draw both turn off, and the
		// particles keep their old state.
		if (type < 0) {
			return;
		}
		switch (type) {
		case TYPE_SNOW_LIGHT:
			setParticleRegion(TextureUtils.getRegion("snow.png"));
			// MathUtils.random(int, int) includes both ends.
			particleCount = MathUtils.random(particles.size / 4, particles.size / 2);
			break;

		case TYPE_RAIN_LIGHT:
			setParticleRegion(TextureUtils.getRegion("rain.png"));
			particleCount = MathUtils.random(particles.size / 6, particles.size / 4);
			isRainy = true;
			break;

		case TYPE_SNOW_HEAVY:
			setParticleRegion(TextureUtils.getRegion("snow.png"));
			particleCount = MathUtils.random(particles.size / 2, particles.size * 2 / 3);
			break;

		case TYPE_RAIN_HEAVY:
			setParticleRegion(TextureUtils.getRegion("rain.png"));
			particleCount = MathUtils.random(particles.size / 4, particles.size * 2 / 5);
			isRainy = true;
			break;

		case TYPE_LEAF:
			// The regions must be set before the reset loop below, because leaf and paper resets
			// pick from particleRegions.
			ITextureRegion[] leafRegions = new ITextureRegion[] { TextureUtils.getRegion("leaf_3.png"), TextureUtils.getRegion("leaf_4.png"), TextureUtils.getRegion("leaf_5.png"), TextureUtils.getRegion("leaf_6.png"), };
			particleCount = MathUtils.random(2, 4);
			setParticleRegions(leafRegions);
			break;

		case TYPE_PAPER:
			ITextureRegion[] paperRegions = new ITextureRegion[] { TextureUtils.getRegion("paper_0.png"), TextureUtils.getRegion("paper_1.png"), TextureUtils.getRegion("paper_2.png"), TextureUtils.getRegion("paper_3.png") };
			particleCount = MathUtils.random(2, 3);
			setParticleRegions(paperRegions);
			break;

		default:
			break;
		}

		// All 80 particles are reset, not just the live ones, so every slot carries state for the
		// current type.
		for (int i = 0; i < particles.size; i++) {
			particles.get(i).reset();
		}
	}

	public void applyWind(float winForce) {
		// Shifts the whole group sideways; for example, a factor of 4 and a force of 2 give x = 8.
		// Rain ignores this offset when it draws.
		setX(windFactor * winForce);
	}

	public void computeWindFactor(float windLine, float margin) {
		// The margin parameter shadows the field. For example, windLine 300, anchorX 100 and
		// margin 50 give a factor of 4.
		windFactor = (windLine - this.anchorX) / margin;
	}

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		if (weatherType < 0) {
			return;
		}
		// Non-rain types draw through the group's own model-view, including the wind offset, and
		// that matrix is restored afterwards.
		if (weatherType != TYPE_RAIN_LIGHT && weatherType != TYPE_RAIN_HEAVY) {
			pGLState.pushModelViewGLMatrix();
			super.onManagedDraw(pGLState, pCamera);
			pGLState.popModelViewGLMatrix();
		} else {
			// Rain: Draw with World coordinates
			pGLState.pushProjectionGLMatrix();
			// Rain draws with the camera's scene matrix and an identity model-view, so its
			// coordinates, which lie in 0..CAMERA_WIDTH by 0..CAMERA_HEIGHT, are used as they are.
			pCamera.onApplyCameraSceneMatrix(pGLState);
			pGLState.loadModelViewGLMatrixIdentity();
			super.onManagedDraw(pGLState, pCamera);
			pGLState.popProjectionGLMatrix();
		}
	}

	@Override
	public void onManagedUpdate(float second) {
		if (weatherType < 0) {
			return;
		}
		super.onManagedUpdate(second);
		// draw only queues sprites; the single submit after the loop sends the whole batch.
		if (particleCount > 0) {
			for (int i = 0; i < particleCount; i++) {
				WeatherParticle p = particles.get(i);
				p.update(second);

				if (weatherType == TYPE_LEAF || weatherType == TYPE_PAPER) {
					// Leaves and paper each carry their own region, while snow and rain share
					// particleRegion. The size is region size times scale, so a 16-pixel region at
					// scale 0.5 draws at 8.
					draw(p.texture, p.positionX, p.positionY, p.texture.getWidth() * p.scaleX, p.texture.getHeight() * p.scaleY, p.angle, 1f, 1f, 1f, p.flipped);
				} else {
					draw(particleRegion, p.positionX, p.positionY, particleRegion.getWidth() * p.scaleX, particleRegion.getHeight() * p.scaleY, p.angle, 1f, 1f, 1f, p.flipped);
				}
			}

			submit();
		}
	}

	/**
	 * A non-static inner class, so each particle reads the outer class's current weatherType,
	 * camera, margin and regions.
	 */
	class WeatherParticle {
		public float positionX;
		public float positionY;
		private float velocityX;
		private float velocityY;
		private float angle;
		/**
		 * baseX and posY hold the position before sway. positionX and positionY are what gets
		 * drawn.
		 */
		private float baseX;
		private float posY;
		private float spin;
		private float swayAmplitude;
		public float scaleX;
		public float scaleY;
		public float flipped;
		private ITextureRegion texture;

		public void reset() {
			final Random rnd = new Random();
			switch (weatherType) {
			case TYPE_SNOW_LIGHT:
			case TYPE_SNOW_HEAVY:
				velocityX = rnd.nextFloat() + 0.1f;
				velocityY = 2.5f * rnd.nextFloat() + 0.5f;
				swayAmplitude = 2.0f * rnd.nextFloat() + 0.1f;
				scaleX = scaleY = MathUtils.random(0.3f, 0.8f);
				// For example, a scale of 0.3 gives 0.7 here.
				flipped = 1f - scaleX;
				baseX = MathUtils.random(camera.getXMin(), camera.getXMax());
				posY = MathUtils.random(camera.getYMin(), camera.getYMax());
				break;

			case TYPE_RAIN_LIGHT:
			case TYPE_RAIN_HEAVY:
				angle = 12f;
				float vel = MathUtils.random(15f, 30f);
				// At 12 degrees, a speed of 20 gives roughly 4.16 sideways and 19.56 down, and a
				// scale of about 0.67, which the next line stretches vertically by up to 1.2.
				velocityX = vel * MathUtils.sinDeg(angle);
				velocityY = vel * MathUtils.cosDeg(angle);
				baseX = MathUtils.random(0f, RGame.CAMERA_WIDTH);
				posY = MathUtils.random(0f, RGame.CAMERA_HEIGHT);
				scaleX = scaleY = vel / 30f;
				scaleY *= MathUtils.random(1.0f, 1.2f);
				flipped = 1f;
				break;

			case TYPE_LEAF:
				texture = particleRegions[MathUtils.random(0, particleRegions.length - 1)];
				angle = MathUtils.random(0, 360);
				velocityY = MathUtils.random(2.0f, 4.0f);
				velocityX = MathUtils.random(1.0f, 2.0f);
				swayAmplitude = MathUtils.random(1.0f, 2.0f);
				scaleX = scaleY = MathUtils.random(0.8f, 1.1f);
				spin = MathUtils.random(1.0f, 3.0f);
				// random(0, 2) returns 0, 1 or 2, so only a roll of 0 sets this to 1f, a
				// one-in-three chance.
				flipped = (1 > MathUtils.random(0, 2)) ? 1f : 0f;

				baseX = MathUtils.random(camera.getXMin(), camera.getXMax());
				// Leaves start one margin above the top of the view.
				posY = camera.getYMin() - margin;
				break;

			case TYPE_PAPER:
				texture = particleRegions[MathUtils.random(0, particleRegions.length - 1)];
				angle = MathUtils.random(0, 360);
				velocityY = MathUtils.random(0.5f, 1.5f);
				velocityX = MathUtils.random(6.0f, 10.0f);
				swayAmplitude = MathUtils.random(1.0f, 2.0f);
				scaleX = scaleY = MathUtils.random(0.75f, 1.0f);
				spin = MathUtils.random(2.0f, 5.0f);
				flipped = (1 > MathUtils.random(0, 2)) ? 1f : 0f;

				posY = MathUtils.random(camera.getYMin() + 6 * margin, camera.getYMax() - 4 * margin);
				// Paper starts one to four margins beyond the right edge and travels left.
				baseX = MathUtils.random(margin, 4 * margin) + camera.getXMax();
				break;

			default:
				break;
			}

			positionX = baseX;
			positionY = posY;

			// Scaling happens after the type branch, so every type gets it once here, and respawns
			// in update scale their own new values.
			velocityX *= RGame.SCALE_FACTOR;
			velocityY *= RGame.SCALE_FACTOR;
			swayAmplitude *= RGame.SCALE_FACTOR;
		}

		/**
		 * The second argument is ignored, so all motion is per frame rather than per second.
		 */
		public void update(float second) {
			switch (weatherType) {
			case TYPE_SNOW_LIGHT:
			case TYPE_SNOW_HEAVY:
				// X+
				// Y+
				baseX += velocityX;
				posY += velocityY;
				// positionX is never reset to baseX, so the sway adds up. It swings with a period
				// of 360 units of baseX travel.
				positionX += swayAmplitude * Math.cos(baseX * MathUtils.degreesToRadians);
				positionY = posY;
				// A flake that falls below the view respawns anywhere across it. One that drifts
				// past the left limit respawns near the right edge, and one past the right limit
				// respawns near the left. Its speeds are kept.
				if (positionY > camera.getYMax() + margin || positionX < (-swayRange + camera.getXMin()) || positionX > (swayRange + camera.getXMax())) {
					if (positionY > camera.getYMax() + margin) {
						positionX = MathUtils.random(camera.getXMin(), camera.getXMax());
					} else if (positionX < -swayRange + camera.getXMin()) {
						positionX = MathUtils.random(-swayRange, swayRange) + camera.getXMax();
					} else {
						positionX = MathUtils.random(-swayRange, swayRange) + camera.getXMin();
					}
					posY = positionY = camera.getYMin();
					// Restarting baseX at the new x makes the sway phase continue from the respawn
					// point.
					baseX = positionX;
				}
				break;

			case TYPE_RAIN_LIGHT:
			case TYPE_RAIN_HEAVY:
				// X-
				// Y+
				baseX -= velocityX;
				posY += velocityY;

				positionX = baseX;
				positionY = posY;
				// Rain wraps inside the fixed screen box rather than camera bounds, and it allows
				// twice the margin on the right.
				if (positionY > RGame.CAMERA_HEIGHT + margin || positionX < -margin || positionX > RGame.CAMERA_WIDTH + 2 * margin) {
					positionX = MathUtils.random(0f, RGame.CAMERA_WIDTH);
					posY = positionY = -margin;
					baseX = positionX;
				}
				break;

			case TYPE_LEAF:
				// X-
				// Y+
				baseX = baseX - velocityX;
				posY = posY + velocityY;

				positionX = baseX;
				positionY = posY;

				// The sway is recomputed from baseX every frame, so it wobbles within
				// swayAmplitude instead of building up.
				positionX = (float) (positionX - swayAmplitude * Math.cos(positionX * MathUtils.degreesToRadians));
				if (positionY > camera.getYMax() + margin || positionX < (-margin + camera.getXMin()) || positionX > (2 * margin + camera.getXMax())) {
					texture = particleRegions[MathUtils.random(0, particleRegions.length - 1)];
					if (positionY > camera.getYMax() + margin) {
						positionX = MathUtils.random(camera.getXMin() + 2 * margin, camera.getXMax() + 2 * margin);
					} else if (positionX < -margin + camera.getXMin()) {
						positionX = MathUtils.random(-margin, 2 * margin) + camera.getXMax();
					} else {
						positionX = MathUtils.random(-margin, 2 * margin) + camera.getXMin();
					}
					positionY = camera.getYMin() - margin;
					angle = MathUtils.random(0, 360);
					velocityY = MathUtils.random(2.0f, 4.0f) * RGame.SCALE_FACTOR;
					// Respawned leaves draw sideways speed from 1 to 3, wider than the 1 to 2 that
					// reset uses.
					velocityX = MathUtils.random(1.0f, 3.0f) * RGame.SCALE_FACTOR;
					swayAmplitude = MathUtils.random(1.0f, 2.0f) * RGame.SCALE_FACTOR;
					scaleX = scaleY = MathUtils.random(0.8f, 1.1f);
					spin = MathUtils.random(1.0f, 3.0f);
					flipped = (MathUtils.randomBoolean()) ? 1f : 0f;

					posY = positionY;
					baseX = positionX;
				}
				// spin adds a fixed number of degrees each frame, including the frame of a
				// respawn.
				angle += spin;
				break;

			case TYPE_PAPER:
				// X-
				// Y+
				baseX -= velocityX;
				posY += velocityY;
				positionX = baseX;
				positionY = posY;
				// Paper sways vertically, as a function of its own y position.
				positionY = (float) (positionY + swayAmplitude * Math.cos(positionY * MathUtils.degreesToRadians));
				// Paper uses the wider swayRange bounds, with twice that range allowed on the
				// right.
				if (positionY > camera.getYMax() + margin || positionX < (-swayRange + camera.getXMin()) || positionX > (2 * swayRange + camera.getXMax())) {
					texture = particleRegions[MathUtils.random(0, particleRegions.length - 1)];
					positionY = MathUtils.random(camera.getYMin() + 6 * margin, camera.getYMax() - 4 * margin);
					positionX = MathUtils.random(margin, 4 * margin) + camera.getXMax();
					angle = MathUtils.random(0, 360);
					velocityY = MathUtils.random(0.5f, 1.5f) * RGame.SCALE_FACTOR;
					velocityX = MathUtils.random(6.0f, 10.0f) * RGame.SCALE_FACTOR;
					swayAmplitude = MathUtils.random(1.0f, 2.0f) * RGame.SCALE_FACTOR;
					scaleX = scaleY = MathUtils.random(0.75f, 1.0f);
					flipped = (MathUtils.randomBoolean()) ? 1f : 0f;
					spin = MathUtils.random(2.0f, 5.0f);
					posY = positionY;
					baseX = positionX;
				}
				angle += spin;
				break;

			default:
				break;
			}
		}
	}
}
