/*
 * Drives the settings activity under Robolectric: each test gets a freshly built activity and the
 * preferences file it writes, changes preferences by tapping their rows or by setting them
 * directly, and checks the dialogs, intents and stored values that follow. Two tests also build a
 * Renderer on the application context and draw a frame into a recording canvas, so a choice made
 * on this screen is checked in what the wallpaper draws. The rating test calls open() again to
 * relaunch the screen, relying on the stored flag and reminder time to decide whether the prompt
 * shows.
 */
package com.alratec.house.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the settings screen does, through WallpaperPreference as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceTest {
	/**
	 * Store page prefixes that the link preferences and the offer dialog are expected to open.
	 */
	private static final String STORE = "http://play.google.com/store/apps/details?id=";
	private static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Example+Developer";

	private WallpaperPreference activity;
	private SharedPreferences prefs;

	@Before
	public void open() {
		// setup() runs the activity to visible, so the preference list, the rating prompt and the
		// stored defaults are in place before a test starts.
		activity = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		idle();
		// The same file the renderer reads, so values checked here are the ones the wallpaper
		// draws with.
		prefs = activity.getSharedPreferences(WallpaperPreference.SHARED_PREFS_NAME, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the preference's row in the list. */
	@SuppressWarnings("deprecation")
	private void click(String key) {
		// The row index is found by identity in the root adapter rather than assumed;
		// performItemClick with that index runs the same handler a tap would, here with no view.
		Object preference = activity.findPreference(key);
		ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				activity.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// A key with no row fails the test instead of clicking nothing.
		fail("no row " + key);
	}

	@SuppressWarnings("deprecation")
	private <T> T preference(String key) {
		// The caller's target type decides T; because of erasure, a wrong type fails with
		// ClassCastException at the caller's assignment, not here.
		@SuppressWarnings("unchecked")
		T found = (T) activity.findPreference(key);
		return found;
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** A frame of the renderer that the wallpaper engine makes with the same file. */
	private static String draw(Renderer renderer) {
		// A canvas without a bitmap only records under Robolectric's default graphics; its
		// description names each drawn bitmap's resource, which the tests search for.
		Canvas canvas = new Canvas();
		renderer.onDraw(canvas);
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void opensWithEveryPreferenceAndTheRendererDefaults() {
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// getPreferenceCount counts only the screen's direct children.
		assertEquals(31, activity.getPreferenceScreen().getPreferenceCount());
		// Read with a null fallback, so each string proves the screen wrote its default on opening
		// rather than the getter supplying it.
		assertEquals("0", prefs.getString("BackgroundPref", null));
		assertEquals("0", prefs.getString("ForegroundPref", null));
		assertEquals("0", prefs.getString("LightPref", null));
		assertEquals("8", prefs.getString("ColorPref", null));
		assertEquals("1", prefs.getString("StylePref", null));
		// Booleans use the opposite fallback for the same reason: false here for the ones expected
		// on, true below for the ones expected off.
		assertTrue(prefs.getBoolean("BatOnOffPref", false) && prefs.getBoolean("LightOnOffPref", false)
				&& prefs.getBoolean("BrodcastOnOffPref", false));
		assertFalse(prefs.getBoolean("CloudOnOffPref", true) || prefs.getBoolean("rainOnOffPref", true));
		// The fallback equals the expected 4, so this only checks that no other count was stored.
		assertEquals(4, prefs.getInt("BatPreference", 4));
	}

	@Test
	public void writeTextSavesTwoLinesOfTenCharactersOnOk() {
		click("writeText");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText first = (EditText) dialog.findViewById(R.id.editText1);
		EditText second = (EditText) dialog.findViewById(R.id.editText2);
		// "Double Tap" is exactly ten characters, so the default shows whole.
		assertEquals("the default, cut to ten", "Double Tap", first.getText().toString());
		first.setText("Frankenstein's");
		second.setText("Monster");
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		// "Frankenstein's" has fourteen characters; OK keeps the first ten, "Frankenste".
		assertEquals("Frankenste", prefs.getString("edittext", null));
		// "Monster" is seven characters, under the limit, so it is kept whole.
		assertEquals("Monster", prefs.getString("edittext1", null));

		// Reopening shows the stored text, not the default.
		click("writeText");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Frankenste", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
		((EditText) dialog.findViewById(R.id.editText1)).setText("Boo");
		// button2 closes the dialog without saving, so "Boo" is dropped.
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Frankenste", prefs.getString("edittext", null));
	}

	@Test
	public void fullVersionChoicesOpenTheOfferAndTheRendererRefusesThem() {
		// The same size and non-preview flag the engine would pass; the renderer reads the shared
		// file, so values set below reach its frames.
		Renderer renderer = new Renderer(activity.getApplication(), 720, 1280, false);
		ListPreference background = preference("BackgroundPref");
		background.setValue("1");
		// Clears dialogs shown so far, such as the rating prompt, so only a dialog caused by the
		// new value would count.
		ShadowDialog.reset();
		assertNull("a free value opens nothing", ShadowDialog.getLatestDialog());
		assertTrue(draw(renderer).contains("drawable/back6"));

		// "2" is a full-version choice, so setting it opens the offer dialog.
		background.setValue("2");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Get the Full Version", shadowOf(offer).getTitle().toString().trim());
		// The offer's two buttons open the pro page and the developer page.
		offer.findViewById(R.id.dialogButton).performClick();
		assertEquals(STORE + "com.livewallpaper.halloween", started().getDataString());
		offer.findViewById(R.id.morefreeapp).performClick();
		assertEquals(DEVELOPER, started().getDataString());

		ShadowDialog.reset();
		((ListPreference) preference("LightPref")).setValue("1");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		((ListPreference) preference("ForegroundPref")).setValue("2");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// LightPref "1" and ForegroundPref "2" were stored, yet the frame still shows back6,
		// main_frame1 and lt1, so the renderer keeps its last free choices for these values.
		String frame = draw(renderer);
		assertTrue(frame, frame.contains("drawable/back6") && frame.contains("drawable/main_frame1")
				&& frame.contains("drawable/lt1"));

		ShadowDialog.reset();
		((CheckBoxPreference) preference("thunderOnOffPref")).setChecked(true);
		assertTrue("any change of a full-version key", ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		// SoundPref opens it on a tap of its row.
		click("SoundPref");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ratePromptOnOpeningUntilRatedOrPutOff() {
		// The prompt comes from opening the screen in setup.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		// "Remind me later" stores a future time in the default preferences, a different file from
		// prefs.
		long reminder = PreferenceManager.getDefaultSharedPreferences(activity).getLong("PREF_REMINDER_TIME", 0);
		assertTrue("put off", reminder > System.currentTimeMillis());
		ShadowAlertDialog.reset();
		// Reopening before that time shows no prompt.
		open();
		assertNull("not before the reminder time", ShadowAlertDialog.getLatestAlertDialog());

		// Zero is in the past, so the next opening prompts again.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("PREF_REMINDER_TIME", 0).commit();
		open();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The rating button opens the market scheme, unlike the launcher's store page address.
		assertEquals("market://details?id=com.alratec.house.halloween", started().getDataString());
		assertFalse(prefs.getBoolean("rate", true));
		ShadowAlertDialog.reset();
		open();
		assertNull("never once rated", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void linksOpenTheirAddresses() {
		// Pairs of key and expected data string; the key is the assertion message, so a failure
		// names the row.
		String[][] links = {
				{ "rating", STORE + "com.alratec.house.halloween" },
				{ "moreapp", DEVELOPER },
				{ "hearts", "https://play.google.com/store/apps/details?id=com.galaxy3D.wallpaper" },
				{ "cs", "https://play.google.com/store/apps/details?id=com.livewallpaper.christmas" },
				{ "snow", "https://play.google.com/store/apps/details?id=com.livewallpaper.christmassnowfall" },
				{ "pro", STORE + "com.livewallpaper.halloween" } };
		for (String[] link : links) {
			click(link[0]);
			assertEquals(link[0], link[1], started().getDataString());
		}
		// Share wraps a send intent in a chooser whose text ends with the app's store page.
		click("sharetheapp");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.alratec.house.halloween"));
	}

	@Test
	public void batCountChosenHereIsTheNumberOfBatsDrawn() {
		Renderer renderer = new Renderer(activity.getApplication(), 720, 1280, false);
		// n occurrences split the description into n+1 pieces, so minus one gives the bat count; 4
		// is the default.
		assertEquals(4, draw(renderer).split("drawable/bat_").length - 1);
		click("BatPreference");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// onCreateDialogView returns the seek bar alone, so the dialog's view is the bar itself.
		SeekBar bar = (SeekBar) shadowOf(dialog).getView();
		// The bar starts at the stored 4.
		assertEquals(4, bar.getProgress());
		bar.setProgress(7);
		// OK persists 7 through persistInt; the renderer built earlier then draws seven bats on
		// its next frame without being rebuilt.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(7, prefs.getInt("BatPreference", 0));
		assertEquals(7, draw(renderer).split("drawable/bat_").length - 1);
	}

	@Test
	public void otherPreferencesChangeWithoutAnAd() {
		// An ordinary checkbox toggles on a tap, and no intent follows.
		click("CloudOnOffPref");
		assertTrue(prefs.getBoolean("CloudOnOffPref", false));
		assertNull("the stand-in never has an ad to show", started());
	}
}
