/*
 * Draws a blood spray centred on the screen and a blood splat at the top-left corner, both through
 * one shared static paint whose alpha drops by one on each draw call. Bitmaps must be loaded with
 * loadResourcesWorker before draw runs. When the fade reaches zero, draw clears
 * Renderer.bloodSpriteFlag, and setting messageFlag restarts the fade at full opacity.
 */
package com.alratec.house.halloween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class BloodSprite
{
 /**
  * Static, so every instance shares this paint and, through mAlpha, the same fade level.
  */
 private static Paint paint = new Paint();
 public static int mAlpha;
 
 public static float scale;
 public static float scaleDownTo;
 
 // constants
 public static final int TYPE_SPRAY = 1;
 public static final int TYPE_SPLAT = 2;
 public static final int TYPE_TRAIL = 3;
 
 public static int maxDimension = 0;
 public static int minDimension = 0;
 
 public Bitmap bloodSplatBitmap = null;
 public Bitmap bloodSprayBitmap = null;
 public Bitmap[] bloodTrailBitmaps = new Bitmap[3];
 Context con;
 
 public BloodSprite(Context context, java.util.Random random, int startType)
 {
	 con=context;
}
 
 public static float getRandomFloat(Random r, float min, float max) {
		return r.nextFloat() * (max - min) + min;
	}
 
 static boolean messageFlag = false;
 
 /**
  * Starting from 255, there are 255 calls, the last at alpha 0, before the flag is cleared and
  * alpha is set back to 255 for the next time.
  */
 public void draw(Canvas c, float duration)
	{
	if(messageFlag)
	{
		mAlpha=255;
		messageFlag=false;
	}
	paint.reset();
	mAlpha--;
	
	paint.setAlpha(mAlpha);
	c.drawBitmap(this.bloodSprayBitmap, ((Renderer.WIDTH)/2 -bloodSprayBitmap.getWidth()/2), ((Renderer.HEIGHT)/2 - bloodSprayBitmap.getHeight()/2), paint);
	c.drawBitmap(this.bloodSplatBitmap, 0, 0, paint);
	
	if(mAlpha<=0) //Finished fading out
	{
		Renderer.bloodSpriteFlag=false;
		mAlpha=255;
	}
	}
 
 public void loadResourcesWorker(BitmapFactory.Options options) throws OutOfMemoryError
	{
	 bloodSprayBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.blood_spray_01);
	 // Half the screen size, so the centring offsets in draw span one quarter to three quarters of
	 // each screen dimension.
	 bloodSprayBitmap = Bitmap.createScaledBitmap(bloodSprayBitmap, Renderer.WIDTH/2 , Renderer.HEIGHT/2 , false);
	 bloodSplatBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.blood_splat, options);
	 
	}
 
 /**
  * Each field is set to null after recycling, so a second call skips it.
  */
 public void recycleBitmaps()
	{
	if(bloodSprayBitmap != null){
		bloodSprayBitmap.recycle();
		bloodSprayBitmap=null;
		}
	if(bloodSplatBitmap != null){
		bloodSplatBitmap.recycle();
		bloodSplatBitmap=null;
		}
	}
}
