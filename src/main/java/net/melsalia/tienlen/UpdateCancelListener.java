/*
 * Dialog button listener that records the update-cancel analytics event through MobclickAgent and
 * does nothing else.
 */
package net.melsalia.tienlen;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    private   GameEngine engine;
	 UpdateCancelListener(GameEngine engine){
		 this.engine = engine;
	 }
	 
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		MobclickAgent.onEvent(engine.context, "canel_update");
		
	}
}
