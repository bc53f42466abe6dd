/*
 * Start screen drawn on a SurfaceView. It loads a background, two arrow images and four buttons
 * from 1280x720-based resources and centres the background. An InputDrawThread, started when the
 * surface is created and joined when it is destroyed, redraws it. A touch on start posts message 2
 * and a touch on update posts message 1 to the engine's handler. The left and right buttons toggle
 * each other's visibility and set avatarIndex[0]. The bitmaps are released when the view leaves
 * the window.
 */
package net.melsalia.tienlen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;

public class InputView  extends SurfaceView implements SurfaceHolder.Callback  {
	GameEngine engine;
	private InputDrawThread drawThread;

	Bitmap background;
	Bitmap arrowLeft;
	Bitmap arrowRight;
	public int nLeft=0;
	public int nTop=0;
	BitButtonArray buttons;

	public InputView(Context context,GameEngine game) {
		super(context);
		
		engine=game;
		
		getHolder().addCallback(this);
		Random rand=new Random();
		
		for(int i=0;i<4;i++)
		{
			// Gives every seat a random avatar, 0 or 1; the arrow buttons later overwrite seat 0.
			engine.avatarIndex[i]=rand.nextInt(2);
		}
		initBitmap();
	
	}

	/**
	 * On a 1280x720 screen, images are decoded at their native size; on any other screen,
	 * Utils.decode1280x decodes them.
	 */
	public Bitmap From1280(Resources r,int id)
	{
		if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
		{
			return Utils.decodeUnscaled(r, id); 
		}
		else
		{
			return Utils.decode1280x(r,id);
		}
	}
	/**
	 * Maps an x coordinate from the 800-wide layout to the screen, multiplying before dividing so
	 * only the final integer division truncates. On a 1280-wide screen, 340 becomes 1280*340/800 =
	 * 544.
	 */
	public int changePix_X(int a)
	{
		return engine.screenWidth*a/800;
	}
	
	public int changePix_X(int a,int w)
	{
		return w*a/800;
	}
	
	/**
	 * Does the same for the 480-high layout; on a 720-high screen, 400 becomes 720*400/480 = 600.
	 */
	public int changePix_Y(int a)
	{
		return engine.screenHeight*a/480;
	}
	public int changePix_Y(int a,int h)
	{
		return h*a/480;
	}

	public void destroyBitmap()
	{
		buttons.destroy();
		Utils.recycle(background);
	    Utils.recycle(arrowLeft);
	    Utils.recycle(arrowRight);
	}
	
	public void initBitmap()
	{
		background =From1280(getResources(),R.drawable.inputback);
		arrowLeft = From1280(getResources(),R.drawable.run);
		arrowRight = From1280(getResources(),R.drawable.rrun);
		// Centres the background; on a screen smaller than the image, these offsets go negative.
		nLeft=(engine.screenWidth-background.getWidth())/2;
		nTop=(engine.screenHeight-background.getHeight())/2;
		
		buttons=new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.start, "");		
		buttons.NewButton1280(getResources(), R.drawable.left, "");
		buttons.NewButton1280(getResources(), R.drawable.right, "");
		buttons.NewButton1280(getResources(), R.drawable.update, "");
		// Button indices follow the order of creation: 0 start, 1 left, 2 right, 3 update.
		// onTouchEvent depends on this order.
		buttons.SetButtonPos(0, changePix_X(340), changePix_Y(400));
		buttons.SetButtonPos(1, changePix_X(120), changePix_Y(120));
		buttons.SetButtonPos(2, changePix_X(440), changePix_Y(120));
		buttons.SetButtonPos(3, Utils.changePix_X(760), Utils.changePix_Y(0));
		// Only one arrow button is visible at a time, and onDraw draws an arrow image at the slot
		// matching which one is hidden.
		buttons.GetButton(1).Visibled=false;
		buttons.GetButton(2).Visibled=true;
	}

	
	@SuppressLint("WrongCall")
	public void myDraw()
	{
		Canvas c = null;
		try
		{
			// lockCanvas can return null when the surface is not ready; onDraw then returns early
			// and nothing is posted.
			c = this.getHolder().lockCanvas(null);
	        synchronized (this.getHolder())
	        {
	            onDraw(c);
	        }
		}
		finally
		{
			if (c != null)
			{
				this.getHolder().unlockCanvasAndPost(c);
			}    
		}	
	
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{		
		TLog.e("GameView", "onDetachedFromWindow");
		destroyBitmap();   
		super.onDetachedFromWindow();
	} 
	
	@Override
	public void onDraw(Canvas c)
	{
		if (c == null)  return;
		   
		c.drawColor(Color.BLACK); 
		c.drawBitmap(background,nLeft, nTop, null);
		
		if(!buttons.GetButton(1).Visibled)
			c.drawBitmap(arrowLeft, changePix_X(120), changePix_Y(120), null);	
		else 
			c.drawBitmap(arrowRight, changePix_X(440), changePix_Y(120), null);
		buttons.Draw(c);
			
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			// Handles only ACTION_DOWN. Index 1 (left) hides itself, shows the right button and
			// sets avatar 1 for seat 0. Index 2 does the reverse and sets avatar 0.
			int nOnClickIdx=buttons.OnClick((int) event.getX(), (int) event.getY());
			if(nOnClickIdx==0)
				engine.myHandler.sendEmptyMessage(2);
			else if(nOnClickIdx==1)
			{
				buttons.GetButton(1).Visibled=false;
				buttons.GetButton(2).Visibled=true;
				engine.avatarIndex[0]=1;						
			}
			else if(nOnClickIdx==2)
			{
				buttons.GetButton(1).Visibled=true;
				buttons.GetButton(2).Visibled=false;
				engine.avatarIndex[0]=0;
			}
			else if(nOnClickIdx==3)
			{
				engine.myHandler.sendEmptyMessage(1);			
			}
			
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
    	drawThread = new InputDrawThread(this,getHolder(),this);
    	drawThread.setFlag(true);
        drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Clears the thread's flag, then joins it, retrying after each interruption. This callback
		// returns only once the draw thread has ended and no longer uses the surface.
		boolean retry=true;
		drawThread.setFlag(false);
		while(retry) 
		{
			try 
			{
				drawThread.join();
				retry=false;
			} 
			catch (InterruptedException e) 
			{}
		}
	}
}
