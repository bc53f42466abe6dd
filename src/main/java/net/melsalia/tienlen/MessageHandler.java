/*
 * Dispatches the activity's messages by their what code. Codes 1 to 6 call initMenuView,
 * initGameView, initInputView, initNetRoomView, initRegistView and initRullView. Code 21 shows the
 * interstitial only if MayShowAd agrees and the ad exists and is loaded. Code 23 saves settings,
 * 101 closes, 102 updates the game and 103 shows a message. Code 100 and unlisted codes do
 * nothing.
 */
package net.melsalia.tienlen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private ChuDaDiActivity activity;

	MessageHandler(ChuDaDiActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.initMenuView();
		} else if (msg.what == 2) {
			activity.initGameView();
		} else if (msg.what == 3) {
			activity.initInputView();
		} else if (msg.what == 4) {
			activity.initNetRoomView();
		} else if (msg.what == 5) {
			activity.initRegistView();
		} else if (msg.what == 6) {
			activity.initRullView();
		} else if (msg.what == 21) {
			if (activity.MayShowAd()) {
				if (activity.interstitialAd != null) {
					if (activity.interstitialAd.isLoaded()) {
						activity.interstitialAd.show();
					}
				}
			}
		} else if (msg.what == 23) {
			// Writes to the private "game" preferences: language is 1 for English and 2 otherwise,
			// and left and sound are 1 or 0. commit writes synchronously.
			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"game", Context.MODE_PRIVATE).edit();
			if (activity.engine.m_bEnglish)
				editor.putInt("language", 1);
			else
				editor.putInt("language", 2);

			if (activity.engine.m_bPlayLeft)
				editor.putInt("left", 1);
			else
				editor.putInt("left", 0);

			if (activity.engine.soundEnabled)
				editor.putInt("sound", 1);
			else
				editor.putInt("sound", 0);

			editor.commit();
		} else if (msg.what == 100) {
		} else if (msg.what == 101) {
			activity.MyClose();
		} else if (msg.what == 102) {
			activity.engine.UpdateGame();
		} else if (msg.what == 103) {
			// msg.obj must be a String, or the cast throws ClassCastException.
			activity.ShowMessage((String) msg.obj);
		}

	}
}
