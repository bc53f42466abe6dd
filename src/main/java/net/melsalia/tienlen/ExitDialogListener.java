/*
 * Dialog button listener for leaving. During a running game it saves and sends message 1 to the
 * engine's handler. Otherwise it ends the process.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private  ChuDaDiActivity activity;
	 ExitDialogListener(ChuDaDiActivity activity){
		 this.activity = activity;
	 }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(activity.engine.running)
        {	
        	activity.engine.save();
        	activity.engine.myHandler.sendEmptyMessage(1);
        }
        else System.exit(0);
		
	}
}
