/*
 * Simulates one falling sprite that drops down the screen while tumbling in 3D and can be pushed
 * away from a touch point. The constructor sizes it by screen class via isTablet and sets its
 * speeds from the given width, and newPoint respawns it at a new spot. Each frame the caller runs
 * moving, which either steps the fall or, while IsTouch is set, hands off to handleTouched; doDraw
 * then paints the sprite through a Camera rotation. The sprite dies once it passes mScreenHeight
 * or its alpha reaches zero, and isActive reports this.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint("UseSparseArrays")
public class AutmnTouch {
	private int mScreenWidth, mScreenHeight;
	private Matrix mMatrix = new Matrix();

	private float mX, mY;

	private Bitmap mBitmap;

	private int mMoveType = 1;

	private int mRotateX, mRotateY;

	private int mTumbleSpdX, mTumbleSpdY;

	private float mFloatSpeedX, mFloatSpeedY;

	private int mAlpha;

	private boolean mAlive;

	private Random mRandom = new Random();
	private float mScale = 1.0f;
	private static Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();

	// ===========================================================
	// Constructors
	// ===========================================================

	public AutmnTouch(Bitmap orgBitmap, int w, int h, int x, int y, int width,
			int mTouchLevelY) {

		// backup screen size(portlate)
		mScreenHeight = h;
		mScreenWidth = w;
		mX = x;
		mY = y;

		// Forced to 0, so the tumbling branch below runs and the mMoveType == 1 branch never does
		// here.
		mMoveType = 0;
		if (isTablet(Renderer.mContext)) {
			scaleFactor = 0.5f;
		} else {

			scaleFactor = 0.1f;
		}
		mScale = getRandomLittleScale();

		if (width >= 750) {
			speedFactor = 6;
			bounceOffset = 16;
		} else {

			speedFactor = 3;
			bounceOffset = 8;
		}
		if (mMoveType == 0) {
			mRotateX = mRandom.nextInt(180);
			mRotateY = mRandom.nextInt(180);
			mTumbleSpdX = mRandom.nextInt(3) + 1;
			mTumbleSpdY = mRandom.nextInt(3) + 1;
			// With speedFactor 6 this is nextInt(30) - 3, a drift of -3 to 26 pixels per frame,
			// and with 3 it is -3 to 11. The vertical speed below gives 1 to 18 or 1 to 9.
			mFloatSpeedX = mRandom.nextInt((int) (5.0f * speedFactor)) - 3;
		}
		if (mMoveType == 1) {
			mRotateX = 0;
			mRotateY = 0;
			mTumbleSpdX = 0;
			mTumbleSpdY = 0;
			mFloatSpeedX = 0;
		}
		mFloatSpeedY = mRandom.nextInt((int) (speedFactor * 3.0f)) + 1;
		mAlive = true;
		if (orgBitmap != null) {
			mBitmap = orgBitmap;
		}
		mAlpha = 255;
	}

	private float scaleFactor;
	private float speedFactor;
	private float bounceOffset;

	private float getRandomLittleScale() {
		// nextInt(3) adds 0.001, 0.101 or 0.201, so phones get 0.101 to 0.301 and large screens
		// get 0.501 to 0.701.
		return scaleFactor + (0.01f + mRandom.nextInt(3)) / 10f;
	}

	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return (xlarge || large);
		} else {

			return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		}

	}

	/**
	 * newPoint needs mRandom, which is nulled here, so call this only when the sprite is retired.
	 */
	public void cleanUp() {
		this.mBitmap = null;
		this.mRandom = null;
		this.mMatrix = null;

	}

	public void newPoint(float x, float y) {

		mX = x;
		mY = y;

		mRotateX = mRandom.nextInt(180);
		mRotateY = mRandom.nextInt(180);
		mTumbleSpdX = mRandom.nextInt(3) + 1;
		mTumbleSpdY = mRandom.nextInt(3) + 1;
		mFloatSpeedX = mRandom.nextInt(6) - 3;
		// Alpha is 0 to 254, and a respawn at 0 dies on its next moving call.
		mAlpha = mRandom.nextInt(255);
		mAlive = true;
	}

	public void doDraw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		// if the petal is not active or the bitmap is null, don't draw.
		if (mAlive) {
			if (mBitmap == null) {
				return;
			}
			// Canvas order matters: translate to the sprite, scale it, then apply the Camera's X
			// and Y rotation, so the bitmap drawn at 0,0 turns about its own top-left corner.
			mMatrix.set(matrix);

			canvas.save();

			canvas.translate(mX, mY);

			canvas.scale(mScale, mScale);

			camera.save();
			camera.rotateX(mRotateX);
			camera.rotateY(mRotateY);
			camera.getMatrix(mMatrix);
			canvas.concat(mMatrix);

			camera.restore();

			// The shared Paint's alpha is swapped only when it differs and is restored afterwards,
			// so later draws with the same Paint keep their alpha.
			int old = paint.getAlpha();
			if (mAlpha != old) {
				paint.setAlpha(mAlpha);
			}
			canvas.drawBitmap(mBitmap, 0, 0, paint);

			canvas.restore();

			if (mAlpha != old) {
				paint.setAlpha(old);
			}
			mMatrix.reset();

		}
	}

	public boolean isActive() {
		return mAlive;

	}

	public boolean isTapped(float tapx, float tapy) {
		return false;
	}

	private boolean IsTouch = false;
	private float touchX, touchY;

	public void moving(double accleX, double accleY) {

		if (mAlive) {
			if (IsTouch) {
				handleTouched(touchX, touchY);
			} else {

				// A nonzero accleX replaces the horizontal drift with its negation, and zero keeps
				// the current drift.
				if (accleX != 0) {
					mFloatSpeedX = (float) -accleX;
				}
				mX = (int) (mX + mFloatSpeedX);
				mY = (int) (mY + mFloatSpeedY);

				// make the petal tumble
				mRotateX += mTumbleSpdX;
				mRotateY += mTumbleSpdY;
				mRotateX = mRotateX % 360;
				mRotateY = mRotateY % 360;
				if (mY >= mScreenHeight || mAlpha <= 0) {
					mAlive = false;
				}
			}

		}
	}

	public void handleTouched(float Inx, float Iny) {
		float x1 = mX + mBitmap.getWidth() / 2.0f, y1 = mY + mBitmap.getHeight()
				/ 2.0f;
		if (x1 <= Inx) {
			mX = (int) (mX - bounceOffset);
			if (y1 <= Iny)
				mY = (int) (mY - bounceOffset);
			if (y1 > Iny)
				mY = (int) (mY + bounceOffset);
		}
		// The push shrinks by 10% per call. From 16 it falls below 1 after 27 calls and from 8
		// after 20, and then it resets and ends the touch.
		bounceOffset = (float) (0.9 * bounceOffset);
		if (bounceOffset < 1) {
			// Back to the constructor's offset: 16 where its width gave speedFactor 6, else 8.
			if (speedFactor == 6) {
				bounceOffset = 16f;
			} else {

				bounceOffset = 8f;
			}
			IsTouch = false;
		} else {
			// These three checks are not exclusive: a center right of and below the touch passes
			// the first two, moving two offsets on each axis per call.
			if (y1 > Iny) {
				mY = (int) (mY + bounceOffset);
				if (x1 > Inx)
					mX = (int) (mX + bounceOffset);
				if (x1 <= Inx)
					mX = (int) (mX - bounceOffset);
			}
			if (x1 > Inx) {
				mX = (int) (mX + bounceOffset);
				if (y1 <= Iny)
					mY = (int) (mY - bounceOffset);
				if (y1 > Iny)
					mY = (int) (mY + bounceOffset);
			}

			if (y1 <= Iny) {
				mY = (int) (mY - bounceOffset);
				if (x1 > Inx)
					mX = (int) (mX + bounceOffset);
				if (x1 <= Inx)
					mX = (int) (mX - bounceOffset);
			}

		}
	}

}
