/*
 * Contract for a resettable goal with title, description, reward flag and visibility.
 */
package achievement;

public interface Objective {
	public void reset();

	public boolean isFinished();

	public String getTitle();

	public String getDescription();

	public boolean isRewarded();

	public void setRewarded(boolean rewarded);

	public void setVisible(boolean visible);
}
