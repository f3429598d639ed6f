// Stand-in for AndEngine's (GLES2) Transformation: a 2D affine transform (x' = a*x + c*y + tx, y' = b*x + d*y + ty),
// which the entities use to convert between local, parent and scene coordinates. "post" applies after.
package org.andengine.util.adt.transformation;

public class Transformation {
	private float a = 1, b, c, d = 1, tx, ty;

	public Transformation setToIdentity() {
		this.a = 1;
		this.b = 0;
		this.c = 0;
		this.d = 1;
		this.tx = 0;
		this.ty = 0;
		return this;
	}

	public Transformation setTo(final Transformation pTransformation) {
		this.a = pTransformation.a;
		this.b = pTransformation.b;
		this.c = pTransformation.c;
		this.d = pTransformation.d;
		this.tx = pTransformation.tx;
		this.ty = pTransformation.ty;
		return this;
	}

	/** this = this followed by (a2 b2 c2 d2 tx2 ty2) */
	private Transformation post(final float a2, final float b2, final float c2, final float d2, final float tx2, final float ty2) {
		final float na = this.a * a2 + this.b * c2;
		final float nb = this.a * b2 + this.b * d2;
		final float nc = this.c * a2 + this.d * c2;
		final float nd = this.c * b2 + this.d * d2;
		final float ntx = this.tx * a2 + this.ty * c2 + tx2;
		final float nty = this.tx * b2 + this.ty * d2 + ty2;
		this.a = na;
		this.b = nb;
		this.c = nc;
		this.d = nd;
		this.tx = ntx;
		this.ty = nty;
		return this;
	}

	public Transformation postTranslate(final float pX, final float pY) {
		this.tx += pX;
		this.ty += pY;
		return this;
	}

	public Transformation postScale(final float pScaleX, final float pScaleY) {
		return this.post(pScaleX, 0, 0, pScaleY, 0, 0);
	}

	/** Degrees, clockwise on the y-down screen. */
	public Transformation postRotate(final float pAngle) {
		final double r = Math.toRadians(pAngle);
		final float sin = (float) Math.sin(r), cos = (float) Math.cos(r);
		return this.post(cos, sin, -sin, cos, 0, 0);
	}

	public Transformation postConcat(final Transformation pT) {
		return this.post(pT.a, pT.b, pT.c, pT.d, pT.tx, pT.ty);
	}

	public Transformation setToInverse(final Transformation pT) {
		final float det = pT.a * pT.d - pT.b * pT.c;
		final float ia = pT.d / det, ib = -pT.b / det, ic = -pT.c / det, id = pT.a / det;
		final float itx = -(pT.tx * ia + pT.ty * ic);
		final float ity = -(pT.tx * ib + pT.ty * id);
		this.a = ia;
		this.b = ib;
		this.c = ic;
		this.d = id;
		this.tx = itx;
		this.ty = ity;
		return this;
	}

	/** Transforms the x/y pairs of the array in place. */
	public void transform(final float[] pVertices) {
		for (int i = 0; i + 1 < pVertices.length; i += 2) {
			final float x = pVertices[i], y = pVertices[i + 1];
			pVertices[i] = x * this.a + y * this.c + this.tx;
			pVertices[i + 1] = x * this.b + y * this.d + this.ty;
		}
	}

	@Override
	public String toString() {
		return "Transformation{[" + this.a + ", " + this.c + ", " + this.tx + "][" + this.b + ", " + this.d + ", " + this.ty + "]}";
	}
}
