/*
 * Screen contract exposing show, a ReportListener, a market link string.
 */
package app.callbacks;

public interface ScreenController {
	public final static int DEFAULT_STATE = 0;
	public void show();
	public ReportListener getListener();
	public String getMarketLink();
}
