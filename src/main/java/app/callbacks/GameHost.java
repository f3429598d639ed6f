/*
 * Callbacks to the hosting screen: dialogs, back key, exit, root layout, like and rate actions,
 * load completion and focus changes.
 */
package app.callbacks;

import android.widget.RelativeLayout;

import com.zensarel.game.fw.utils.Tickable;

public interface GameHost {

	public void showDialog(Tickable dialog);

	public void onHandleKeyBack();

	public void exitGame();

	public RelativeLayout getRootLayout();

	public void likeUs();

	public void rateMe();

	public void onLoadComplete();
	
	public void onLostFocus();

	public void onGainFocus();

}
