/*
 * Dialog click handler that saves the engine state only for offline games and then, in both cases,
 * posts handler message 1.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class ViewSaveClickListener implements DialogInterface.OnClickListener {
    final GameView view;

    ViewSaveClickListener(GameView gameView) {
        view = gameView;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!view.engine.onlineGame) {
            view.engine.save();
        }
        view.engine.myHandler.sendEmptyMessage(1);
    }
}
