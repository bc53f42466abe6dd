/*
 * Dialog click handler that ends the current game. An online game sends a 129-char zeroed message
 * starting with 'f', marks the engine finished and posts handler message 4. An offline game saves
 * and posts handler message 1.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class GiveUpClickListener implements DialogInterface.OnClickListener {
    final GameView view;

    GiveUpClickListener(GameView gameView) {
        view = gameView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (view.engine.onlineGame) {
            char[] buf = new char[129];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = 0;
            }
            buf[0] = 'f';
            view.engine.sendmsg(buf);
            view.engine.finished = true;
            view.engine.myHandler.sendEmptyMessage(4);
        } else {
            view.engine.save();
            view.engine.myHandler.sendEmptyMessage(1);
        }
    }
}
