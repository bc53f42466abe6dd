/*
 * Runs the game as a full-screen landscape activity. It builds a GameEngine, fills it from saved
 * preferences, and swaps the content between menu, game and input views that share that engine,
 * setting engine.running to true only for the game view. Entering the game view requests a new
 * interstitial ad, and MayShowAd rations how often one may be shown. The back key asks before
 * quitting, and the volume keys step the music stream by a seventh of its range.
 */
package net.melsalia.tienlen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

public class ChuDaDiActivity extends Activity
{
	GameEngine engine;
	FrameLayout frameLayout;

	private final int stateNone = 0;
	private final int stateMenu = 1;
	private final int stateGame = 2;
	private final int stateRegist = 3;
	int tries =0 ;
	int screenWidth = 800;
	int screenHeight = 480;
	InterstitialAd interstitialAd =null;
	/**
	 * Wall-clock milliseconds of the last time MayShowAd allowed an ad.
	 */
	long lastAdTime = 0;
	boolean firstAdPending = true;
	int adRequestCount = 0;
	int sentinel = -100;
	Handler handler = new MessageHandler(this);
	/**
	 * Returns 1 when the device locale's language code ends in "vi": "vi" gives 1 and "en" gives
	 * 0.
	 */
	public static int isVI(Context mContext)
	{  
		Locale currentLocale;  
		Configuration config = mContext.getResources().getConfiguration(); 
		currentLocale=config.locale;  
		String language = currentLocale.getLanguage();

		if (language.endsWith("vi"))
			return 1;
		return 0;
	}
	boolean paused = false;
	boolean adLoaded = false;
	/** The first ad may show on the second request, later ones at most every 360 seconds. */
	public boolean MayShowAd(){
		// Counts every call, so the first ad is allowed on the second call: call 1 returns false,
		// and call 2 stamps lastAdTime and returns true.
		adRequestCount ++;
		if(firstAdPending == true){
		   	if(adRequestCount >= 2){
		   		Calendar startTime = Calendar.getInstance();
		   		lastAdTime = startTime.getTime().getTime();
		   		firstAdPending = false;
		   		
		   		return true;
		   	}
		}else{
			Calendar currentTime = Calendar.getInstance();
			// Whole seconds since the last allowed ad: after 359 seconds it returns false, and
			// after 400 it returns true and restarts the clock from now.
			long timePass = (currentTime.getTime().getTime() - lastAdTime)/1000;
			if(timePass >=  360){
		   		lastAdTime = currentTime.getTime().getTime();
		    	return true;
		   	}
		}
		   	return false;
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// send info to umeng server
		MobclickAgent.onError(this);
		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// remove top notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // landscape mode
		// The engine must exist before the saved settings below are copied into it.
		engine = new GameEngine(this, handler);
		
		// Reads the private "game" preferences; missing keys give adType 34, language 0,
		// right-hand play and sound on.
		SharedPreferences generalInfo = getSharedPreferences("game", 0);
		engine.adType = generalInfo.getInt("adType", 34);
		engine.language = generalInfo.getInt("language", 0);
		
		
		// language 0 follows the device locale and 2 forces m_bEnglish off. Any other value
		// leaves m_bEnglish as GameEngine set it.
		if(engine.language == 0 && ChuDaDiActivity.isVI(this) == 1){
			engine.m_bEnglish = false;// vietnamese
		}
		if(engine.language == 2)
			engine.m_bEnglish = false;
		if (generalInfo.getInt("left", 0) == 1){
			engine.m_bPlayLeft = true;
		}else{
			engine.m_bPlayLeft = false;
			
		}
		if (generalInfo.getInt("sound", 1) == 1){
			engine.soundEnabled = true;
		}else{
			engine.soundEnabled = false;
		}
		try
		{
			tries = 6;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		initMenuView();
	}

	public void initMenuView()
	{
		engine.running = false;
		setContentView(new MenuView(this, engine));
	}

	/**
	 * The game view sits inside a FrameLayout, and each entry into the game requests a fresh
	 * interstitial.
	 */
	public void initGameView()
	{
		engine.running = true;
	
		frameLayout = new FrameLayout(this);
		setContentView(frameLayout);

		frameLayout.addView(new GameView(this, engine));
		loadInterstitial();
	}
	public void loadInterstitial(){
		// Replaces any earlier ad object and clears adLoaded before a new request is made.
		interstitialAd = null;
		adLoaded = false;
		interstitialAd = new InterstitialAd(this); 
	    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    interstitialAd.setAdListener(new AdStatusListener(this));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}
	public void initInputView()
	{

		engine.running = false;
		setContentView(new InputView(this, engine));
	}

	/**
	 * Only stops the engine; the content view is left as it is.
	 */
	public void initRegistView()
	{
		engine.running = false;
		;

	}

	public void initNetRoomView()
	{

	}

	public void initRullView()
	{

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		// Landscape is requested again on every configuration change before the change is passed
		// on.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // landscape mode
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		// The finally block runs super.onDestroy even when releasing the sound throws.
		try {
				MelsaliaApplication.getInstance().destroySound();
		} catch (Exception e1) {
			return;
		}
		finally{
		super.onDestroy();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AudioManager mAudioManager;


		switch (keyCode)
		{
			// Back is consumed here and opens the quit dialog instead of finishing the activity
			// directly.
			case KeyEvent.KEYCODE_BACK:
				
				MyClose();	
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The step is a seventh of the maximum, rounded down: with a maximum of 15 the
				// step is 2, and from 14 the sum 16 is clamped to 15. A maximum below 7 gives a
				// step of 0.
				int re = max/7;
				current = current + re;
				if(current <= max)
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
				else
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				re = max/7;
				current = current - re;
				
				// Clamped at 0: from 1 with a step of 2, the volume is set to 0.
				if(current >= 0)
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
				else
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				
				return true;	
			default:
				return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Yes goes to ExitDialogListener and No to IgnoreDialogListener; the dialog is shown without
	 * waiting for an answer.
	 */
	public void MyClose()
	{
		
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Quit Game?");
		dialog.setNegativeButton("No", new IgnoreDialogListener(this));
		dialog.setPositiveButton("Yes", new ExitDialogListener(this));
		dialog.show();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		 MobclickAgent.onResume(this);
	}

	/**
	 * Shows aMsg in an info dialog with a single Ok button handled by DismissDialogListener.
	 */
	public void ShowMessage(String aMsg)
	{

		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("Info");
			dialog.setMessage(aMsg);
			dialog.setPositiveButton("Ok", new DismissDialogListener(this));
	
			dialog.show();
		}

	}
}
