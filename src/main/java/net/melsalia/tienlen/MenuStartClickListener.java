/*
 * Dialog click handler that sets the engine's resuming flag before posting message 2, so the flag
 * is already set when that message is handled.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class MenuStartClickListener implements DialogInterface.OnClickListener {
    final MenuView view;

    MenuStartClickListener(MenuView menuView) {
        view = menuView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.engine.resuming = true;
        view.engine.myHandler.sendEmptyMessage(2);
    }
}
