/*
 * Animates a flock of bat sprites across a background. fillBitmapCache decodes eight frames into a
 * static cache, birdAdd rebuilds the flock with random start positions, speeds and frames, and
 * birdDraw is called once per frame to move, animate and draw every bird and refresh its hit box.
 * birdTouch tests touches against those hit boxes to turn a bird around, and recycleBitmaps frees
 * the cache. The flock, cache, random source, background height and context are static, so every
 * Bird instance shares them, and each constructor call resets the shared scratch values.
 */
package com.alratec.house.halloween;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Bird {
	
	/**
	 * Scratch holder for the resource id of the frame being picked; it carries nothing between
	 * calls.
	 */
	private static int bitmapId;
	/**
	 * Background height saved by birdAdd; birdDraw sizes the vertical wobble and the respawn band
	 * from it, so birdAdd must run before the first draw.
	 */
	private static int bgrHeight;
	/**
	 * w and h are the frame size read from bat_0 by fillBitmapCache and used as the crop for every
	 * mirrored frame; k flips between 0 and 1 on each touch hit, across all birds.
	 */
	private int w, h, k;
	private static int ballX;
	/**
	 * Pixel step for the current bird, reset to 1 per bird and then set from its speed index.
	 */
	private float transspeed = 0;
	/**
	 * speedfactor multiplies the horizontal step; the rest are scratch values overwritten inside
	 * birdDraw.
	 */
	private static float trans1, trans2, ang, transX, transY,speedfactor;
	private static Context con;
	/**
	 * Decoded frames keyed by drawable resource id; filled by fillBitmapCache and emptied by
	 * recycleBitmaps.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * The one flock list drawn by every instance; birdAdd replaces its contents.
	 */
	private static List<BirdGetSet> mBirdFlys = new ArrayList<BirdGetSet>();	
	private static Random rn = new Random();
	
	
	/**
	 * Keeps the context for decoding frames and picks the speed factor: width 750 gives 2.0 and
	 * 749 gives 1.0, so base steps of 6 to 8 pixels become 12 to 16 on wide screens.
	 */
	public Bird(Context mContext, int width) {
		con = mContext;
		ang = 0;
		trans1 = 0;
		trans2 = 0;
		transX = 0;
		transY = 0;

		if (width >= 750) {
			speedfactor = 2.0f;  // HD Devices
		}else {
			speedfactor = 1.0f;  // SD Devices
		}
	}
	
	/**
	 * Gives each bird a new speed index from 0 to 4; birdDraw turns it into a pixel step on the
	 * bird's next frame without a pending jump.
	 */
	public void randomSpeed()
	{
		for(BirdGetSet b: mBirdFlys)
		{
			b.setTransspeed(rn.nextInt(5));
		}
	}
	
	/**
	 * Replaces the whole flock with mBirdNo new birds. fillBitmapCache must run first, or each
	 * bird starts with a null bitmap and birdDraw fails on its width. Random.nextInt rejects
	 * bounds below 1, so bgrW needs at least 2 and bgrH at least 32.
	 */
	public void birdAdd(int mBirdNo, int bgrW, int bgrH) {
		
		// Emptying the shared list first makes repeated calls replace the flock instead of growing
		// it.
		mBirdFlys.removeAll(mBirdFlys);
		bgrHeight = bgrH;
		
		for (int m = 0; m < mBirdNo; m++) {
			mBirdFlys.add(new BirdGetSet(0));
		}

		for (BirdGetSet b : mBirdFlys) {

			// Starts each bird in the left half and top third: bgrW 1080 and bgrH 1920 give x
			// below 540 and y below 640.
			b.setFirstXRangeStart(rn.nextInt(bgrW/2));
			b.setFirstYRangeStart(rn.nextInt(bgrH / 3));
			b.setbTransX(b.getFirstXRangeStart());
			b.setbTransY(b.getFirstYRangeStart());
			b.setTransspeed(rn.nextInt(5));
			// Y is the baseline the vertical wobble swings around; a bird that wraps gets a new
			// one.
			b.setY(b.getFirstYRangeStart());
			// Direction 0 flies right.
			b.setRandomPos(0);
			bitmapId = R.drawable.bat_0;
			b.setmBitmap(_bitmapCache.get(bitmapId));
			b.setmFlyStep(rn.nextInt(8));
			// Wobble amplitude from bgrH/32 up to twice that minus one; bgrH 1920 gives 60 to 119
			// pixels.
			b.setRandomPath((bgrHeight / 32) + rn.nextInt(bgrHeight / 32));
			// true means the bird first drifts downward from its baseline.
			b.setmPathBoolean(true);
		}
	}

	/**
	 * Decodes all eight frames with the constructor's context and records bat_0's size; birdDraw
	 * crops every mirrored frame to that size, so the other frames must be at least as large.
	 */
	public void fillBitmapCache() {

		_bitmapCache.put(R.drawable.bat_0, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_0));
		_bitmapCache.put(R.drawable.bat_1, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_1));
		_bitmapCache.put(R.drawable.bat_2, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_2));
		_bitmapCache.put(R.drawable.bat_3, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_3));
		_bitmapCache.put(R.drawable.bat_4, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_4));
		_bitmapCache.put(R.drawable.bat_5, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_5));
		_bitmapCache.put(R.drawable.bat_6, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_6));
		_bitmapCache.put(R.drawable.bat_7, BitmapFactory.decodeResource(con.getResources(), R.drawable.bat_7));
		
		w = _bitmapCache.get(R.drawable.bat_0).getWidth();
		h = _bitmapCache.get(R.drawable.bat_0).getHeight();
	}

	/**
	 * Hit-tests against each bird's box from its last drawn frame, so nothing is hit before the
	 * first birdDraw. Comparisons are strict, so a touch exactly on an edge misses. Because k is
	 * shared, hits alternate: with k at 0 the bird turns left with mirrored frames and one queued
	 * jump; the next hit turns the bird right, unmirrored, with no jump.
	 */
	public void birdTouch(float downX, float downY)
	{
		for(BirdGetSet b:mBirdFlys)
		{
			if(downX>b.getFirstXRangeStart() && downX<b.getFirstXRangeEnd() && downY>b.getFirstYRangeStart() && downY<b.getFirstYRangeEnd())
			{
				b.setTouch(true);
				if(k==0)
				{
					b.setTouchTrans(true);
					b.setTouch(true);
					// One of six jump directions, applied once by the next birdDraw.
					b.setRandomTouchTrans(rn.nextInt(6));
					b.setRandomPos(1);
					k++;
				}
				else{
					b.setTouch(false);
					b.setRandomTouchTrans(rn.nextInt(6));
					b.setRandomPos(0);
					k=0;
				}
			}
		}
	}

	/**
	 * For each bird it either applies a pending touch jump or moves it by its speed and wobble,
	 * then picks the frame, draws it, stores the hit box and steps the animation. bgrW is the
	 * right wrap edge; screenW only sets how far left a bird that wraps from the right restarts.
	 */
	public void birdDraw(Canvas canvas, int bgrW, int screenW) {
		for (BirdGetSet b : mBirdFlys) {
			ang=0.002f;
			transspeed = 1;
			
			// A jump replaces normal movement for one frame: the bird shifts by half the current
			// bitmap's width and/or height, for example case 0 up-left and case 5 up-right; the
			// flag is then cleared.
			if (b.isTouchTrans()) {
				switch (b.getRandomTouchTrans()) {
				case 0:
				{
					b.setTouch(true);
					b.setbTransX(b.getbTransX()-(b.getmBitmap().getWidth()/2));
					b.setbTransY(b.getbTransY()-(b.getmBitmap().getHeight()/2));
				}
					break;
				case 1:
				{
					b.setbTransX(b.getbTransX()+(b.getmBitmap().getWidth()/2));
					b.setbTransY(b.getbTransY()+(b.getmBitmap().getHeight()/2));
				}
					break;	
				case 2:
				{
					b.setbTransX(b.getbTransX()-(b.getmBitmap().getWidth()/2));
				}
					break;
				case 3:
				{
					b.setbTransX(b.getbTransX()+(b.getmBitmap().getWidth()/2));
				}
					break;				
				case 4:
				{
					b.setbTransX(b.getbTransX()-(b.getmBitmap().getWidth()/2));
					b.setbTransY(b.getbTransY()+(b.getmBitmap().getHeight()/2));
				}
					break;
				case 5:
				{
					b.setbTransX(b.getbTransX()+(b.getmBitmap().getWidth()/2));
					b.setbTransY(b.getbTransY()-(b.getmBitmap().getHeight()/2));
				}
					break;
				default:
					break;
				}
				b.setTouchTrans(false);
			}
			else
			{

				// Speed index 0 to 4 maps to 8, 6, 7, 6, 7 pixels times speedfactor; any other
				// value leaves the step at 1.
				switch (b.getTransspeed()) {
				case 0:
					transspeed = 8*speedfactor;
					break;
				case 1:
					transspeed = 6*speedfactor;
					break;
				case 2:
					transspeed = 7*speedfactor;
					break;
				case 3:
					transspeed = 6*speedfactor;
					break;
				case 4:
					transspeed = 7*speedfactor;
					break;
				default:
					break;
				}
				trans1 = b.getbTransX();
				trans2 = b.getbTransY();
				
				// Direction 0 moves right and 1 moves left; other values leave the bird in place.
				switch (b.getRandomPos()) {
				case 0:
				{
					transX = b.getbTransX();
					transY =b.getbTransY();
					transX += transspeed;
					b.setbTransX(transX);

					// Past the right edge the bird restarts off-screen left at x = -(screenW + 2 *
					// frame width), with a new height in the top quarter, new baseline and new
					// speed. screenW 1080 and width 100 give x = -1280.
					if (b.getbTransX() > bgrW) {
						b.setFirstXRangeStart(b.getmBitmap().getWidth()+screenW);
						b.setFirstYRangeStart(rn.nextInt(bgrHeight/4));
						b.setbTransX(-b.getFirstXRangeStart()-b.getmBitmap().getWidth());
						b.setbTransY(b.getFirstYRangeStart());
						b.setY(b.getFirstYRangeStart());
						b.setTransspeed(rn.nextInt(5));
					}

					// Descending, y grows by bgrH/500 per frame (3.84 for 1920) until it passes
					// baseline + amplitude; then a new amplitude is drawn and the bird climbs
					// until it passes baseline - amplitude, and the cycle repeats.
					if (b.ismPathBoolean())
					{
						if(b.getbTransY()<(b.getY() + b.getRandomPath()))
						{
							transY += (bgrHeight / 500f);
							b.setbTransY(transY);
							if(b.getbTransY()>(b.getY() + b.getRandomPath()))
							{
								b.setRandomPath((bgrHeight / 32) + rn.nextInt(bgrHeight / 32));
								b.setmPathBoolean(false);
							}
						}
					}
					else
					{
						if(b.getbTransY()>(b.getY() - b.getRandomPath()))
						{
							transY -= (bgrHeight / 500f);
							
							b.setbTransY(transY);
							if(b.getbTransY()<(b.getY() - b.getRandomPath()))
							{
								b.setRandomPath((bgrHeight / 32) + rn.nextInt(bgrHeight / 32));
								b.setmPathBoolean(true);
							}
						}
					}
				
				}
					break;
				case 1:
				{
					transX = b.getbTransX();
					transY =b.getbTransY();
					transX -= transspeed;
					b.setbTransX(transX);
					
					// Once a full frame width past the left edge, the bird restarts at bgrW + 2 *
					// frame width and keeps flying left.
					if(b.getbTransX() < 0-b.getmBitmap().getWidth())
					{
						b.setFirstXRangeStart(b.getmBitmap().getWidth()+bgrW);
						b.setFirstYRangeStart(rn.nextInt(bgrHeight/4));
						b.setbTransX(b.getFirstXRangeStart()+b.getmBitmap().getWidth());
						b.setbTransY(b.getFirstYRangeStart());
						b.setY(b.getFirstYRangeStart());
						b.setTransspeed(rn.nextInt(5));
					}

					// Same wobble as for rightward flight.
					if (b.ismPathBoolean())
					{
						if(b.getbTransY()<(b.getY() + b.getRandomPath()))
						{
							transY += (bgrHeight / 500f);
							b.setbTransY(transY);
							if(b.getbTransY()>(b.getY() + b.getRandomPath()))
							{
								b.setRandomPath((bgrHeight / 32) + rn.nextInt(bgrHeight / 32));
								b.setmPathBoolean(false);
							}
						}
					}
					else
					{
						if(b.getbTransY()>(b.getY() - b.getRandomPath()))
						{
							transY -= (bgrHeight / 500f);
							
							b.setbTransY(transY);
							if(b.getbTransY()<(b.getY() - b.getRandomPath()))
							{
								b.setRandomPath((bgrHeight / 32) + rn.nextInt(bgrHeight / 32));
								b.setmPathBoolean(true);
							}
						}
					}
					
				}
					break;
				default:
					break;
				}
			}
			
			// Steps 0 to 7 pick bat_0 to bat_7. A touched bird gets a new horizontally flipped
			// copy every frame, cropped to w by h; otherwise the cached bitmap is used as is.
			switch (b.getmFlyStep()) {
				case 0:
				{
					bitmapId = R.drawable.bat_0;
					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
					b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;			
				case 1:
				{
					bitmapId = R.drawable.bat_1;
					if(b.isTouch())
					{	
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}			
				break;
				case 2:
				{
					bitmapId = R.drawable.bat_2;
					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				case 3:
				{
					bitmapId = R.drawable.bat_3;
					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));

					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				case 4:
				{
					bitmapId = R.drawable.bat_4;
					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				case 5:
				{
					bitmapId = R.drawable.bat_5;

					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				case 6:
				{					
					bitmapId = R.drawable.bat_6;

					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				case 7:
				{
					bitmapId = R.drawable.bat_7;

					if(b.isTouch())
					{
						b.setMatrix(new Matrix());
						b.getMatrix().setScale(-1, 1); //Horizontally flip
						b.setmBitmap(Bitmap.createBitmap(_bitmapCache.get(bitmapId), 0, 0, w, h, b.getMatrix(), false));
					}
					else{
						b.setmBitmap(_bitmapCache.get(bitmapId));
					}
				}					
				break;
				
				default:
					break;
				}
				// Reset drops the flip scale, which is already baked into the mirrored copy, so
				// the draw matrix holds only the move to the bird's position.
				b.getMatrix().reset();
				// The box start follows the drawn position and its end uses this frame's bitmap
				// size; birdTouch tests against this box.
				b.setFirstXRangeStart(b.getbTransX());
				b.setFirstYRangeStart(b.getbTransY());
				b.getMatrix().postTranslate(b.getFirstXRangeStart(), b.getFirstYRangeStart());
				canvas.drawBitmap(b.getmBitmap(), b.getMatrix(), null);					
				b.setmFlyStep(b.getmFlyStep() + 1);
				b.setFirstXRangeEnd(b.getFirstXRangeStart()+b.getmBitmap().getWidth());
				b.setFirstYRangeEnd(b.getFirstYRangeStart()+b.getmBitmap().getHeight());
				

				// The counter returns to 0 after frame 7.
				if (b.getmFlyStep() > 7) {
					b.setmFlyStep(0);
				}
		}
	}
		
	/**
	 * Recycles and drops every cached frame. fillBitmapCache must run again before drawing,
	 * because birdDraw reads frames from the cache. Mirrored copies held by birds are not in the
	 * cache and are not recycled here.
	 */
	public void recycleBitmaps() {

		Iterator<java.util.Map.Entry<Integer, Bitmap>> itr = _bitmapCache.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Integer, Bitmap> e = itr.next();
			e.getValue().recycle();

		}
		_bitmapCache.clear();

	}
}
