/*
 * Runs the wallpaper's drawing loop while the running flag is set. Each pass locks the surface
 * canvas, has the engine's current Renderer draw into it, and posts it. While the engine is
 * visible, the thread then sleeps out the rest of a 40 ms slot, aiming at 25 frames per second.
 * Calling setRunning(false) ends the loop after the current pass.
 */
package com.alratec.house.halloween;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

@SuppressLint("WrongCall")
class GameThread extends Thread {
  private SurfaceHolder surfaceHolder;
  private wallpaper.UdaipurEngine engine;
  private boolean run = false;
  private static final int DESIRED_FPS = 25;
  /**
   * 1000 / 25 = 40 ms per frame.
   */
  private static final int DESIRED_PERIOD_BETWEEN_FRAMES_MS = 1000/DESIRED_FPS;
 
  long timePrev = 0;
  long timePrevFrame = 0;
  long timeDelta;
  long timeNow;
  int index;

  public GameThread(SurfaceHolder surfaceHolder, wallpaper.UdaipurEngine engine) {
          this.surfaceHolder = surfaceHolder;
          this.engine = engine;
  }
  public void setRunning(boolean run) {
          this.run = run;
  }
  public SurfaceHolder getSurfaceHolder() {
          return surfaceHolder;
  }
  @Override
  public void run() {
          Canvas c;
          while (run) {
              c = null;
              // Elapsed time includes time spent blocked in lockCanvas or posting.
              long beginningTime = SystemClock.uptimeMillis();
              try {
                  c = surfaceHolder.lockCanvas(null);
                  // Drawing holds the holder's monitor, so any other code that also synchronizes
                  // on surfaceHolder waits until the frame has been drawn.
                  synchronized (surfaceHolder) {
                      if (c != null) {
                          // The renderer is read fresh on every pass, so a renderer replaced on
                          // the engine is used on the next frame, and a null one just skips
                          // drawing.
                          Renderer renderer = engine.renderer;
                          if (renderer != null) {
                              renderer.onDraw(c);
                          }
                      }
                      
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              } finally {
                  if (c != null) {
                	  try
						{
                		  surfaceHolder.unlockCanvasAndPost(c);
						} catch (IllegalArgumentException e) 
						{
							e.printStackTrace();
						}
                  	// When the engine is not visible there is no sleep, and the loop goes straight
                  	// on to the next pass.
                  	if (engine.visible) {
                      	long endingTime = SystemClock.uptimeMillis();

                      	long elapsedMillis = endingTime - beginningTime;
                      	// For example, a frame that took 15 ms sleeps for 25 ms, and one that took
                      	// 55 ms gives -15, which is clamped to zero.
                      	long sleepFor = DESIRED_PERIOD_BETWEEN_FRAMES_MS - elapsedMillis;
                      	try {
							sleep(Math.max(sleepFor, 0L));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                  	}
                  }
              }
          }
  }
}
