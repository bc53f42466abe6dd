package net.melsalia.tienlen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {
    private   GameEngine engine;
	 UpdateDownloadListener(GameEngine engine){
		 this.engine = engine;
	 }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Records the accept choice for analytics, then opens the download address.
		MobclickAgent.onEvent(engine.context, "ok_update");
		// updateUrl holds the address text. ACTION_VIEW lets whatever app handles that URI open
		// it.
		Uri uri = Uri.parse(String.valueOf(engine.updateUrl));
        Intent it = new Intent(Intent.ACTION_VIEW, uri); 
        engine.context.startActivity(it); 
		
	}
}
