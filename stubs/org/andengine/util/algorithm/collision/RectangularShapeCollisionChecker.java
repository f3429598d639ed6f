// Stand-in for AndEngine's (GLES2) RectangularShapeCollisionChecker: tests on the scene-space corners of rectangular
// shapes (scale, skew, rotation and the parents' transforms applied).
package org.andengine.util.algorithm.collision;

import org.andengine.entity.shape.RectangularShape;

public class RectangularShapeCollisionChecker {
	private static final int RECTANGULARSHAPE_VERTEX_COUNT = 4;

	public static boolean checkContains(final RectangularShape pRectangularShape, final float pX, final float pY) {
		final float[] vertices = new float[2 * RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT];
		RectangularShapeCollisionChecker.fillVertices(pRectangularShape, vertices);
		return ShapeCollisionChecker.checkContains(vertices, RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT, pX, pY);
	}

	public static boolean checkCollision(final RectangularShape pRectangularShapeA, final RectangularShape pRectangularShapeB) {
		final float[] verticesA = new float[2 * RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT];
		final float[] verticesB = new float[2 * RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT];
		RectangularShapeCollisionChecker.fillVertices(pRectangularShapeA, verticesA);
		RectangularShapeCollisionChecker.fillVertices(pRectangularShapeB, verticesB);
		return ShapeCollisionChecker.checkCollision(verticesA, RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT, verticesB, RectangularShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT);
	}

	/** Writes the shape's four corners (clockwise from its local origin) in scene coordinates. */
	public static void fillVertices(final RectangularShape pRectangularShape, final float[] pVertices) {
		final float right = pRectangularShape.getWidth();
		final float bottom = pRectangularShape.getHeight();
		pVertices[0] = 0;
		pVertices[1] = 0;
		pVertices[2] = right;
		pVertices[3] = 0;
		pVertices[4] = right;
		pVertices[5] = bottom;
		pVertices[6] = 0;
		pVertices[7] = bottom;
		pRectangularShape.getLocalToSceneTransformation().transform(pVertices);
	}
}
