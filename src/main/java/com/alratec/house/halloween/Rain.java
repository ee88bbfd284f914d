/*
 * Animates one rain streak bitmap through a Matrix. Each draw calls update, which jitters the
 * angle, fall speed and transparency, then places the bitmap at a random screen position, scaled
 * by the layer's size factor and tilted by the current rotation. setLayer fixes the size and speed
 * factors for the streak's depth. setWeatherCondition, called from reset, sets the base speed,
 * angle and alpha for a randomly chosen intensity. Screen width and height must be above zero,
 * because update picks random positions within them.
 */
package com.alratec.house.halloween;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class Rain {
	static final int LIGHT = 0;
	static final int MEDIUM = 1;
	static final int HEAVY = 2;
	static final float SPEED_SLOW = 15;
	static final float SPEED_FAST = 60;
	static final float SPEED_MED = 50;
	static final float SPEED_VERY_FAST = 250;
	static final float TOTAL_ANGLE_VARIANCE = 5;
	static final float TOTAL_SPEED_VARIANCE = 25;
	/**
	 * reset picks each of the three conditions with equal chance.
	 */
	static final int[] CONDITIONS = {LIGHT, MEDIUM, HEAVY};
	/**
	 * Shared by all instances.
	 */
	static Random rm = new Random();
	float alpha;
	float sizeScale;
	float speedScale;
	 protected boolean allowSlowRunning = true;
	   
	Bitmap mBitmap;
	Matrix matrix = new Matrix();
	Paint paint = new Paint();

	int screenWidth, screenHeight, width, height;
	int conditionIndex;
	float left = 0, top = 0;
	float drawDelay = 1;
	float baseLeft = 0,	baseTop = 0;
	float rotation  = -15;
	float speedX, speedY;
	float scaleDownTo ;

	/**
	 * The layer sets sizeScale and speedScale; speedY stays zero until reset runs
	 * setWeatherCondition.
	 */
	public Rain(Context context, Bitmap bitmap,int layer, int w, int h) {
		allowSlowRunning = false;
	this.screenWidth=w;
	this.screenHeight=h;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();

		setLayer(layer);
		this.conditionIndex=0;
		this.mBitmap = bitmap;
		scaleDownTo = 1.6f;
		
		

	}

	/**
	 * Drops the bitmap and the matrix, and draw uses both, so draw must not run after this.
	 */
	public void cleanup() {
		mBitmap = null;
		matrix = null;
	}

	public void draw(Canvas canvas, float duration) {
		update(duration);
		canvas.drawBitmap(mBitmap, matrix, this.paint);
	}

	public void onPreferenceChanged(String key) {
	}

	public void reset(boolean startup) {
		// pick a new random condition and start position
		setWeatherCondition(CONDITIONS[rm.nextInt(3)]);
		// For a 100-pixel-wide bitmap this gives a left position from -20 to 95.
		left = getRandomFloat(-0.20f * mBitmap.getWidth(), 0.95f * mBitmap.getWidth());
		// If the bitmap is taller than the screen, max is below min and the result still falls
		// between the two.
		top = getRandomFloat(0, screenHeight - height);
	}

	public void resetPosition(float baseLeft, float baseTop) {
		this.baseLeft = baseLeft;
		this.baseTop = baseTop;
		reset(true);
	}
	
	public float getRandomFloat(float min, float max) {
	    return rm.nextFloat() * (max - min) + min;
	}

	public void setLayer(int newLayer) {
		// Any other value leaves both factors unchanged, which for a new instance means zero.
		switch (newLayer) {
	    case LIGHT:
	        sizeScale = 0.4f;
	        speedScale = 0.6f;
	        break;
	    case MEDIUM:
	        sizeScale = 0.7f;
	        speedScale = 0.8f;
	        break;
	    case HEAVY:
	        sizeScale = 1.0f;
	        speedScale = 1.0f;
	        break;
	    default:
	        break;	
		}
	}

	public void setWeatherCondition(int newCondition) {
		conditionIndex = newCondition;
		switch (newCondition) {
	    case LIGHT:
	        speedY = SPEED_MED;
	        rotation = -15f;
	        break;
	    case MEDIUM:
	        speedY = SPEED_FAST;
	        rotation = -15f;
	        break;
	    case HEAVY:
	        speedY = SPEED_VERY_FAST;
	        rotation = -15f;
	        break;
	    default:
	        break;
		}
		// This puts rotation between -17.5 and -12.5 degrees and speedY within 12.5 of the base
		// value; for example, HEAVY gives 237.5 to 262.5.
		rotation += getRandomFloat(-0.5f * TOTAL_ANGLE_VARIANCE, 0.5f * TOTAL_ANGLE_VARIANCE);
		speedY += getRandomFloat(-0.5f * TOTAL_SPEED_VARIANCE, 0.5f * TOTAL_SPEED_VARIANCE);
		// This is the horizontal drift that matches the tilt. For example, speedY 50 at -15
		// degrees gives about 13.4, and abs keeps it positive so streaks move right.
		speedX = (float) Math.abs(speedY * Math.tan(Math.toRadians(rotation)));
		alpha = getRandomFloat(0.15f, 0.4f);
		// An alpha from 0.15 to 0.4 maps to a paint alpha from 38 to 102.
		paint.setAlpha((int) (alpha * 255));
	}

	public void update(float dt) {
	     		// These offsets add up from frame to frame, so rotation and speed wander away from
	     		// the condition's base values until the next reset.
	     		rotation += getRandomFloat(-0.5f * TOTAL_ANGLE_VARIANCE, 0.5f * TOTAL_ANGLE_VARIANCE);
	     		speedY += getRandomFloat(-0.5f * TOTAL_SPEED_VARIANCE, 0.5f * TOTAL_SPEED_VARIANCE);
	     		speedX = (float) Math.abs(speedY * Math.tan(Math.toRadians(rotation)));
	     		alpha = getRandomFloat(0.15f, 0.4f);
	     		paint.setAlpha((int) (alpha * 255));
	     		// For example, on the MEDIUM layer (speedScale 0.8) with scaleDownTo 1.6 and
	     		// speedY 50, top advances by 64.
	     		top += speedY * drawDelay * speedScale * scaleDownTo;
	     		left += speedX * drawDelay * speedScale * scaleDownTo;
		 if (top > screenHeight || left > screenWidth) {
		     	reset(false);
		    }
	     		
	     	matrix.reset();
	     	// rm.nextInt needs screenWidth and screenHeight above 0.
	     	left = rm.nextInt(screenWidth) + speedX;
	     	top  = rm.nextInt(screenHeight) + speedY;
	     	matrix.postTranslate(left, top);
	     	// Scale and rotation both pivot on the bitmap's centre at its translated position;
	     	// width / 2 and height / 2 use integer division.
	     	matrix.postScale(sizeScale, sizeScale, left + width / 2, top + height / 2);
	     	matrix.postRotate(rotation, left + width  / 2, top + height / 2);
	     		
	      		
	      	}

	

}
