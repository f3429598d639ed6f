/*
 * Listener with a dispose method plus two callbacks that take a boolean or an action, reporter and
 * value.
 */
package app.callbacks;

public interface ReportListener {
	public void dispose();
	public void b(boolean enabled);
	public void a(String action, ScoreReporter reporter, float value);
}
