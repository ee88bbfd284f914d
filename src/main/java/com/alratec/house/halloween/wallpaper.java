package com.alratec.house.halloween;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Its engine makes the Renderer when the surface is there and runs a
 * GameThread on the surface while the wallpaper is visible.
 */
public class wallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new UdaipurEngine();
	}

	class UdaipurEngine extends Engine {
		/**
		 * Read by GameThread. The engine keeps the renderer referenced, because SharedPreferences
		 * holds its listener weakly.
		 */
		Renderer renderer;
		boolean visible = false;
		private SurfaceHolder holder;
		private GameThread thread;

		/**
		 * Incoming messages bring the blood effect while "BrodcastOnOffPref" is on.
		 */
		private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Renderer.broadcastOnOff) {
					Renderer.onBroadcast();
				}
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			registerReceiver(messageReceiver, new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED"));
		}

		@Override
		public void onDestroy() {
			unregisterReceiver(messageReceiver);
			stopDrawing();
			if (renderer != null) {
				renderer.Destroy();
			}
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
				int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			holder = surfaceHolder;
			if (renderer == null) {
				renderer = new Renderer(wallpaper.this, width, height, isPreview());
			} else {
				// GameThread draws while holding the surface holder's lock.
				synchronized (surfaceHolder) {
					renderer.getScreenWidthHeight();
					renderer.init();
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				startDrawing();
			} else {
				stopDrawing();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			stopDrawing();
			super.onSurfaceDestroyed(surfaceHolder);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (renderer != null) {
				renderer.onTouch(event);
			}
			super.onTouchEvent(event);
		}

		private void startDrawing() {
			if (thread == null && holder != null) {
				thread = new GameThread(holder, this);
				thread.setRunning(true);
				thread.start();
			}
		}

		private void stopDrawing() {
			if (thread != null) {
				thread.setRunning(false);
				boolean retry = true;
				while (retry) {
					try {
						thread.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}
				thread = null;
			}
		}
	}
}
