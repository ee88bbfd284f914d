/*
 * Holds the mutable state of one bird for the flock code: drawing position, hit box, wobble
 * baseline and amplitude, speed index, direction, animation step, current bitmap, draw matrix and
 * touch flags. Every field has a plain get/set pair with no checks, so callers keep the ranges.
 */
package com.alratec.house.halloween;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BirdGetSet {

	/**
	 * Hit box; the starts also serve as spawn and wrap positions until birdDraw overwrites them
	 * with the drawn position.
	 */
	private float firstXRangeStart, firstXRangeEnd, firstYRangeStart,firstYRangeEnd;
	/**
	 * Top-left drawing position.
	 */
	private float bTransY, bTransX; 
	/**
	 * Vertical center of the wobble; the bird moves between Y - randomPath and Y + randomPath.
	 */
	private float Y;
	/**
	 * transspeed is an index from 0 to 4, not pixels; randomPos is the direction (0 right, 1
	 * left); randomTouchTrans selects one of six jumps; randomPath is the wobble amplitude in
	 * pixels.
	 */
	private int transspeed, mFlyStep, randomPos, randomTouchTrans, randomPath, name;
	/**
	 * true while moving down toward the lower turning point.
	 */
	private boolean mPathBoolean;
	private Bitmap mBitmap;
	private Matrix matrix;
	/**
	 * touch selects mirrored frames; touchTrans marks a one-time jump for the next draw.
	 */
	boolean touch = false, touchTrans = false;

	/**
	 * The matrix is created here because birdDraw resets every bird's matrix, including birds
	 * never touched.
	 */
	public BirdGetSet(int name) {
		this.setName(name);
		matrix = new Matrix();
	}

	public float getY() {
		return Y;
	}

	public void setY(float y) {
		Y = y;
	}

	public boolean ismPathBoolean() {
		return mPathBoolean;
	}

	public void setmPathBoolean(boolean mPathBoolean) {
		this.mPathBoolean = mPathBoolean;
	}

	public int getRandomPath() {
		return randomPath;
	}

	public void setRandomPath(int randomPath) {
		this.randomPath = randomPath;
	}

	public int getRandomTouchTrans() {
		return randomTouchTrans;
	}

	public void setRandomTouchTrans(int randomTouchTrans) {
		this.randomTouchTrans = randomTouchTrans;
	}

	public boolean isTouchTrans() {
		return touchTrans;
	}

	public void setTouchTrans(boolean touchTrans) {
		this.touchTrans = touchTrans;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public int getRandomPos() {
		return randomPos;
	}

	public void setRandomPos(int randomPos) {
		this.randomPos = randomPos;
	}

	public float getFirstXRangeStart() {
		return firstXRangeStart;
	}

	public void setFirstXRangeStart(float firstXRangeStart) {
		this.firstXRangeStart = firstXRangeStart;
	}

	public float getFirstXRangeEnd() {
		return firstXRangeEnd;
	}

	public void setFirstXRangeEnd(float firstXRangeEnd) {
		this.firstXRangeEnd = firstXRangeEnd;
	}

	public float getFirstYRangeStart() {
		return firstYRangeStart;
	}

	public void setFirstYRangeStart(float firstYRangeStart) {
		this.firstYRangeStart = firstYRangeStart;
	}

	public float getFirstYRangeEnd() {
		return firstYRangeEnd;
	}

	public void setFirstYRangeEnd(float firstYRangeEnd) {
		this.firstYRangeEnd = firstYRangeEnd;
	}


	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public float getbTransX() {
		return bTransX;
	}

	public void setbTransX(float bTransX) {
		this.bTransX = bTransX;
	}

	public float getbTransY() {
		return bTransY;
	}

	public void setbTransY(float bTransY) {
		this.bTransY = bTransY;
	}

	public int getmFlyStep() {
		return mFlyStep;
	}

	public void setmFlyStep(int mFlyStep) {
		this.mFlyStep = mFlyStep;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public int getTransspeed() {
		return transspeed;
	}

	public void setTransspeed(int transspeed) {
		this.transspeed = transspeed;
	}

}
