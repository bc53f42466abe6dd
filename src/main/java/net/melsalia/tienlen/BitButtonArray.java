/*
 * Holds up to MAX_BUTTON_NUM buttons in a fixed array that the NewButton variants fill in creation
 * order; the variants differ only in how they decode the bitmap. Touch events go to the buttons in
 * that order, and the index of the first one that reacts is returned, or -1 if none does. That
 * index is what GetButton and SetButtonPos take.
 */
package net.melsalia.tienlen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

public class BitButtonArray
{

	
    public static final int MAX_BUTTON_NUM = 50;
    
    private int buttonCount = 0;

    BitButton[] buttons = new BitButton[MAX_BUTTON_NUM];
    
    public void Draw(Canvas canvas){
    	for (int i = 0; i < buttonCount ; i ++){
    		buttons[i].Draw(canvas);

    	}
    }
/**
 * Decodes unscaled only when the application object reports exactly 1280 by 720 pixels; any other
 * screen goes through Utils.decode1280x.
 */
public Bitmap From1280(Resources rs, int buttonID)
{
	if(MelsaliaApplication.getInstance().screenWidth==1280 && 
  		 	MelsaliaApplication.getInstance().screenHeight==720){
		return Utils.decodeUnscaled(rs, buttonID);
	}
	else
	{
		return Utils.decode1280x(rs, buttonID);
	}	
}   

    
    
    /**
     * An index outside the filled range falls back to slot 0, which is null while no button
     * exists.
     */
    public BitButton GetButton(int i){
    	if(i < 0 || i >= buttonCount)
    		return buttons[0];
    	return buttons[i];
    }
    
	/**
	 * Ham khoi tao de tao ra 1 button moi
	 * 
	 * @param aResource
	 * @param resourceID
	 */
	public void NewButton(Resources aResource, int resourceID, String Hint)
	{
		// The limit is one below the array size, so at most 49 buttons are added; later calls add
		// nothing and report nothing.
		if (buttonCount < (MAX_BUTTON_NUM - 1))
		{

			buttons[buttonCount] = new BitButton();
			// add value for new button
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTargetDensity = aResource.getDisplayMetrics().densityDpi;
			// Equal source and target density tells BitmapFactory not to rescale, so the bitmap
			// keeps the pixel size of the resource file.
			opts.inDensity = opts.inTargetDensity;
			
			buttons[buttonCount].bitButton = BitmapFactory.decodeResource(aResource,resourceID, opts);
			
			buttonCount++;
		}
	}
	
	/**
	 * Ham khoi tao de tao ra 1 button moi
	 * 
	 * @param aResource
	 * @param resourceID
	 */
	public void NewButton1280(Resources aResource, int resourceID, String Hint)
	{
		if (buttonCount < (MAX_BUTTON_NUM - 1))
		{
			buttons[buttonCount] = new BitButton();
			// add value for new button
		
			buttons[buttonCount].bitButton = From1280(aResource,resourceID);
			
			buttonCount++;
		}
	}
	
	public void NewButton800(Resources aResource, int resourceID, String Hint)
	{
		if (buttonCount < (MAX_BUTTON_NUM - 1))
		{
			buttons[buttonCount] = new BitButton();
			// add value for new button
		
			buttons[buttonCount].bitButton = Utils.decode800(aResource, resourceID);
			
			buttonCount++;
		}
	}
	
	public int OnClick(int x, int y)
	{
		for (int i = 0; i < buttonCount; i++)
		{
			if (buttons[i].OnClick(x, y))
			{
				return i;
			}
		}
		return -1;
	}

    /**
     * Buttons checked before the match have their pressed flag cleared; buttons after it are not
     * visited and keep theirs.
     */
    public int OnMouseUp(int x, int y)
	{
		for (int i = 0; i < buttonCount; i++)
		{
			if (buttons[i].OnMouseUp(x, y))
			{
				return i;
			}
		}
		return -1;
	}
	public int  OnMove(int x,int y){
	
		for (int i = 0; i < buttonCount; i++)
		{
			if (buttons[i].OnMove(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	public void SetButtonPos(int i,int x,int y){
		buttons[i].SetPos(x,y);
    }
	public void destroy(){
		for(int i = 0; i < buttonCount; i++){
			if(buttons[i] != null){
				buttons[i].destroy();
			}
		}
	}

}
