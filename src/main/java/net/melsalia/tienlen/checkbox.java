/*
 * Two-state toggle drawn from one bitmap with both states side by side: the left half shows when
 * checked and the right half when unchecked. Hit tests use half the bitmap's width and its full
 * height. OnClick flips bchecked only while visible and enabled, and Draw clips to that half
 * before painting.
 */
package net.melsalia.tienlen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

public class checkbox
{
	/*可控制的显示以及能用*/
	public boolean Enabled;
	 public boolean Visibled;
	 public boolean ShowHint;
	 public boolean Transparent;
	 public boolean bHaveGray;
	 public int      m_nHaveSound;
	 int				posX, posY;
	 public Bitmap bitButton;
	 public  boolean 	bchecked;
	 public String Hint;
	 public checkbox(Resources res, int id)
    {
		bHaveGray = false;
		bchecked = true;
		posX=0;
        posY=0;
        Enabled=true;
        Visibled=true;

	 BitmapFactory.Options ops = new BitmapFactory.Options(); //节省内存的图片对象
		// Setting inDensity equal to inTargetDensity decodes the bitmap without density scaling.
		ops.inTargetDensity=res.getDisplayMetrics().densityDpi;
		ops.inDensity=ops.inTargetDensity;
	 bitButton=BitmapFactory.decodeResource(	
	                	 res,      // get resource	
	                    id,	// re-source ID
	                      ops
	                      ); // decode
    }
	   /**
	    * Leaves bitButton null, so checkbox800 must run before any hit test, draw or size query,
	    * since all of them read the bitmap.
	    */
	   public checkbox() {		
          bHaveGray = false; 
	      bchecked = true;
		bHaveGray = false; 
		posX=0;
        posY=0;
        Enabled=true;
        Visibled=true;
    }
   
    public void SetEnabled(boolean enable)
    {
    }
    public boolean OnClick(int x, int y) 
    {
    	if((Visibled)&&(Enabled)){
    		// The hit box is half the bitmap wide, edges included. For a 100x40 bitmap at (10,10),
    		// x 10..60 and y 10..50 count.
    		if(x >= posX && y >= posY && x <= posX + bitButton.getWidth()/2 && y <= posY + bitButton.getHeight())
    		{
    			if(bchecked)
    			{
    				bchecked = false;
    				
    			}
    			else{
    				bchecked = true;
    				
    			}
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * Unlike OnClick, this and OnMove ignore Visibled and Enabled and only report whether the
     * point is inside.
     */
    public boolean OnMouseUp(int x, int y) 
    {
    	if(x >= posX && y >= posY && x <= posX + bitButton.getWidth()/2 && y <= posY + bitButton.getHeight())
    		return 	true;
    	else
    	 return false;
    }
    public boolean OnMove(int x, int y) 
    {
    	if(x >= posX && y >= posY && x <= posX + bitButton.getWidth()/2 && y <= posY + bitButton.getHeight()) 		 
    			 return true;
    	else 
    	     return false;
    }    
    public void SetPos(int x, int y)
    {
    	 posX=x;
         posY=y;
    }
    
    public void Draw(Canvas canvas)
    {
		if (Visibled&&Enabled) {
			canvas.save(); 
			
			canvas.clipRect(posX, posY, posX+bitButton.getWidth()/2, posY+bitButton.getHeight());

				// When unchecked, the bitmap is drawn shifted left by half its width, so the clip
				// shows its right half.
				if (bchecked)
					canvas.drawBitmap(bitButton, posX, posY, null);
				else
					canvas.drawBitmap(bitButton, posX-bitButton.getWidth()/2, posY, null);
			canvas.restore();
			
		}
    }
    /**
     * Returns the full bitmap width, twice the width of the drawn and clickable area.
     */
    public int  GetWidth()
    {
    	return bitButton.getWidth();
    }
    public int  GetHeight()
    {
    	return bitButton.getHeight();
    }
    
	public void checkbox800(Resources res, int id) {
		 bitButton = Utils.decode800(res, id);
	}
}
