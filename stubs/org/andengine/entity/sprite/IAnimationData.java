// Stand-in for AndEngine's (GLES2) IAnimationData: a frame animation's durations (ms), frames or first/last frame,
// and loop count (LOOP_CONTINUOUS = endless, 0 = play once).
package org.andengine.entity.sprite;

public interface IAnimationData {
	public static final int LOOP_CONTINUOUS = -1;

	public long[] getFrameDurations();
	public int getLoopCount();
	public int[] getFrames();
	public int getFrameCount();
	public int getFirstFrameIndex();
	/** In nanoseconds. */
	public long getAnimationDuration();
	/** @param pAnimationProgress nanoseconds into the current pass. */
	public int calculateCurrentFrameIndex(final long pAnimationProgress);

	public void set(final long pFrameDurationEach, final int pFrameCount);
	public void set(final long pFrameDurationEach, final int pFrameCount, final boolean pLoop);
	public void set(final long pFrameDurationEach, final int pFrameCount, final int pLoopCount);
	public void set(final long[] pFrameDurations);
	public void set(final long[] pFrameDurations, final boolean pLoop);
	public void set(final long[] pFrameDurations, final int pLoopCount);
	public void set(final long[] pFrameDurations, final int pFirstFrameIndex, final int pLastFrameIndex, final boolean pLoop);
	public void set(final long[] pFrameDurations, final int pFirstFrameIndex, final int pLastFrameIndex, final int pLoopCount);
	public void set(final long[] pFrameDurations, final int[] pFrames);
	public void set(final long[] pFrameDurations, final int[] pFrames, final boolean pLoop);
	public void set(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount);
	public void set(final IAnimationData pAnimationData);
}
