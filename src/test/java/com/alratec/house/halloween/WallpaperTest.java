/*
 * Runs the wallpaper service's engine under Robolectric with BitmapSurfaceHolder as its surface,
 * and checks what the renderer draws and how touches, settings and messages change it. Most tests
 * draw frames themselves on the test thread through draw(), which keeps the frame's recorded
 * description and shadow canvas for count, positions and texts to read. Tests that make the engine
 * visible let GameThread post frames instead and wait on the holder's frame counter. Setup follows
 * the platform's call order, ending with onSurfaceChanged, where the engine makes its renderer;
 * teardown hides and destroys the engine, so the thread is joined and the receiver unregistered.
 */
package com.alratec.house.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the live wallpaper does, through the engine as the service creates it. Frames are drawn on
 * the test's thread where the test steps through them, and by GameThread where it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperTest {
	/**
	 * Finds an offset written as "translate x y" or "at (x,y" and captures the two signed decimal
	 * numbers; for example "translate 20.0 300.0" yields 20.0 and 300.0.
	 */
	private static final Pattern AT = Pattern.compile("(?:translate |at \\()(-?[\\d.]+)[ ,](-?[\\d.]+)");

	private wallpaper.UdaipurEngine engine;
	/**
	 * No bitmap, so frames are only recorded; the size matches the one passed to onSurfaceChanged.
	 */
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(720, 1280, null);
	private String frame;
	private ShadowCanvas canvas;

	@Before
	public void showWallpaper() {
		wallpaper service = Robolectric.buildService(wallpaper.class).create().get();
		engine = (wallpaper.UdaipurEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// renderer is still null here, so this call creates it with the shadow's isPreview false.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
		// One frame up front, so tests can read where things stand before they touch anything.
		draw();
	}

	@After
	public void hideWallpaper() {
		// Stops GameThread if a test started it, before onDestroy unregisters the receiver and
		// destroys the renderer.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	/** One frame, as GameThread draws it; returns the frame's description. */
	private String draw() {
		// The same lock, draw and post that GameThread does, so holder.frames counts these frames
		// too.
		Canvas c = holder.lockCanvas(null);
		engine.renderer.onDraw(c);
		holder.unlockCanvasAndPost(c);
		canvas = shadowOf(c);
		frame = canvas.getDescription();
		return frame;
	}

	private int count(String drawable) {
		// Limit -1 keeps trailing empty pieces, so a name at the very end of the description still
		// counts.
		return frame.split("drawable/" + drawable, -1).length - 1;
	}

	/** Where each bitmap drawn from the drawable stood in the last frame: its last offset. */
	private List<float[]> positions(String drawable) {
		List<float[]> found = new ArrayList<float[]>();
		for (String line : frame.split("\n")) {
			Matcher m = AT.matcher(line);
			float[] at = null;
			// Only lines naming the drawable are scanned; each match overwrites at, so a line with
			// "translate 10 20" and then "at (30,40" gives 30, 40.
			while (line.contains("drawable/" + drawable) && m.find()) {
				at = new float[] { Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)) };
			}
			if (at != null) {
				found.add(at);
			}
		}
		return found;
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		// Text events are kept in draw order, so index 0 is the first text of the frame.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private void touch(int action, float x, float y, long at) {
		// Each call reads a fresh uptime as down time, and at offsets only the event time; tap's
		// up therefore comes 50 ms after its down.
		long down = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(down, down + at, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y, 0);
		touch(MotionEvent.ACTION_UP, x, y, 50);
	}

	private static Object rendererField(String name) throws Exception {
		// f.get(null) reads only a static field, so name must be one of Renderer's static fields.
		java.lang.reflect.Field f = Renderer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private void awaitFrames(int more) throws InterruptedException {
		// Waits at most 200 × 50 ms, ten seconds, for more frames beyond those already posted.
		int target = holder.frames + more;
		for (int i = 0; i < 200 && holder.frames < target; i++) {
			Thread.sleep(50);
		}
		assertTrue("GameThread drew " + holder.frames, holder.frames >= target);
	}

	@Test
	public void drawsTheSceneFrameAfterFrame() throws Exception {
		engine.onVisibilityChanged(true);
		awaitFrames(5);
		// Hiding joins GameThread, so lastPosted no longer changes while it is read.
		engine.onVisibilityChanged(false);
		frame = shadowOf(holder.lastPosted).getDescription();
		for (String layer : new String[] { "back5", "main_frame1", "bat_", "lt1", "gate", "autmn_leaf_" }) {
			assertTrue(layer + " in\n" + frame, frame.contains("drawable/" + layer));
		}
		// The background is drawn before the foreground.
		assertTrue(frame.indexOf("back5") < frame.indexOf("main_frame1"));
		assertEquals(4, count("bat_"));
		assertEquals(7, count("autmn_leaf_"));
		StringBuilder frames = new StringBuilder();
		// 110 frames are drawn so the ghost and all eight wing frames show up somewhere in the
		// run.
		for (int i = 0; i < 110; i++) {
			frames.append(draw());
		}
		assertTrue("the ghost appears", frames.indexOf("drawable/frame0") >= 0);
		for (int i = 0; i < 8; i++) {
			assertTrue("the bats' wing frame " + i, frames.indexOf("drawable/bat_" + i) >= 0);
		}
		// texts() reads only the last frame's canvas.
		assertTrue(texts().contains("Double Tap To"));
		assertTrue(texts().contains("Go Inside"));
	}

	@Test
	public void tapOnTheGateOpensAndClosesItWhileTheHandRises() throws Exception {
		float gateX = positions("gate").get(0)[0];
		// Taps 10 px inside the gate's top-left corner, using the renderer's own gate fields.
		tap(engine.renderer.gateX + 10, engine.renderer.gateY + 10);
		assertTrue((Boolean) rendererField("light_opacity_random"));
		float left = gateX;
		List<Float> hand = new ArrayList<Float>();
		// Draws until gate_on turns false, at most 400 frames.
		for (int i = 0; i < 400 && engine.renderer.gate_on; i++) {
			draw();
			left = Math.min(left, positions("gate").get(0)[0]);
			if (!positions("hand").isEmpty()) {
				hand.add(positions("hand").get(0)[1]);
			}
		}
		assertFalse("the gate closes again", engine.renderer.gate_on);
		// The gate is expected to slide 200 px left, within 4 px.
		assertEquals(gateX - 200, left, 4f);
		// And to end back exactly where it began.
		assertEquals(gateX, positions("gate").get(0)[0], 0.01f);
		// Robolectric's canvas adds the ghost's offset while it shows, so count steps, not places.
		int up = 0;
		for (int i = 1; i < hand.size(); i++) {
			// A smaller y is higher on screen; each step adds one if the hand rose and takes one
			// away if not.
			up += hand.get(i) < hand.get(i - 1) ? 1 : -1;
		}
		assertTrue("the hand rises: " + hand, hand.size() > 10 && up > hand.size() / 2);
		draw();
		// The flicker flag is cleared on the first frame after the gate closes.
		assertFalse("the flicker ends with the gate", (Boolean) rendererField("light_opacity_random"));
	}

	@Test
	public void tapOnABatTurnsItMirrored() {
		float[] bat = positions("bat_").get(0);
		// Taps 5 px inside the first bat's last offset.
		tap(bat[0] + 5, bat[1] + 5);
		draw();
		float x0 = positions("bat_").get(0)[0];
		draw();
		float x1 = positions("bat_").get(0)[0];
		assertTrue("it flies left: " + x0 + " then " + x1, x1 < x0);
		// The tapped bat is expected on the third description line, drawn with a horizontal scale
		// of -1.
		assertTrue(frame.split("\n")[2].contains("scale=-1.0 1.0"));
	}

	@Test
	public void tapOnTheTreeDropsSixMoreLeaves() {
		assertEquals(7, count("autmn_leaf_"));
		tap(20, 300);
		draw();
		// A tap on the tree adds six leaves: 7 + 6 = 13.
		assertEquals(13, count("autmn_leaf_"));
		tap(400, 300);
		draw();
		assertEquals("a tap beside the tree", 13, count("autmn_leaf_"));
	}

	@Test
	public void doubleTapOnTheBoardShowsTheHauntedHouseThenItFades() {
		// The board's x is 270 plus the foreground's offset, or plain 270 when main_frame1 was
		// drawn without one.
		float x = positions("main_frame1").isEmpty() ? 270 : 270 + positions("main_frame1").get(0)[0];
		touch(MotionEvent.ACTION_DOWN, x, 740, 0);
		touch(MotionEvent.ACTION_UP, x, 740, 50);
		// The second down comes 100 ms after the first up, which makes the pair a double tap.
		touch(MotionEvent.ACTION_DOWN, x, 740, 150);
		touch(MotionEvent.ACTION_UP, x, 740, 200);
		assertTrue(draw().contains("drawable/haunted_house"));
		int shown = 1;
		// Counts the frames the house stays in, capped at 400 so a house that never fades still
		// ends the loop.
		while (shown < 400 && draw().contains("drawable/haunted_house")) {
			shown++;
		}
		assertTrue("it fades after " + shown + " frames", shown > 100 && shown < 400);
	}

	@Test
	public void dragPansTheSceneWithinTheForeground() {
		touch(MotionEvent.ACTION_DOWN, 400, 300, 0);
		touch(MotionEvent.ACTION_MOVE, 200, 300, 20);
		draw();
		// A 200 px drag to the left is expected to shift back5 by -50, a quarter of the finger's
		// travel.
		assertEquals(-50f, positions("back5").get(0)[0], 0.01f);
		touch(MotionEvent.ACTION_MOVE, -3000, 300, 40);
		draw();
		// The foreground's offset stops at 720 - 1000 = -280, where its right edge meets the
		// screen's.
		assertEquals("stops at the foreground's right edge", 720f - 1000f,
				positions("main_frame1").get(0)[0], 0.01f);
		touch(MotionEvent.ACTION_MOVE, 3000, 300, 60);
		touch(MotionEvent.ACTION_UP, 3000, 300, 80);
		draw();
		// Dragging back past the start leaves back5 without an offset line, so its position list
		// is empty.
		assertTrue("back at its left edge", positions("back5").isEmpty());
	}

	@Test
	public void changedSettingsAreDrawnOnTheNextFrame() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(Renderer.SHARED_PREFS_NAME, 0);
		// All values are written and committed before one frame, so each assertion below shows
		// what the renderer picked up between frames.
		prefs.edit().putString("BackgroundPref", "1").putString("ForegroundPref", "1")
				.putBoolean("CloudOnOffPref", true).putBoolean("rainOnOffPref", true)
				.putBoolean("LightOnOffPref", true).putInt("BatPreference", 2)
				.putString("ColorPref", "5").putString("StylePref", "0")
				.putString("edittext", "Boo").putString("edittext1", "Enter").commit();
		draw();
		assertTrue(frame.contains("drawable/back6") && frame.contains("drawable/main_frame2"));
		assertEquals(11, count("cloudmrng_2"));
		assertEquals(151, count("raindrop"));
		assertEquals(2, count("bat_"));
		assertEquals(1, count("lt1"));
		assertEquals("Boo", canvas.getDrawnTextEvent(0).text);
		assertEquals("Enter", canvas.getDrawnTextEvent(1).text);
		// ColorPref "5" is expected to give the text this color.
		assertEquals(Color.rgb(220, 20, 60), canvas.getDrawnTextEvent(0).paint.getColor());

		// A color change alone keeps the eleven clouds and their bitmaps; none is recycled.
		prefs.edit().putString("ColorPref", "0").commit();
		draw();
		assertEquals(11, count("cloudmrng_2"));
		assertEquals(11, engine.renderer.MovingClouds.size());
		for (Clouds cloud : engine.renderer.MovingClouds) {
			assertFalse(cloud.drawObject.isRecycled());
		}

		// With each layer switched off, not one bitmap of bats, light, clouds or rain is drawn.
		prefs.edit().putBoolean("BatOnOffPref", false).putBoolean("LightOnOffPref", false)
				.putBoolean("CloudOnOffPref", false).putBoolean("rainOnOffPref", false).commit();
		draw();
		assertEquals(0, count("bat_") + count("lt1") + count("cloudmrng_2") + count("raindrop"));
	}

	@Test
	public void incomingMessageBringsBloodOnlyWithTheSettingOn() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Renderer.SHARED_PREFS_NAME, 0).edit()
				.putBoolean("BrodcastOnOffPref", false).commit();
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		// The receiver runs on the main looper, so it is idled before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		draw();
		assertEquals(0, count("blood_"));

		app.getSharedPreferences(Renderer.SHARED_PREFS_NAME, 0).edit()
				.putBoolean("BrodcastOnOffPref", true).commit();
		// A frame is drawn between the change and the broadcast; the receiver checks
		// Renderer.broadcastOnOff, not the file.
		draw();
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
		draw();
		assertEquals(1, count("blood_spray_01"));
		assertEquals(1, count("blood_splat"));
		assertEquals(3, count("blood_trail_"));
	}

	@Test
	public void newSizeAndHideShowKeepItDrawing() throws Exception {
		engine.onVisibilityChanged(true);
		awaitFrames(2);
		engine.onVisibilityChanged(false);
		int hidden = holder.frames;
		// After hiding, the joined thread must post nothing for 200 ms.
		Thread.sleep(200);
		assertEquals("no drawing while hidden", hidden, holder.frames);

		// Landscape qualifiers make resources resolve for the new orientation.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
		// The renderer already exists, so this call re-reads the screen size and re-inits it under
		// the holder's lock instead of making a new one.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
		engine.onVisibilityChanged(true);
		awaitFrames(2);
		engine.onVisibilityChanged(false);
		frame = shadowOf(holder.lastPosted).getDescription();
		// back5 is expected decoded at half size and scaled to the new 1280 by 720 surface.
		assertTrue(frame, frame.contains("back5 with options inSampleSize=2 scaled to 1280 x 720"));
		assertNotEquals(hidden, holder.frames);
	}
}
