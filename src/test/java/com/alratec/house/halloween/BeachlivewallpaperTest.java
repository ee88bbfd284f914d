/*
 * Drives the launcher activity under Robolectric and checks what each button starts: the live
 * wallpaper chooser aimed at the wallpaper service, the settings activity, a share chooser and
 * store pages. Each test gets a fresh activity from open(). click finds a button by its label, and
 * started() pops the next intent the shadow activity recorded, so the intents are read in the
 * order the clicks made them. The back test builds the activity twice more to follow the rating
 * flag across launches, since that flag lives in shared preferences that outlast one activity.
 */
package com.alratec.house.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the launcher screen does, through Beachlivewallpaper as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeachlivewallpaperTest {
	/**
	 * Prefix of the store pages the buttons open; tests append the package name.
	 */
	private static final String STORE = "http://play.google.com/store/apps/details?id=";

	private Beachlivewallpaper activity;

	@Before
	public void open() {
		// setup() takes the activity through create, start, resume and visible, so the layout,
		// title and banner exist before any test looks.
		activity = Robolectric.buildActivity(Beachlivewallpaper.class).setup().get();
		// Runs whatever the start posted to the main looper, so it has finished before a test
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks only one level deep, so the buttons must be direct children of the layout's root view;
	 * a label that matches none fails the test instead of silently doing nothing.
	 */
	private void click(String label) {
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View view = buttons.getChildAt(i);
			if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Dialog buttons hand their work to a handler, so the looper is idled after the click; without
	 * it, finishing or the started intent would not be seen yet.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		// Pops the oldest intent not yet read, or null when none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithItsTitleButtonsAndBanner() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
		// The platform's title_container is an internal id, so it is looked up by name; its first
		// child holds the custom title text.
		int titleContainer = Resources.getSystem().getIdentifier("title_container", "id", "android");
		ViewGroup title = (ViewGroup) activity.getWindow().getDecorView().findViewById(titleContainer);
		assertEquals("Haunted House HD", ((TextView) title.getChildAt(0)).getText().toString());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void setWallpaperOpensThePreviewOfTheLiveWallpaper() {
		click("Set wallpaper");
		Intent intent = started();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName("com.alratec.house.halloween", "com.alratec.house.halloween.wallpaper"),
				component);
		// The system binds a live wallpaper only if the service requires BIND_WALLPAPER, so the
		// service is resolved through the wallpaper interface action and its declared permission
		// is checked.
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component);
		assertEquals("android.permission.BIND_WALLPAPER",
				activity.getPackageManager().resolveService(bind, 0).serviceInfo.permission);
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		click("Settings");
		assertEquals(WallpaperPreference.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void shareOffersAChooserWithTheShareText() {
		click("Share");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.alratec.house.halloween"));
	}

	@Test
	public void rateProAndMoreAppsOpenTheirStorePages() {
		// Each click's intent is read before the next click, so each store page is matched to its
		// own button.
		click("Rate");
		assertEquals(STORE + "com.alratec.house.halloween", started().getDataString());
		click("Pro");
		assertEquals(STORE + "com.livewallpaper.halloween", started().getDataString());
		click("More apps");
		assertEquals(STORE + "com.galaxys5.sakuralivewallpaper", started().getDataString());
	}

	@Test
	public void backAsksForARatingUntilItIsGiven() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button finishes the activity without starting anything.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue("Remind me later finishes", activity.isFinishing());
		assertNull(started());

		// A new activity reads the same preferences file, so the second launch still prompts
		// because "rate" was never cleared.
		activity = Robolectric.buildActivity(Beachlivewallpaper.class).setup().get();
		activity.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(STORE + "com.alratec.house.halloween", started().getDataString());
		assertTrue(activity.isFinishing());
		// The fallback is true, so false proves the positive button stored the flag.
		assertFalse(activity.getSharedPreferences(Beachlivewallpaper.SHARED_PREFS_NAME, 0).getBoolean("rate", true));

		activity = Robolectric.buildActivity(Beachlivewallpaper.class).setup().get();
		// Clears the dialogs recorded so far; otherwise getLatestAlertDialog would still return
		// the one from the second launch.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		assertNull("no dialog once rated", ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}
}
