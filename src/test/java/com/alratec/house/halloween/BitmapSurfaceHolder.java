package com.alratec.house.halloween;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Does Android's part for the engine: a surface of a given size that hands out a new Canvas each
 * frame, drawing into a Bitmap where one is given, and counts the frames posted. Without a Bitmap,
 * Robolectric's default graphics only record what each frame draws.
 */
class BitmapSurfaceHolder implements SurfaceHolder {
	final Bitmap bitmap;
	final Rect frame;
	volatile Canvas lastPosted;
	volatile int frames;

	BitmapSurfaceHolder(int width, int height, Bitmap bitmap) {
		this.bitmap = bitmap;
		frame = new Rect(0, 0, width, height);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return bitmap == null ? new Canvas() : new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		lastPosted = canvas;
		frames++;
	}

	@Override
	public Rect getSurfaceFrame() {
		return frame;
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
