/*
 * Keeps one on-screen image button: a normal bitmap, an optional pressed bitmap and an optional
 * gray bitmap, all drawn at posX, posY, together with press tracking. OnClick marks a press that
 * lands inside the bitmap bounds while the button is visible and enabled. OnMouseUp reports a
 * click only when the release after such a press is also inside, and Draw picks the bitmap from
 * these flags. Hit tests read bitButton's size, so it must be set before any touch reaches the
 * button.
 */
package net.melsalia.tienlen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitButton
{
    public Bitmap bitButton;
    public Bitmap bitButtonDown = null;
    /**
     * Set by OnClick and cleared by every OnMouseUp; while it is set, Draw shows the down bitmap.
     */
    boolean	pressed = false;
    public Bitmap bitButtonGray = null;
    String caption;

    public boolean Transparent;
    public boolean Enabled = true;
    public boolean Visibled = true;
    public String Hint;
    public int m_nHaveSound;
    public boolean ShowHint;
    public BitButton(){};
    int posX = 0;
    int posY = 0;
    // the gray bitmap is drawn only while this is set and the button is disabled
    boolean grayEnabled = false;
    public BitButton(Resources aResource,int resourceID){
  
  };
    
    public void destroy(){
    	if(bitButton != null){
    		bitButton.recycle();
    		bitButton = null;
    	}
    	if(bitButtonDown != null){
    		bitButtonDown.recycle();
    		bitButtonDown = null;
    	}
    	if(bitButtonGray != null){
    		bitButtonGray.recycle();
    		bitButtonGray = null;
    	}
    }
    
    public boolean OnClick(int x,int y)
	{
		if (Visibled && Enabled){
			// Bounds are inclusive on all edges: with posX 10 and a width of 100, every x from 10
			// to 110 hits.
			if ( (x>=posX && y>=posY) && x<=(posX+bitButton.getWidth()) && y<=(posY+bitButton.getHeight()) ){
    	    	pressed = true;
	            return true;
			}
		}
        return false;
	
	}
    public boolean OnMouseUp(int x,int y){
    	if(pressed){
	    	if ( (x>=posX && y>=posY) && x<=(posX+bitButton.getWidth()) && y<=(posY+bitButton.getHeight()) ){
	    		pressed = false;
	    		return true;
	    	}else{
	    		pressed = false;
	    		return false;
	    	}
    	}else{
    		pressed = false;
    		return false;
    	}
	
    }
    /**
     * Pure hover test: unlike OnClick, it ignores Visibled, Enabled and the press state.
     */
    public boolean OnMove(int x,int y)
    {	if ( (x>=posX && y>=posY) && x<=(posX+bitButton.getWidth()) && y<=(posY+bitButton.getHeight()) ){
    		return true;
    	}
        return false;
    }

    public void SetEnabled(boolean enable)
    {
    }

    /**
     * Yields 0 before a bitmap is loaded or after destroy has released it.
     */
    public int GetHeight(){
		if(bitButton == null){
			return 0;
		}

		return bitButton.getHeight();
    }
    public int GetWidth(){
	if(bitButton == null){
	    return 0;
	}
	
	return bitButton.getWidth();
    }
    
    public void Draw(Canvas canvas){
    	 if (Visibled && Enabled){
	    	 
			// Falls back to the normal bitmap when no down bitmap was given.
			if(pressed && bitButtonDown != null){
			    canvas.drawBitmap(bitButtonDown,posX,posY,null);
			}else
			    canvas.drawBitmap(bitButton,posX,posY,null);
    	 }else if (Visibled && !Enabled && bitButtonGray != null && grayEnabled){
    			canvas.drawBitmap(bitButtonGray,posX,posY,null);
    	}
	    
	}
    public void SetCaption(String acaption){
    	
    	caption = acaption;
    }
    public void SetPos(int x,int y){
    	posX = x;
    	posY = y;
    }
    
}
