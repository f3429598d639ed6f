// Stand-in for AndEngine's (GLES2) AnimationData: frame durations in milliseconds, either explicit frames or a run
// from a first frame, a loop count, and the frame shown at a point of a pass.
package org.andengine.entity.sprite;

import java.util.Arrays;

public class AnimationData implements IAnimationData {
	private static final long NANOSECONDS_PER_MILLISECOND = 1000000;

	private int mFrameCount;
	private int[] mFrames;
	private long[] mFrameDurations;
	private int mFirstFrameIndex;
	private int mLoopCount;
	private long[] mFrameEndsInNanoseconds;
	private long mAnimationDuration;

	public AnimationData() {
	}

	@Override
	public long[] getFrameDurations() {
		return this.mFrameDurations;
	}

	@Override
	public int getLoopCount() {
		return this.mLoopCount;
	}

	@Override
	public int[] getFrames() {
		return this.mFrames;
	}

	@Override
	public int getFrameCount() {
		return this.mFrameCount;
	}

	@Override
	public int getFirstFrameIndex() {
		return this.mFirstFrameIndex;
	}

	@Override
	public long getAnimationDuration() {
		return this.mAnimationDuration;
	}

	@Override
	public int calculateCurrentFrameIndex(final long pAnimationProgress) {
		final long[] ends = this.mFrameEndsInNanoseconds;
		// This stub wraps the progress by the total duration, so with frames of 100 ms and 200 ms
		// a progress of 350 ms becomes 50 ms and gives frame 0, and a zero total counts as
		// progress 0; AndEngine's AnimationData compares the raw progress with the frame ends, so
		// anything past the last end gives the last frame.
		final long progress = this.mAnimationDuration > 0 ? pAnimationProgress % this.mAnimationDuration : 0;
		for (int i = 0; i < ends.length; i++) {
			if (ends[i] > progress) {
				return i;
			}
		}
		return ends.length - 1;
	}

	@Override
	public void set(final long pFrameDurationEach, final int pFrameCount) {
		this.set(pFrameDurationEach, pFrameCount, true);
	}

	@Override
	public void set(final long pFrameDurationEach, final int pFrameCount, final boolean pLoop) {
		this.set(pFrameDurationEach, pFrameCount, pLoop ? LOOP_CONTINUOUS : 0);
	}

	@Override
	public void set(final long pFrameDurationEach, final int pFrameCount, final int pLoopCount) {
		final long[] durations = new long[pFrameCount];
		Arrays.fill(durations, pFrameDurationEach);
		this.set(durations, pLoopCount);
	}

	@Override
	public void set(final long[] pFrameDurations) {
		this.set(pFrameDurations, true);
	}

	@Override
	public void set(final long[] pFrameDurations, final boolean pLoop) {
		this.set(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0);
	}

	@Override
	public void set(final long[] pFrameDurations, final int pLoopCount) {
		this.set(pFrameDurations, 0, pFrameDurations.length - 1, pLoopCount);
	}

	@Override
	public void set(final long[] pFrameDurations, final int pFirstFrameIndex, final int pLastFrameIndex, final boolean pLoop) {
		this.set(pFrameDurations, pFirstFrameIndex, pLastFrameIndex, pLoop ? LOOP_CONTINUOUS : 0);
	}

	@Override
	public void set(final long[] pFrameDurations, final int pFirstFrameIndex, final int pLastFrameIndex, final int pLoopCount) {
		final int frameCount = pLastFrameIndex - pFirstFrameIndex + 1;
		if (frameCount != pFrameDurations.length) {
			throw new IllegalArgumentException(pFrameDurations.length + " durations for " + frameCount + " frames");
		}
		this.set(pFrameDurations, frameCount, null, pFirstFrameIndex, pLoopCount);
	}

	@Override
	public void set(final long[] pFrameDurations, final int[] pFrames) {
		this.set(pFrameDurations, pFrames, true);
	}

	@Override
	public void set(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop) {
		this.set(pFrameDurations, pFrames, pLoop ? LOOP_CONTINUOUS : 0);
	}

	@Override
	public void set(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		if (pFrames.length != pFrameDurations.length) {
			throw new IllegalArgumentException(pFrameDurations.length + " durations for " + pFrames.length + " frames");
		}
		this.set(pFrameDurations, pFrames.length, pFrames, 0, pLoopCount);
	}

	@Override
	public void set(final IAnimationData pAnimationData) {
		this.set(pAnimationData.getFrameDurations(), pAnimationData.getFrameCount(), pAnimationData.getFrames(), pAnimationData.getFirstFrameIndex(), pAnimationData.getLoopCount());
	}

	private void set(final long[] pFrameDurations, final int pFrameCount, final int[] pFrames, final int pFirstFrameIndex, final int pLoopCount) {
		if (pFrameCount < 1) {
			throw new IllegalArgumentException("An animation needs at least one frame.");
		}
		this.mFrameDurations = pFrameDurations.clone();
		this.mFrameCount = pFrameCount;
		this.mFrames = pFrames == null ? null : pFrames.clone();
		this.mFirstFrameIndex = pFirstFrameIndex;
		this.mLoopCount = pLoopCount;
		this.mFrameEndsInNanoseconds = new long[pFrameCount];
		long end = 0;
		for (int i = 0; i < pFrameCount; i++) {
			end += pFrameDurations[i] * NANOSECONDS_PER_MILLISECOND;
			this.mFrameEndsInNanoseconds[i] = end;
		}
		this.mAnimationDuration = end;
	}
}
