/*
 * Draws one frame of an animated, layered night scene onto a Canvas and reacts to touches,
 * gestures, broadcasts and preference changes. A preference change sets image_load and scaling, so
 * the next onDraw decodes the chosen bitmaps, rebuilds the clouds, rain, bats and leaves, and then
 * resizes the bitmaps to the screen before it draws. Each frame is drawn back to front, with each
 * optional layer gated by its preference: background, clouds, foreground, board text, bats,
 * flickering light, ghost, gate and hand, the double-tap drawable, rain, blood sprite, blood
 * trails and leaves. Touch and broadcast paths add particles to lists guarded by TOUCH_MUTEX and
 * RAIN_MUTEX, and the scroll offset TranslatePixel shifts most layers sideways.
 */
package com.alratec.house.halloween;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Most state is static, so every Renderer instance shares the bitmaps, particle lists, preference
 * values and scroll offset; constructing or init-ing one clears those lists for all.
 */
public class Renderer implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";

	/**
	 * Set in onDraw from the haunted_house drawable and shown by paidView after a double tap on
	 * the board.
	 */
	public static Drawable myDrawable;
	/**
	 * Static copies of the screen size, for the static createTouchMove and the static gesture
	 * listener, which cannot read the instance fields screenW and screenH.
	 */
	static int WIDTH, HEIGHT;
	/**
	 * Width of the background as decoded by background_load, before any rescale; rain drops are
	 * placed and drawn across this width, and a value of 0 would make nextInt throw.
	 */
	static int bgrwidth;
	/**
	 * Shorter screen side, e.g. 720 for a 720x1280 screen; used as the width of the paidView
	 * drawable.
	 */
	private static int W;
	/**
	 * Blood trail bitmaps under keys 0 to 2, filled by blood_image_load and picked by
	 * createTouchMove.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Bitmap> _blood_trails = new HashMap<Integer, Bitmap>();
	/**
	 * Coordinates of the last ACTION_DOWN; tx and ty hold the same values.
	 */
	private static int L_x;
	private static int L_y;
	private static int tx;
	private static int ty;
	private static Bitmap bgr = null;
	/**
	 * Background width after the scaling step, passed to the bat drawing.
	 */
	private static int bgrW;
	private static Bitmap back = null;
	private static Bitmap ghost = null;
	private static float ghostScale;
	private static Bitmap light = null;
	private static float lightX;
	private static float lightY;
	/**
	 * Direction of the light's alpha wave: true while rising toward 255, false while falling
	 * toward 100.
	 */
	private static boolean light_opacity = true;
	/**
	 * Set when the gate is touched so the light flickers at random alpha; gate_draw clears it once
	 * the gate is idle again.
	 */
	private static boolean light_opacity_random = false;
	private static Bitmap gate = null;
	private static Bitmap hand = null;
	private static int mAlpha;
	private static final Paint paintText = new Paint();
	/**
	 * The two board lines, read from the edittext and edittext1 preferences by color_style.
	 */
	private static String text;
	private static String text1;
	private static Rect bounds = new Rect();
	private static Bitmap rain = null;
	private static List<Rain> rainList = new ArrayList<Rain>();
	/**
	 * Guards rainList, which onDraw both rebuilds and iterates.
	 */
	private static final byte[] RAIN_MUTEX = new byte[0];
	public static boolean cloud_on_off;
	public static boolean ghost_on;
	public static boolean scaling;
	public static boolean image_load;
	public static boolean BatOnOffPref, LightOnOffPref;
	private static boolean RainOnOffPref;
	private static int StylePref;
	private static int ColorPref;
	/**
	 * Background, foreground and light choices, parsed from string preferences.
	 */
	private static int mBackground, mForeground, LightPref;
	/**
	 * Guards the blood and leaf lists; onBroadcast, a static entry point, adds to mMoveMap under
	 * this lock.
	 */
	private static final byte[] TOUCH_MUTEX = new byte[0];
	/**
	 * Active blood trails. Trails that finish during a frame are gathered in mInvisibleMoveMap and
	 * removed after the loop, so the list is not changed while it is being iterated.
	 */
	private static List<Blood> mMoveMap = new ArrayList<Blood>();
	private static Random mRandom = new Random();
	private static List<Blood> mInvisibleMoveMap = new ArrayList<Blood>();
	private static Camera camera = new Camera();
	private static Paint paint = new Paint();
	private static Matrix matrix = new Matrix();
	private static SharedPreferences mPrefs = null;
	public static Context mContext = null;
	private static Resources res;
	/**
	 * Horizontal scroll offset, kept by onScroll between WIDTH minus the foreground width and 0,
	 * and added to the x of most layers and hit tests.
	 */
	private static float TranslatePixel = 0;
	static boolean messageFlagVisible = false;
	/**
	 * Five leaf bitmaps under keys 0 to 4, matching the nextInt(5) picks in TouchMove and
	 * TouchMoveExtra.
	 */
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Bitmap> _falling_leaves = new HashMap<Integer, Bitmap>();
	/**
	 * Leaves from tree touches, removed once inactive; AutmnLeaf holds the standing leaves, which
	 * are respawned in the tree area instead of being removed.
	 */
	private static List<AutmnTouch> mMoveMapLeaf = new ArrayList<AutmnTouch>();
	private static List<AutmnTouch> mInvisibleMoveMapLeaf = new ArrayList<AutmnTouch>();
	private static List<AutmnTouch> AutmnLeaf = new ArrayList<AutmnTouch>();
	/**
	 * Set by a double tap on the board and cleared by paidView when its fade ends.
	 */
	public static boolean mpaidViewBoolean = false;
	private static int BatPreference = 4;
	/**
	 * Last particle spawn point, starting at -5,-5 off screen.
	 */
	private static float[] mLastMovePoint;
	/**
	 * Ghost pose index from nextInt(5), so 0 to 4.
	 */
	int ghostPose;
	static int paidAlpha = 255;
	float ghostX, ghostY;
	boolean ghostUnmirrored;
	/**
	 * Gate phase: 0 opens the gate, 1 closes it and raises the hand.
	 */
	int count;

	/**
	 * Stores the size, builds the decode options, clears the shared lists, replaces bird and
	 * bloodsprite, and registers for preference changes; bitmaps are decoded on the first onDraw,
	 * not here.
	 */
	public Renderer(Context context, int width, int height, boolean preview) {
		mContext = context;
		screenW = width;
		screenH = height;

		WIDTH = width;
		HEIGHT = height;

		res = mContext.getResources();
		{
			// RGB_565 stores two bytes per pixel with no alpha channel, half the memory of
			// ARGB_8888.
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			options.inPurgeable = true;
		}
		// options2 always samples by 2, tablets included.
		options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		options2.inDither = true;
		options2.inPurgeable = true;
		options2.inSampleSize = 2;
		paintText.setAntiAlias(true);
		image_load = true;
		scaling = true;
		rainList.clear();
		mMoveMap.clear();
		mInvisibleMoveMap.clear();
		AutmnLeaf.clear();
		mMoveMapLeaf.clear();
		mInvisibleMoveMapLeaf.clear();
		// On phones each decoded dimension is halved, e.g. a 1024x768 resource decodes as 512x384.
		if (!isTablet(mContext)) {
			options.inSampleSize = 2;
		}
		if (screenW > screenH) {
			W = screenH;
		} else {
			W = screenW;
		}
		mLastMovePoint = new float[] { -5, -5 };
		// The field is cleared before recycling so it does not hold a Bird whose bitmaps are being
		// released.
		if (bird != null) {
			Bird b = bird;
			bird = null;
			b.recycleBitmaps();
		}
		bird = new Bird(mContext, width);
		if (bloodsprite != null) {
			BloodSprite b = bloodsprite;
			bloodsprite = null;
			b.recycleBitmaps();
		}
		bloodsprite = new BloodSprite(mContext, null, height);
		MovingClouds = new Vector<Clouds>();
		// Mode 0 is MODE_PRIVATE; the same file is watched for changes through this listener.
		mPrefs = mContext.getSharedPreferences(SHARED_PREFS_NAME, 0);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// A null key makes onSharedPreferenceChanged read every preference and set image_load and
		// scaling for the first frame.
		onSharedPreferenceChanged(mPrefs, null);
	}

	/**
	 * Reads the display's pixel size into screenW and screenH only; init is what copies them to
	 * WIDTH and HEIGHT.
	 */
	void getScreenWidthHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE)))
				.getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}

	/**
	 * Resets the scene from the current screenW and screenH as the constructor does, without
	 * re-reading preferences, and sets both flags so the next onDraw reloads and rescales.
	 */
	public void init() {
		WIDTH = screenW;
		HEIGHT = screenH;
		mLastMovePoint = new float[] { -5, -5 };
		if (bird != null) {
			Bird b = bird;
			bird = null;
			b.recycleBitmaps();
		}
		bird = new Bird(mContext, screenW);
		if (bloodsprite != null) {
			BloodSprite b = bloodsprite;
			bloodsprite = null;
			b.recycleBitmaps();
		}
		bloodsprite = new BloodSprite(mContext, null, screenH);
		res = mContext.getResources();
		MovingClouds = new Vector<Clouds>();
		image_load = true;
		scaling = true;
		rainList.clear();
		mMoveMap.clear();
		mInvisibleMoveMap.clear();
		AutmnLeaf.clear();
		mMoveMapLeaf.clear();
		mInvisibleMoveMapLeaf.clear();
	}

	/**
	 * True for large or xlarge screen layouts; before Gingerbread only large is tested, since the
	 * xlarge constant arrived with API 9.
	 */
	@SuppressLint("InlinedApi")
	public boolean isTablet(Context context) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return (xlarge || large);
		} else {
			return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		}
	}

	/**
	 * Ignored until the foreground is loaded. The gesture detector sees every event (scroll,
	 * double tap); on a down, a hit on the gate starts its animation, the bats get the point, and
	 * a hit on the tree drops leaves.
	 */
	public void onTouch(MotionEvent event) {
		final int action = event.getAction();
		if (back != null) {
			mGestureDetector.onTouchEvent(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				L_x = (int) event.getX();
				L_y = (int) event.getY();
				tx = L_x;
				ty = L_y;
				// gateX and gateY come from the last gate_draw and already include the scroll
				// offset.
				if (L_x > gateX && L_x < gateX + gate.getWidth() && ty > gateY
						&& ty < gateY + gate.getHeight()) {
					gate_on = true;
					light_opacity_random = true;
				}
				if (bird != null) {
					bird.birdTouch(tx, ty);
				}
				// touching the tree in the upper left corner drops extra leaves
				if (L_x > 0 + TranslatePixel
						&& L_x < back.getWidth() * 0.2441f + TranslatePixel
						&& ty > 0 && ty < back.getHeight() * 0.4541f) {
					// Six leaves (k 0 to 5), e.g. for a 1000x800 foreground x is 0 to 243 and y 20
					// to 179.
					for (int k = 0; k <= 5; k++) {
						TouchMoveExtra(
								mRandom.nextInt((int) (back.getWidth() * 0.2441f)),
								mRandom.nextInt(back.getHeight() / 5) + 20);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				event.getX();
				event.getY();
				break;
			}

		}
	}

	/**
	 * Adds one random leaf to mMoveMapLeaf, which onDraw drops once the leaf is inactive; needs
	 * the leaves and foreground loaded.
	 */
	private void TouchMoveExtra(float x, float y) {
		mLastMovePoint[0] = x;
		mLastMovePoint[1] = y;
		final AutmnTouch b = new AutmnTouch(
				_falling_leaves.get(mRandom.nextInt(5)), back.getWidth(),
				screenH, (int) x, (int) y, screenW, 2000);
		synchronized (TOUCH_MUTEX) {
			mMoveMapLeaf.add(b);
		}
	}

	/**
	 * Adds one random leaf to AutmnLeaf, the standing set that onDraw respawns rather than
	 * removes.
	 */
	private void TouchMove(float x, float y) {
		mLastMovePoint[0] = x;
		mLastMovePoint[1] = y;
		final AutmnTouch b = new AutmnTouch(
				_falling_leaves.get(mRandom.nextInt(5)), back.getWidth(),
				screenH, (int) x, (int) y, screenW, 2000);
		synchronized (TOUCH_MUTEX) {
			AutmnLeaf.add(b);
		}
	}

	/**
	 * The arguments are not read; each drop gets a random type 0 to 2 and starts at the top at a
	 * random x below bgrwidth.
	 */
	private void RainMove(float x, float y) {

		final Rain b = new Rain(mContext, rain, mRandom.nextInt(3), bgrwidth, screenH);
		b.resetPosition(mRandom.nextInt(bgrwidth), 0);
		synchronized (RAIN_MUTEX) {
			rainList.add(b);
		}
	}

	/**
	 * Needs a constructed Renderer: mLastMovePoint and WIDTH are set there, and Random.nextInt
	 * throws for a WIDTH of 0. The three trails use _blood_trails keys 0 to 2, the bitmaps loaded
	 * by blood_image_load.
	 */
	private static void createTouchMove(float x, float y, int alphaSpeed, int moveType) {
		mLastMovePoint[0] = x;
		mLastMovePoint[1] = y;
		// One trail per bitmap key, so each call adds three trails sharing y but each with its own
		// random x.
		for (int i = 0; i <= 2; i++) {
			final Blood b = new Blood(_blood_trails.get(i), WIDTH, HEIGHT,
					mRandom.nextInt(WIDTH), (int) y, alphaSpeed, moveType, 2000, WIDTH);
			synchronized (TOUCH_MUTEX) {
				mMoveMap.add(b);
			}
		}
	}

	/**
	 * Runs three phases in order: decode when image_load is set, resize when scaling is set, then
	 * draw every layer.
	 */
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		canvas.save();
		if (image_load) {
			try {
				// Background first, since it sets bgrwidth, which rain needs; the foreground gives
				// back, which the leaf spawns and scaling need.
				background_load();
				foreground_load();

				blood_image_load();
				falling_leaves_image();

				// Old standing leaves are released here; the scaling phase creates seven new ones.
				synchronized (TOUCH_MUTEX) {
					for (AutmnTouch b : AutmnLeaf) {
						b.cleanUp();
					}
					AutmnLeaf.clear();
				}
				if (hand != null) {
					hand.recycle();
					hand = null;
				}
				hand = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.hand, options);
				if (ghost != null) {
					ghost.recycle();
					ghost = null;
				}
				ghost = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.frame0,
						options);

				TIME1 = mRandom.nextInt(350);
				// Refills the bat bitmap cache and adds BatPreference bats sized to the
				// background.
				if (BatOnOffPref) {
					if (bird != null) {
						bird.recycleBitmaps();
						bird.fillBitmapCache();
					}
					try {
						bird.birdAdd(BatPreference, bgr.getWidth(),
								bgr.getHeight());
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// The blood sprite is rebuilt and loaded with the current decode options.
				if (bloodsprite != null) {
					BloodSprite b = bloodsprite;
					bloodsprite = null;
					b.recycleBitmaps();
					bloodsprite = new BloodSprite(mContext, null, screenH);
					bloodsprite.loadResourcesWorker(options);
				}
				// Eleven clouds (0 to 10) share one fog bitmap and move at
				// SETTINGS_ANIMATIONSPEED.
				if (cloud_on_off) {
					if (fog_bitmap != null) {
						fog_bitmap.recycle();
						fog_bitmap = null;
					}
					fog_bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.cloudmrng_2,
							options);
					MovingClouds.clear();
					for (int i = 0; i <= 10; i++) {
						Clouds cloud = new Clouds(this, fog_bitmap);
						cloud.SetSpeed(SETTINGS_ANIMATIONSPEED);
						MovingClouds.add(cloud);
					}
				}
				// The rain bitmap is freed every reload and decoded again only when rain is on,
				// then 151 drops (0 to 150) are spawned.
				if (rain != null) {
					rain.recycle();
					rain = null;
				}
				if(RainOnOffPref){
					rain = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.raindrop,
							options);
					synchronized (RAIN_MUTEX) {
						for (Rain b : rainList) {
							b.cleanup();
						}
						rainList.clear();
					}
					for (int i = 0; i <= 150; i++) {
						RainMove(mRandom.nextInt(bgrwidth), 0 - rain.getHeight());
					}
				}
				if (myDrawable != null) {
					myDrawable = null;
				}
				myDrawable = res.getDrawable(R.drawable.haunted_house);
				// LightPref 0 picks lt1 and 1 picks lt2; these decode without options, so they are
				// not subsampled.
				if (LightOnOffPref) {
					if (light != null) {
						light.recycle();
						light = null;
					}
					switch (LightPref) {
					case 0:
						try {
							light = BitmapFactory.decodeResource(
									mContext.getResources(), R.drawable.lt1);
						} catch (Exception e) {
							Log.e("Error", "Exception loading drawable");
						}
						break;
					case 1:
						try {
							light = BitmapFactory.decodeResource(
									mContext.getResources(), R.drawable.lt2);
						} catch (Exception e) {
							Log.e("Error", "Exception loading drawable");
						}
						break;
					}
					lightX = 0;
					lightY = 0f;
				}
				// Runs after the preferences are read, applying the board font, colour and text.
				color_style();
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} catch (OutOfMemoryError e) {
				onSharedPreferenceChanged(mPrefs, null);
				e.printStackTrace();
			}
			// Cleared even if a step above failed, so loading runs once per flag set.
			image_load = false;
		}

		// In landscape every layer is stretched to the screen and the scroll is reset; in portrait
		// only the height is fitted, so the scene stays wider than the screen and can scroll. It
		// also restarts the ghost and spawns seven standing leaves (0 to 6).
		if (scaling) {
			try {
				if (screenW > screenH) {
					TranslatePixel = 0;
					loadBack();
				} else {
					loadBackground();
				}
				ghostPose = mRandom.nextInt(5);
				ghostAlpha = 255;
				ghostScale = 0;
				k = 0;
				// Taken after resizing, so it is the drawn background width.
				bgrW = bgr.getWidth();
				for (int i = 0; i <= 6; i++) {
					TouchMove(mRandom.nextInt((int) (back.getWidth() * 0.2441f)),
							mRandom.nextInt(back.getHeight() / 5) + 20);
				}
			} catch (Exception e) {
			}
			scaling = false;
		}
		canvas.drawBitmap(bgr, 0 + TranslatePixel, 0, null);
		if (cloud_on_off) {
			int Amount = MovingClouds.size();
			for (int i = 0; i < Amount; i++) {
				MovingClouds.get(i).draw(canvas, TranslatePixel);
			}
		}
		canvas.drawBitmap(back, 0 + TranslatePixel, 0, null);
		write_On_Board(canvas);
		if (BatOnOffPref) {
			birdEffect(canvas);
		}
		// When not random, alpha runs a triangle wave between 100 and 255 in steps of 2, e.g. from
		// 100 it takes 78 frames to pass 255 and clamp, and 78 more to fall back to 100; random
		// mode picks 0 to 254 each frame.
		if (LightOnOffPref) {
			if (light_opacity_random) {
				mAlpha = mRandom.nextInt(255);
			} else if (light_opacity) {
				mAlpha = mAlpha + 2;
				if (mAlpha >= 255) {
					mAlpha = 255;
					light_opacity = false;
				}
			} else {
				mAlpha = mAlpha - 2;
				if (mAlpha <= 100) {
					mAlpha = 100;
					light_opacity = true;
				}
			}
			paint.reset();
			paint.setAlpha(mAlpha);

			canvas.drawBitmap(light, lightX + TranslatePixel,
					lightY, paint);
		}
		// ghostPose picks the ghost's anchor and rotation; where ghostUnmirrored is false the x
		// scale is negated, mirroring the bitmap.
		switch (ghostPose) {
		case 0:
			ghostX = screenW / 2;
			ghostY = screenH / 2;
			ghostUnmirrored = false;
			degrees = 45;
			break;
		case 1:
			ghostX = screenW / 2;
			ghostY = screenH / 2;
			ghostUnmirrored = true;
			degrees = 315;
			break;
		case 2:
			ghostX = screenW / 2;
			ghostY = screenH / 4;
			ghostUnmirrored = false;
			degrees = 0;
			break;
		case 3:
			ghostX = screenW / 2;
			ghostY = screenH / 4;
			ghostUnmirrored = true;
			degrees = 0;
			break;
		case 4:
			ghostX = screenW / 4;
			ghostY = screenH / 2;
			ghostUnmirrored = true;
			degrees = 0;
			break;
		// ghostPose only comes from nextInt(5), so default keeps the previous anchor.
		default:
			break;
		}
		// ghostAlpha drops by 3 per frame from 255, so one appearance lasts 85 frames while
		// ghostScale grows by 0.02 per frame to about 1.7.
		if (ghost_on) {
			ghostScale = ghostScale + 0.02f;
			ghostAlpha = ghostAlpha - 3;
			if (ghostAlpha <= 0) {
				ghostAlpha = 0;
				ghostScale = 0;
				ghost_on = false;
			}
			paint.reset();
			matrix.reset();
			canvas.save();
			// Translate, rotate, then scale pins the bitmap's top-left corner to the anchor and
			// turns and grows it about that corner.
			canvas.translate(ghostX, ghostY);
			canvas.rotate(degrees);
			if (ghostUnmirrored) {
				canvas.scale(ghostScale, ghostScale);
			} else {
				canvas.scale(-ghostScale, ghostScale);
			}
			paint.setAlpha(ghostAlpha);
			camera.save();
			camera.getMatrix(matrix);
			canvas.concat(matrix);
			camera.restore();
			canvas.drawBitmap(ghost, 0, 0, paint);
			canvas.restore();
		} else {
			ghostAlpha = 255;
			ghostPose = mRandom.nextInt(5);
			if (k++ > 100) {
				ghost_on = true;
				k = 0;
			}
		}
		gate_draw(canvas);
		if (mpaidViewBoolean) {
			paidView(canvas);
		}
		// Each drop is drawn with a fresh random x below bgrwidth.
		if (RainOnOffPref) {
			synchronized (RAIN_MUTEX) {
				for (Rain b : rainList) {
					b.draw(canvas,mRandom.nextInt(bgrwidth));

				}
			}
		}
		// Set by onBroadcast.
		if (bloodSpriteFlag) {
			bloodsprite.draw(canvas, TranslatePixel);
		}
		// Each trail is drawn, advanced and, once inactive, removed and cleaned up after the loop.
		synchronized (TOUCH_MUTEX) {
			for (Blood b : mMoveMap) {
				b.doDraw(camera, matrix, canvas, paint);
				b.moving();
				if (!b.isActive()) {
					mInvisibleMoveMap.add(b);
				}
			}
			for (Blood b : mInvisibleMoveMap) {
				mMoveMap.remove(b);
				b.cleanUp();
			}
			if (mInvisibleMoveMap.iterator().hasNext()) {
				mInvisibleMoveMap.clear();
			}
		}
		// Inactive standing leaves get a new point in the tree area, so the standing count stays
		// constant.
		synchronized (TOUCH_MUTEX) {
			for (AutmnTouch b : AutmnLeaf) {
				b.doDraw(camera, matrix, canvas, paint);
				b.moving(0, 0);
				if (!b.isActive()) {
					b.newPoint(mRandom.nextInt((int) (back.getWidth() * 0.2441f)),
							mRandom.nextInt(back.getHeight() / 5) + 20);
				}
			}
		}
		// Touch leaves are drawn and advanced, then removed and cleaned up once inactive.
		synchronized (TOUCH_MUTEX) {
			for (AutmnTouch b : mMoveMapLeaf) {
				b.doDraw(camera, matrix, canvas, paint);
				b.moving(0, 0);
				if (!b.isActive()) {
					mInvisibleMoveMapLeaf.add(b);
				}
			}
			for (AutmnTouch b : mInvisibleMoveMapLeaf) {
				mMoveMapLeaf.remove(b);
				b.cleanUp();
			}
			if (mInvisibleMoveMapLeaf.iterator().hasNext()) {
				mInvisibleMoveMapLeaf.clear();
			}
		}
		canvas.restore();
	}

	/**
	 * The angle is 0.01 * swayRange * sin(swayRange * pi + 5 * time), e.g. swayRange 1 and time
	 * 0.1 give about -0.0048; it is applied as a rotation about the bitmap's right middle and then
	 * as a skew about its left middle.
	 */
	public Matrix Sway(Matrix matrix, double time, Bitmap bitmap,
			float swayRange) {
		float distortion = (float) (0.01f
				* swayRange * Math.sin(swayRange * Math.PI + 5 * time));
		matrix.preRotate(distortion, bitmap.getWidth(),
				(bitmap.getHeight() / 2));
		matrix.setSkew(distortion, -0.5f * distortion, 0,
				bitmap.getHeight() / 2.0f);
		return matrix;
	}

	public void paidView(Canvas c) {
		if (myDrawable != null) {
			// For a 720x1280 screen the bounds are 0,640 to 720,960: the full shorter side wide,
			// from half to three quarters of the height.
			myDrawable.setBounds(0, screenH / 2, W, screenH / 2
					+ screenH / 4);
			// after a short delay the drawable fades out
			if (paidTime++ > 100) {
				// From 255 in steps of 2 the alpha passes 0 after 128 frames, then the view hides
				// and its counters reset for the next double tap.
				paidAlpha = paidAlpha - 2;
				myDrawable.setAlpha(paidAlpha);
				if (paidAlpha <= 0) {
					mpaidViewBoolean = false;
					paidAlpha = 255;
					paidTime = 0;
				}
			}
			myDrawable.draw(c);
		}
	}

	/**
	 * Clears and refills the five leaf bitmaps with the shared decode options.
	 */
	private void falling_leaves_image() {
		if (_falling_leaves != null)
			_falling_leaves.clear();
		_falling_leaves.put(0, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.autmn_leaf_1, options));
		_falling_leaves.put(1, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.autmn_leaf_2, options));
		_falling_leaves.put(2, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.autmn_leaf_3, options));
		_falling_leaves.put(3, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.autmn_leaf_4, options));
		_falling_leaves.put(4, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.autmn_leaf_5, options));
	}

	/**
	 * Longer lines get a smaller size, e.g. with screenH 1280 a line of six or more characters
	 * (eight for the second) is drawn at 47 instead of 64; both lines sit at fixed fractions of
	 * the foreground, shifted by the scroll.
	 */
	private void write_On_Board(Canvas canvas) {
		paintText.getTextBounds(text, 0, text.length(), bounds);
		if (text.length() >= 6) {
			paintText.setTextSize(screenH / 27);
		} else {
			paintText.setTextSize(screenH / 20);
		}
		canvas.drawText(text, back.getWidth() * 0.22f + TranslatePixel,
				back.getHeight() * 0.54f, paintText);
		if (text1.length() >= 8) {
			paintText.setTextSize(screenH / 27);
		} else {
			paintText.setTextSize(screenH / 20);
		}
		canvas.drawText(text1, back.getWidth() * 0.21f + TranslatePixel,
				back.getHeight() * .62f, paintText);
	}

	/**
	 * Style 0 or 1 loads an asset font and colour 0 to 8 a fixed colour; other values keep the
	 * previous paint settings. Both board lines are re-read afterwards, with defaults.
	 */
	private void color_style() {
		switch (StylePref) {
		case 0:
			paintText.setStyle(Paint.Style.FILL);
			paintText.setAntiAlias(true);
			paintText.setTypeface(Typeface.createFromAsset(
					mContext.getAssets(), "fonts/Gypsy Curse.ttf"));
			break;
		case 1:
			paintText.setStyle(Paint.Style.FILL);
			paintText.setAntiAlias(true);
			paintText.setTypeface(Typeface.createFromAsset(
					mContext.getAssets(), "fonts/Zombie_Holocaust.ttf"));
			break;
		}
		switch (ColorPref) {
		case 0:
			paintText.setColor(0xFFCCCCCC);
			break;
		case 1:
			paintText.setColor(Color.rgb(139, 134, 130));
			break;
		case 2:
			paintText.setColor(Color.rgb(255, 192, 203));
			break;
		case 3:
			paintText.setColor(Color.rgb(143, 188, 143));
			break;
		case 4:
			paintText.setColor(Color.rgb(127, 255, 212));
			break;
		case 5:
			paintText.setColor(Color.rgb(220, 20, 60));
			break;
		case 6:
			paintText.setColor(Color.rgb(139, 69, 19));
			break;
		case 7:
			paintText.setColor(Color.rgb(192, 192, 192));
			break;
		case 8:
			paintText.setColor(Color.rgb(255, 255, 255));
		}
		text = mPrefs.getString("edittext", "Double Tap To");
		text1 = mPrefs.getString("edittext1", "Go Inside");
	}

	/**
	 * Static and synchronized on the class, so it can run without an instance. alphaSpeed is -1 or
	 * -2.
	 */
	public static synchronized void onBroadcast() {
		// These flags make onDraw draw the blood sprite; the x passed below is overwritten, since
		// createTouchMove picks a random x for each trail.
		BloodSprite.messageFlag = true;
		bloodSpriteFlag = true;
      createTouchMove(mRandom.nextInt(WIDTH),0, -(mRandom.nextInt(2)+1), 0);
		}

	/**
	 * Clears and refills trail keys 0 to 2; a decode exception is logged and leaves the map partly
	 * filled.
	 */
	private void blood_image_load() {
		try {
			if (_blood_trails != null) {
				_blood_trails.clear();
			}
			_blood_trails.put(0, BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blood_trail_01, options));
			_blood_trails.put(1, BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blood_trail_02, options));
			_blood_trails.put(2, BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.blood_trail_03, options));
		} catch (Exception e) {
			Log.e("Error", "Exception loading drawable");
		}
	}

	// opens the gate, then closes it again while the hand rises
	private void gate_draw(Canvas canvas) {
		matrix.reset();
		if (gate_on) {
			// In phase 0 the gate slides by 0.5% of screenW per frame until it has moved its own
			// width, e.g. screenW 1080 and a 432-pixel gate give 5.4 per frame and about 81
			// frames; phase 1 slides it back at the same rate, and only that phase draws the hand.
			switch (count) {
			case 0:
				gate_trans += screenW * 0.005f;
				if (gate_trans > gate.getWidth()) {
					gate_trans = gate.getWidth();
					count = 1;
					hand_trans = 0;
				}
				break;
			case 1:
				gate_trans -= screenW * 0.005f;
				if (gate_trans < 0) {
					gate_trans = 0;
					count = 0;
					gate_on = false;
				}
				// hand_trans is taken from the y position, so the hand rises from fully visible
				// by screenW * 0.002 per frame and wraps to 0 once it has moved its whole height.
				hand_trans = hand_trans + screenW * 0.002f;
				if (hand_trans > hand.getHeight()) {
					hand_trans = 0;
				}
				canvas.drawBitmap(
						hand,
						back.getWidth() - back.getWidth() * 0.3906f
								+ TranslatePixel, screenH - hand.getHeight()
								- hand_trans, null);
				break;
			}
		} else {
			light_opacity_random = false;
		}
		// The gate rests at half the background width plus the scroll, moved left by its slide,
		// and sits on the bottom edge; onTouch hit-tests against these values.
		gateX = bgr.getWidth() / 2 + TranslatePixel - gate_trans;
		gateY = screenH - gate.getHeight();
		matrix.postTranslate(gateX, gateY);
		canvas.drawBitmap(gate, matrix, null);

	}

	private void birdEffect(Canvas canvas) {
		bird.birdDraw(canvas, bgrW, screenW);
	}

	/**
	 * Portrait resize: background, foreground and light keep the background's width and take the
	 * screen height; gate and hand keep their decoded size.
	 */
	private void loadBackground() {
		try {
			bgr = Bitmap.createScaledBitmap(bgr, bgr.getWidth(), screenH,
					false);
			back = Bitmap.createScaledBitmap(back, bgr.getWidth(), screenH,
					false);
			if(LightOnOffPref){
			light = Bitmap.createScaledBitmap(light, bgr.getWidth(), screenH,
					false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Landscape resize: every layer fills the screen, the gate takes 40% by 40% and the hand 20%
	 * by 40%, e.g. a 768x432 gate on 1920x1080.
	 */
	private void loadBack() {
		try {
			bgr = Bitmap.createScaledBitmap(bgr, screenW, screenH, false);
			back = Bitmap.createScaledBitmap(back, screenW, screenH, false);
			gate = Bitmap.createScaledBitmap(gate, (int) (screenW * 0.40f),
					(int) (screenH * 0.40f), false);
			hand = Bitmap.createScaledBitmap(hand,
					(int) (screenW * 0.2f), (int) (screenH * 0.4f), false);
			if(LightOnOffPref){
			light = Bitmap.createScaledBitmap(light, screenW, screenH, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the previous foreground and gate, then decodes them for mForeground 0 or 1; any other
	 * value leaves both null.
	 */
	private void foreground_load() {
		if (back != null) {
			back.recycle();
			back = null;
		}
		if (gate != null) {
			gate.recycle();
			gate = null;
		}
		switch (mForeground) {
		case 0:
			try {
				back = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.main_frame1, options);
				gate = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.gate, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}
			break;
		case 1:
			try {
				back = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.main_frame2, options);
				gate = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.gate, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}
			break;
		}
	}

	/**
	 * Frees the previous background, then decodes it for mBackground 0 or 1 and records its width
	 * in bgrwidth.
	 */
	private void background_load() {
		if (bgr != null) {
			bgr.recycle();
			bgr = null;
		}

		switch (mBackground) {
		case 0:
			try {
				bgr = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.back5, options);
				bgrwidth = bgr.getWidth();
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}
			break;
		case 1:
			try {
				bgr = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.back6, options);
				bgrwidth = bgr.getWidth();
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}
			break;
		}
	}

	/**
	 * Releases every bitmap and empties the particle lists, taking the matching lock for lists
	 * that onDraw and onBroadcast use; any exception is printed and stops the rest.
	 */
	public void Destroy() {
		try {

			if (bgr != null) {
				bgr.recycle();
				bgr = null;
			}

			if (bird != null) {
				Bird b = bird;
				bird = null;
				b.recycleBitmaps();
			}

			if (back != null) {
				back.recycle();
				back = null;
			}

			if (gate != null) {
				gate.recycle();
				gate = null;
			}

			if (ghost != null) {
				ghost.recycle();
				ghost = null;
			}

			if (hand != null) {
				hand.recycle();
				hand = null;
			}

			if (mMoveMap != null) {
				mMoveMap.clear();
			}

			if (mInvisibleMoveMap != null) {
				mInvisibleMoveMap.clear();
			}
			if (myDrawable != null) {
				myDrawable = null;
			}
			if (rain != null) {
				rain.recycle();
				rain = null;
			}
			for (Map.Entry<Integer, Bitmap> entry : _blood_trails.entrySet()) {
				entry.getValue().recycle();
			}
			_blood_trails.clear();

			synchronized (RAIN_MUTEX) {
				for (Rain b : rainList) {
					b.cleanup();
				}
				rainList.clear();
			}
			if (mMoveMapLeaf != null) {
				synchronized (TOUCH_MUTEX) {
					for (AutmnTouch b : mMoveMapLeaf) {
						b.cleanUp();
					}
					mMoveMapLeaf.clear();
				}
			}
			if (mInvisibleMoveMapLeaf != null) {
				synchronized (TOUCH_MUTEX) {
					for (AutmnTouch b : mInvisibleMoveMapLeaf) {
						b.cleanUp();
					}
					mInvisibleMoveMapLeaf.clear();
				}
			}
			synchronized (TOUCH_MUTEX) {
				for (AutmnTouch b : AutmnLeaf) {
					b.cleanUp();
				}
				AutmnLeaf.clear();
			}
			if (fog_bitmap != null) {
				fog_bitmap.recycle();
				fog_bitmap = null;
			}

			if (light != null) {
				light.recycle();
				light = null;
			}
			for (Map.Entry<Integer, Bitmap> entry : _falling_leaves.entrySet()) {
				entry.getValue().recycle();
			}
			_falling_leaves.clear();
			Runtime.getRuntime().gc();
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		image_load = true;
		scaling = true;
		select_background(prefs.getString("BackgroundPref", "0"));
		select_foreground(prefs.getString("ForegroundPref", "0"));
		cloud_on_off(prefs.getBoolean("CloudOnOffPref", false));
		Bat_on_off(prefs.getBoolean("BatOnOffPref", true));
		no_of_Bat(prefs.getInt("BatPreference", 4));
		light_on_off(prefs.getBoolean("LightOnOffPref", true));
		select_light(prefs.getString("LightPref", "0"));
		write_on_board_select_color(prefs.getString("ColorPref", "8"));
		write_on_board_select_style(prefs.getString("StylePref", "1"));
		changeRainOnOffPref(prefs.getBoolean("rainOnOffPref", false));
		broadcast_on_off(prefs.getBoolean("BrodcastOnOffPref", true));
	}

	private void broadcast_on_off(boolean b) {
		broadcastOnOff = b;

	}

	private void write_on_board_select_style(String string) {
		StylePref = Integer.parseInt(string);
	}

	private void write_on_board_select_color(String string) {
		ColorPref = Integer.parseInt(string);
	}

	private void cloud_on_off(boolean b) {
		cloud_on_off = b;
	}

	private void changeRainOnOffPref(boolean b) {
		RainOnOffPref = b;
	}

	private void light_on_off(boolean b) {
		LightOnOffPref = b;
	}

	/**
	 * Only values below 1 are stored; larger ones leave LightPref unchanged.
	 */
	private void select_light(String string) {
		if (Integer.parseInt(string) < 1) {
			LightPref = Integer.parseInt(string);
		}
	}

	private void no_of_Bat(int number) {
		BatPreference = number;
	}

	/**
	 * Only values below 2 are stored; larger ones leave mForeground unchanged.
	 */
	private void select_foreground(String string) {
		if (Integer.parseInt(string) < 2) {
			mForeground = Integer.parseInt(string);
		}
	}

	/**
	 * Only values below 2 are stored; larger ones leave mBackground unchanged.
	 */
	private void select_background(String string) {
		if (Integer.parseInt(string) < 2) {
			mBackground = Integer.parseInt(string);
		}
	}

	private void Bat_on_off(boolean b) {
		BatOnOffPref = b;
	}

	/**
	 * Ghost rotation in degrees, set by the pose switch in onDraw.
	 */
	float degrees;

	public float SETTINGS_ANIMATIONSPEED = 2;

	private static BitmapFactory.Options options;
	private static BitmapFactory.Options options2;
	private long TIME1 = 0;
	/**
	 * Counts hidden-ghost frames until the next appearance.
	 */
	int k = 0;
	public static boolean broadcastOnOff;
	boolean isTransRot = true;
	boolean isFlag = true;
	private Bird bird;
	private BloodSprite bloodsprite;
	public Vector<Clouds> MovingClouds;
	static boolean bloodSpriteFlag = false;

	private static Bitmap fog_bitmap = null;
	/**
	 * How far the gate has slid left, kept between 0 and the gate width.
	 */
	float gate_trans;
	float gateX, gateY;
	float hand_trans;
	boolean gate_on;
	/**
	 * Frames since the double-tap view appeared; the fade starts after 100.
	 */
	int paidTime = 0;
	int ghostAlpha;
	
	/**
	 * Static, so it reads only static fields: the foreground, TranslatePixel and WIDTH.
	 */
	private static GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return true;
		}

		// a double tap on the board shows the haunted house drawable
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The target is 20.11% to 34.52% of the foreground width, shifted by the scroll, and
			// 49.41% to 66.16% of its height, e.g. x 101 to 245 for a 1000-wide foreground
			// scrolled by -100.
			if (e.getX() > TranslatePixel + (back.getWidth() * 0.2011f)
					&& e.getX() < TranslatePixel
							+ (back.getWidth() * 0.3452f)
					&& e.getY() > (back.getHeight() * 0.4941f)
					&& e.getY() < (back.getHeight() * 0.6616f)) {
				mpaidViewBoolean = true;
			}
			return true;
		}

		// scrolls the scene horizontally within the bounds of the foreground
		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
				float distanceY) {
			 // The scene moves a quarter of the finger distance, truncated to an integer, e.g.
			 // distanceX 40 moves it 10 left; with a 1600-wide foreground and WIDTH 720 the offset
			 // is kept between -880 and 0.
			 TranslatePixel = (int)(TranslatePixel + -distanceX / 4);
			if (TranslatePixel >= 0) {
				TranslatePixel = 0;
			}
			if (TranslatePixel <= -back.getWidth() + WIDTH) {
				TranslatePixel = -back.getWidth() + WIDTH;
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return true;
		}
	};
	int screenW;
	int screenH;
	/**
	 * Built at field initialization from the shared static listener and fed by onTouch.
	 */
	GestureDetector mGestureDetector = new GestureDetector(
			gestureListener);
}
