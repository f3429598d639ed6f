/*
 * Receives score submissions by id and achievement unlocks by identifier.
 */
package app.callbacks;

public interface ScoreReporter {
	public void submitScore(String id,float value);
	
	public void unlockAchievement(String achievement);
}
