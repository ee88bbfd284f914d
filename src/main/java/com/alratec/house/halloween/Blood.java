/*
 * One blood-drop sprite that grows and fades. Each call to moving raises the scale by 0.01 up to
 * 1.0, advances the rotation counters modulo 360 and changes alpha by alphaSpeed. The drop dies
 * once alpha reaches 0 or below, or its position is not inside the screen width and height. doDraw
 * draws a live drop at its position, scaled and passed through the caller's Camera, using the
 * drop's own alpha.
 */
package com.alratec.house.halloween;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.util.Random;

public class Blood {
	private int mX, mY, mScreenWidth, mScreenHeight, mSpeedAlpha,	speedFactor;
	private float mScale;
	private Bitmap mBitmap;
	private Matrix mMatrix;
	private Random mRandom;
	private int mRotateX;
	private int mRotateY;
	private int mAlpha;
	private int mMoveType;
	private float mFloatSpeedX;
	private float mFloatSpeedY;
	private int mTumbleSpdX;
	private int mTumbleSpdY;

	private boolean mAlive;

	/**
	 * Move type 0 gets a random tilt below 180, tumble steps of 1 to 3 and a horizontal speed;
	 * type 1 gets none. speedFactor is 3 for width 750 or more, else 2, so the vertical speed is 2
	 * to 10 or 2 to 7.
	 */
	public Blood(Bitmap bitmap, int sw, int sh, int x, int y, int alphaSpeed, int moveType, int maxRadius, int width) {
		mMatrix = new Matrix();
		mRandom = new Random();
		mMoveType = 1;
		mScale = 0.1f;
		mScreenHeight = sh;
		mScreenWidth = sw;
		mX = x;
		mY = y;
		mSpeedAlpha = alphaSpeed;
		mMoveType = moveType;

		isTablet(Renderer.mContext);
		if (width >= 750) {
			speedFactor = 3;
		}else {
			speedFactor = 2;
		}

		if (mMoveType == 0) {
			mRotateX = mRandom.nextInt(180);
			mRotateY = mRandom.nextInt(180);
			mTumbleSpdX = mRandom.nextInt(3) + 1;
			mTumbleSpdY = mRandom.nextInt(3) + 1;
			mFloatSpeedX = mRandom.nextInt(speedFactor*6) - 3;
		}
		if (mMoveType == 1) {
			mRotateX = 0;
			mRotateY = 0;
			mTumbleSpdX = 0;
			mTumbleSpdY = 0;
			mFloatSpeedX = 0.0f;
		}

		mFloatSpeedY = mRandom.nextInt(speedFactor*3) + 2;
		mAlive = true;
		// A null bitmap leaves mBitmap null, and doDraw then draws nothing.
		if (bitmap != null) 
		{
			mBitmap = bitmap;
		}
		mAlpha = 255;
	}

	private float getGrownScale() 
	{
		return this.mScale + 0.01f;
	}

	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
	    boolean xlarge = false;
	    boolean large = false;
	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
	    { 
	     xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	     large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    
	     if (xlarge || large) {
	       return true;
	      } else {
	       return false;
	      }
	    }
	    else
	    {
	     large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	     if (large) {
	       return true;
	      } else {
	       return false;
	      }
	    }
	}
	
	/**
	 * After this doDraw skips the drop, because mBitmap is null.
	 */
	public void cleanUp() {
		mBitmap = null;
		mRandom = null;
		mMatrix = null;
	}

	/**
	 * Canvas and camera are saved and restored around the transform so it does not carry over to
	 * later draws, and the paint's alpha is changed only when it differs and is put back
	 * afterwards. The x scale is 0.01 below the y scale, so 0.5 draws at 0.49 by 0.5.
	 */
	public void doDraw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (mAlive && mBitmap != null) {
			mMatrix.set(matrix); // reuse matrix
			canvas.save();
			canvas.translate(mX, mY);
			canvas.scale(mScale - 0.01f, mScale);
			camera.save();
			camera.getMatrix(mMatrix);
			canvas.concat(mMatrix);
			camera.restore();
			int saveAlpha = paint.getAlpha();
			if (mAlpha != saveAlpha) 
			{
				paint.setAlpha(mAlpha);
			}
			canvas.drawBitmap(mBitmap, 0, 0, paint);
			canvas.restore();
			if (mAlpha != saveAlpha) 
			{
				paint.setAlpha(saveAlpha);
			}
			mMatrix.reset();
		}
	}

	public boolean isActive() {
		return mAlive;
	}

	public boolean isTapped(float x, float y) 
	{
		return false;
	}

	public void moving() {
		if (mAlive) 
		{
			mScale = getGrownScale();
			if (mScale >= 1.0f)
				mScale = 1.0f;
			
			mRotateX += mTumbleSpdX;
			mRotateY += mTumbleSpdY;
			mRotateX = mRotateX % 360;
			mRotateY = mRotateY % 360;
		
			// With alphaSpeed -5, alpha is 255 - 5n after n steps and reaches 0 at step 51, which
			// ends the drop.
			mAlpha += mSpeedAlpha;

			if (mY < mScreenHeight && mAlpha > 0 && mX < mScreenWidth) 
			{
			} else {
				mAlive = false;
			}
		}
	}
}
