/*
 * Dialog click handler that only posts empty message 3 to the engine's handler, leaving the work
 * to that handler.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class MenuExitClickListener implements DialogInterface.OnClickListener {
    final MenuView view;

    MenuExitClickListener(MenuView menuView) {
        view = menuView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.engine.myHandler.sendEmptyMessage(3);
    }
}
