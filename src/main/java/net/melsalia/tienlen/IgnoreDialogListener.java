/*
 * Dialog button listener with an empty click body; choosing it changes no game state and only
 * keeps its activity.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
	private final ChuDaDiActivity activity;

	IgnoreDialogListener(ChuDaDiActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
