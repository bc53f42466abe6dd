/*
 * Shows a splash image and records the screen size, then hands off to a SplashStartRunnable on a
 * new thread. The size comes from the default display, with width made the longer side. On API 11
 * and 12 the height is reduced by a status-bar height found by reflection.
 */
package net.melsalia.tienlen;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;

import com.melsalia.utils.TLog;

import java.lang.reflect.Field;

/**
 * Measures the display and stores a landscape width and height in MelsaliaApplication before later
 * screens read them.
 */
public class SplashActivity extends Activity {
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  TLog.v("123","splash onCreate called");
		  super.onCreate(savedInstanceState); 
		  Display disp = getWindowManager().getDefaultDisplay();
		  int width = disp.getWidth();
		  int height = disp.getHeight();
		  // XOR swap without a temporary. For 720x1280, width becomes 720^1280, then height
		  // becomes 720, then width becomes 1280.
		  if (width < height) {
		   width = width ^ height;
		   height = width ^ height;
		   width = width ^ height;
		  }		 
		  // Only SDK 11 and 12 subtract the status bar. The lookup exceptions are caught and
		  // ignored, leaving dimens and statusBarField null.
		  if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 13) {
		   Object dimens = null;
		   Field statusBarField = null;
		   try {
		    Class dimenClass = Class.forName("com.android.internal.R$dimen");
		    dimens = dimenClass.newInstance();
		    statusBarField = dimenClass.getField("status_bar_height");
		   } catch (ClassNotFoundException e) {
		   } catch (InstantiationException e) {
		   } catch (IllegalAccessException e) {
		   } catch (NoSuchFieldException ne) {
		   }
		   int statusBarHeight = 0;
		   try {
		    // The field holds a resource id, read as text, parsed and turned into pixels for this
		    // display.
		    int resId = Integer.parseInt(statusBarField.get(dimens).toString());
		    statusBarHeight = getResources().getDimensionPixelSize(resId);
		    TLog.e("screeninfo", String.valueOf(resId));
		   } catch (IllegalArgumentException ne) {
		   } catch (IllegalAccessException ne) {
		   }
		   // statusBarHeight stays 0 if reading the dimension throws IllegalArgumentException or
		   // IllegalAccessException, which leaves height unchanged.
		   height = height - statusBarHeight;
		  }

		  // Later screens read these; MenuView.decodeMenuBitmap, for example, checks for exactly
		  // 1280x720.
		  MelsaliaApplication.getInstance().screenWidth = width;
		  MelsaliaApplication.getInstance().screenHeight = height;
		  
		  TLog.e("123","MelsaliaApplication width,height:"+width+","+height);
		  
		  LinearLayout mLinearLayout = new LinearLayout(this);
		  mLinearLayout.setBackgroundResource(R.drawable.splash);

		  this.setContentView(mLinearLayout);
		 
		  
		  // Startup goes on in a background thread, so onCreate returns while the splash is shown.
		  new Thread(new SplashStartRunnable(this)).start();
	 }
	
	@Override 
	protected void onDestroy() {
		TLog.v("123","splash ondestroy");
		
		super.onDestroy(); 
	} 

}
