// Stand-in for AndEngine's (GLES2) ShapeCollisionChecker: real polygon tests on x/y vertex arrays (point in polygon
// by the even-odd rule; two polygons collide when edges cross or one holds the other).
package org.andengine.util.algorithm.collision;

public class ShapeCollisionChecker {
	public static boolean checkContains(final float[] pVertices, final int pVertexCount, final float pX, final float pY) {
		boolean inside = false;
		for (int i = 0, j = pVertexCount - 1; i < pVertexCount; j = i++) {
			final float xi = pVertices[2 * i], yi = pVertices[2 * i + 1];
			final float xj = pVertices[2 * j], yj = pVertices[2 * j + 1];
			if ((yi > pY) != (yj > pY) && pX < (xj - xi) * (pY - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	public static boolean checkCollision(final float[] pVerticesA, final int pVertexCountA, final float[] pVerticesB, final int pVertexCountB) {
		for (int a = 0; a < pVertexCountA; a++) {
			final int a2 = (a + 1) % pVertexCountA;
			for (int b = 0; b < pVertexCountB; b++) {
				final int b2 = (b + 1) % pVertexCountB;
				if (ShapeCollisionChecker.checkLineCollision(pVerticesA[2 * a], pVerticesA[2 * a + 1], pVerticesA[2 * a2], pVerticesA[2 * a2 + 1], pVerticesB[2 * b], pVerticesB[2 * b + 1], pVerticesB[2 * b2], pVerticesB[2 * b2 + 1])) {
					return true;
				}
			}
		}
		return (pVertexCountB > 0 && ShapeCollisionChecker.checkContains(pVerticesA, pVertexCountA, pVerticesB[0], pVerticesB[1]))
				|| (pVertexCountA > 0 && ShapeCollisionChecker.checkContains(pVerticesB, pVertexCountB, pVerticesA[0], pVerticesA[1]));
	}

	/** Whether segment 1-2 and segment 3-4 touch or cross. */
	public static boolean checkLineCollision(final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final float pX4, final float pY4) {
		final int d1 = ShapeCollisionChecker.relativeCCW(pX3, pY3, pX4, pY4, pX1, pY1);
		final int d2 = ShapeCollisionChecker.relativeCCW(pX3, pY3, pX4, pY4, pX2, pY2);
		final int d3 = ShapeCollisionChecker.relativeCCW(pX1, pY1, pX2, pY2, pX3, pY3);
		final int d4 = ShapeCollisionChecker.relativeCCW(pX1, pY1, pX2, pY2, pX4, pY4);
		return d1 * d2 <= 0 && d3 * d4 <= 0;
	}

	/** Which side of the line 1-2 the point lies on: -1, 0 (on the segment's line within it) or 1. */
	public static int relativeCCW(final float pX1, final float pY1, final float pX2, final float pY2, float pPX, float pPY) {
		final float dx = pX2 - pX1, dy = pY2 - pY1;
		pPX -= pX1;
		pPY -= pY1;
		float ccw = pPX * dy - pPY * dx;
		if (ccw == 0) {
			ccw = pPX * dx + pPY * dy;
			if (ccw > 0) {
				pPX -= dx;
				pPY -= dy;
				ccw = pPX * dx + pPY * dy;
				if (ccw < 0) {
					ccw = 0;
				}
			}
		}
		return ccw < 0 ? -1 : (ccw > 0 ? 1 : 0);
	}
}
