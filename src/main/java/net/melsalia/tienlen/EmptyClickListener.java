/*
 * Dialog click listener with an empty onClick; it keeps a GameView reference that onClick ignores.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final GameView view;

    EmptyClickListener(GameView gameView) {
        view = gameView;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
