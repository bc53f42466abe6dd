/*
 * Reacts to interstitial ad events for ChuDaDiActivity and logs each one. A successful load raises
 * the activity's adLoaded flag, and closing an ad asks for the next one.
 */
package net.melsalia.tienlen;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

//广告
final class AdStatusListener extends AdListener 
{
	private  ChuDaDiActivity activity;
	
	AdStatusListener(ChuDaDiActivity activity){
		 this.activity = activity;
	 }
	/**
	 * Closing an ad makes the activity call loadInterstitial.
	 */
	@Override
	 public final void onAdClosed() {
		Log.v("123","onAdClosed");
		activity.loadInterstitial();
	   }
	@Override
	 public final void onAdFailedToLoad(int errorCode) {
		Log.v("123","onAdFailedToLoad");
	   }
	@Override
	 public final void onAdLeftApplication() {
		Log.v("123","onAdLeftApplication");
	   }
	@Override
	 public final void  onAdLoaded() {
		Log.v("123","onAdLoaded");
		// Only this callback sets the flag. A failed load leaves it as it was.
		activity.adLoaded = true;
		
	   }
	@Override
	 public final void onAdOpened() {
		Log.v("123","onAdOpened");
	 }
	
}
