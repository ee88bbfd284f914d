/*
 * Builds a settings screen from an XML preference layout stored in the "wallpaperpreference" file,
 * with a banner ad and an interstitial ad that can appear when most preferences are clicked.
 * onCreate loads the layout, registers the activity as the file's change listener, loads both ads
 * and wires every click listener. It may also open a rate prompt, whose answer or one-hour delay
 * is stored in shared preferences. Later changes come back through onSharedPreferenceChanged,
 * which opens the full-version dialog for a fixed set of keys and for certain list values. The
 * text, rate and full-version dialogs all pass through the single dialog field, which onDestroy
 * dismisses.
 */
package com.alratec.house.halloween;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

/**
 * Registered in onCreate as the change listener of its own preference file and unregistered in
 * onDestroy, so every setting committed while the screen exists reaches onSharedPreferenceChanged.
 */
public class WallpaperPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Set by unlockpro() to this activity.
	 */
	public Context c;
	private static final String TAG = "DialogActivity";
	/**
	 * One instance answers both buttons of the rate prompt and tells them apart by the which
	 * argument.
	 */
	private AlertDialogButtonListener listener;
	ProgressDialog mProgress;
	Drawable icon;
	/**
	 * Opened on the same named file the preference manager uses, so writes made here (the two text
	 * lines, the rate flag) also reach onSharedPreferenceChanged, where those keys match no
	 * branch.
	 */
	private SharedPreferences sharedPref;
	AdView mAdView;

	Button button;
	boolean rainONOFF, seasonONOFF;
	Dialog dialog;

	public static final String SHARED_PREFS_NAME = "wallpaperpreference";

	InterstitialAd interstitialAds; // for interstitial ads
	/**
	 * Gate for the interstitial: true from onStart and onResume, false from onStop and onDestroy,
	 * so a click handled while the activity is stopped shows no ad.
	 */
	Boolean ad1 = true;

	@Override
	protected void onDestroy() {
		ad1 = false;// for interstitial ads
		// Releases the banner loaded in onCreate; the view is found there, so onDestroy expects
		// onCreate to have completed.
		mAdView.destroy();
		// The text, rate or full-version dialog last opened is held in the shared field, so dismiss
		// it here or the activity's window leaks. The text dialog's OK and Cancel set the field to
		// null, so a closed dialog is not dismissed twice.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// Pairs with the registration in onCreate, so the preference file stops calling into this
		// activity once it is destroyed.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		ad1 = true; // for interstitial ads
		super.onResume();
	}

	@Override
	protected void onStart() {
		ad1 = true; // for interstitial ads
		super.onStart();
	}

	@Override
	protected void onStop() {
		ad1 = false; // for interstitial ads
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		// Must run before addPreferencesFromResource, so the inflated preferences read and write
		// the named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		sharedPref = getSharedPreferences(SHARED_PREFS_NAME, 0);

		mAdView = (AdView) findViewById(R.id.adView);

		mAdView.setAdListener(new ToastAdListener(this));

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The interstitial is loaded once here; each click handler below shows it only if
		// isLoaded() is true at that moment and ad1 is set.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Load ads into Interstitial Ads
		interstitialAds.loadAd(new AdRequest.Builder().build());
		interstitialAds.setAdListener(new ToastAdListener(this) {

			@Override
			public void onAdLoaded() {
				interstitialAds.isLoaded();
				super.onAdLoaded();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

		});

		listener = new AlertDialogButtonListener();

		// getReminderTime returns 0 until "Not now" stores a time, so a first launch shows the
		// prompt whenever "rate" is still true, which is its default. Example: "Not now" at time T
		// stores T + 3,600,000 ms; an onCreate 30 minutes later skips the prompt, and one 61
		// minutes later shows it. The flag lives in the named file, but the reminder lives in the
		// default preferences.
		long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
		long reminderTimeStamp = getReminderTime();

		if (sharedPref.getBoolean("rate", true)) {

			if (currentTimeStamp > reminderTimeStamp) {
				showDialog();

			}
		}

		Preference write = findPreference("writeText");
		write.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference arg0) {

				Dialog dialognew = createTextDialog();
				dialognew.show();

				return true;
			}
		});

		// This entry opens the full-version dialog on click rather than editing a value.
		Preference sound = findPreference("SoundPref");
		sound.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				unlockpro();

				return true;
			}
		});

		Preference rateus = findPreference("rating");
		rateus.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				// Each store entry opens its page through an ACTION_VIEW intent; startActivity
				// throws ActivityNotFoundException if no installed app handles the URI.
				Uri uri = Uri
						.parse("http://play.google.com/store/apps/details?id=com.alratec.house.halloween");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});
		Preference share = findPreference("sharetheapp");
		share.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				share();
				return true;
			}
		});
		Preference moreapp = findPreference("moreapp");
		moreapp.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});

		Preference hearts = findPreference("hearts");
		hearts.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.galaxy3D.wallpaper");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});
		Preference cs = findPreference("cs");
		cs.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.livewallpaper.christmas");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});
		Preference snow = findPreference("snow");
		snow.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.livewallpaper.christmassnowfall");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});
		Preference pro = findPreference("pro");
		pro.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri
						.parse("http://play.google.com/store/apps/details?id=com.livewallpaper.halloween");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			}
		});

		// Each key from here on must exist in the settings XML with a matching class.
		// findPreference returns null for an unknown key, and a cast to a different class fails,
		// so either mistake ends onCreate with an exception.
		Predefinedpref back = (Predefinedpref) findPreference("BackgroundPref");
		back.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Preference runs its own onClick (a checkbox toggle, or opening a list's dialog)
				// before calling this listener. Returning true only keeps the framework from going
				// on to the preference's intent.
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ImageListPreference fore = (ImageListPreference) findPreference("ForegroundPref");
		fore.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference CloudOnOffPref = (CheckBoxPreference) findPreference("CloudOnOffPref");
		CloudOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});


		CheckBoxPreference BatOnOffPref = (CheckBoxPreference) findPreference("BatOnOffPref");
		BatOnOffPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
							interstitialAds.show();
						return true;
					}
				});
		SeekBarPreference BatPreference = (SeekBarPreference) findPreference("BatPreference");
		BatPreference
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
							interstitialAds.show();
						return true;
					}
				});
		// Replaces the listener set above on the same preference, so it opens the text dialog too
		Preference writeText = findPreference("writeText");
		writeText.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				createTextDialog().show();

				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference ColorPref = (ListPreference) findPreference("ColorPref");
		ColorPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference StylePref = (ListPreference) findPreference("StylePref");
		StylePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference LightOnOffPref = (CheckBoxPreference) findPreference("LightOnOffPref");
		LightOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference LightPref = (ListPreference) findPreference("LightPref");
		LightPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference BackgroundInsidePref = (ListPreference) findPreference("BackgroundInsidePref");
		BackgroundInsidePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference soundOnOffPref = (CheckBoxPreference) findPreference("soundOnOffPref");
		soundOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference defaultPref = (CheckBoxPreference) findPreference("defaultPref");
		defaultPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference randomPref = (CheckBoxPreference) findPreference("randomPref");
		randomPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1)
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference LightInsideOnOffPref = (CheckBoxPreference) findPreference("LightInsideOnOffPref");
		LightInsideOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference ChairPref = (ListPreference) findPreference("ChairPref");
		ChairPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		ListPreference TVPref = (ListPreference) findPreference("TVPref");
		TVPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded() && ad1)
					interstitialAds.show();
				return true;
			}
		});
		ListPreference WindowGhostPref = (ListPreference) findPreference("WindowGhostPref");
		WindowGhostPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference VibrationOnOffPref = (CheckBoxPreference) findPreference("VibrationOnOffPref");
		VibrationOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference rainOnOffPref = (CheckBoxPreference) findPreference("rainOnOffPref");
		rainOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference thunderOnOffPref = (CheckBoxPreference) findPreference("thunderOnOffPref");
		thunderOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference thunderSoundOnOffPref = (CheckBoxPreference) findPreference("thunderSoundOnOffPref");
		thunderSoundOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
		CheckBoxPreference BrodcastOnOffPref = (CheckBoxPreference) findPreference("BrodcastOnOffPref");
		BrodcastOnOffPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (interstitialAds.isLoaded()  && ad1) // for interstitial ads
					interstitialAds.show();
				return true;
			}
		});
	}

	private Dialog createTextDialog() {

		// Replaces whatever the shared field held. The buttons below read the field at click time,
		// not a local, so they dismiss whichever dialog the field holds when clicked.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialogbox);

		final EditText et1 = (EditText) dialog.findViewById(R.id.editText1);
		final EditText et2 = (EditText) dialog.findViewById(R.id.editText2);
		Button OK = (Button) dialog.findViewById(R.id.button1);
		Button Cancel = (Button) dialog.findViewById(R.id.button2);

		// Limits typed input to 10 characters per line; one filter array serves both fields.
		InputFilter[] filters = { new InputFilter.LengthFilter(10) };

		et1.setFilters(filters);
		et2.setFilters(filters);

		// Prefills each line from its saved value, or from the default text when nothing has been
		// saved yet.
		et1.setText(sharedPref.getString("edittext", "Double Tap To"));
		et2.setText(sharedPref.getString("edittext1", "Go Inside"));

		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String value = et1.getText().toString();
				String value1 = et2.getText().toString();

				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("edittext", value);
				editor.putString("edittext1", value1);

				// commit writes synchronously before returning; the change also reaches
				// onSharedPreferenceChanged, where "edittext" and "edittext1" match no branch.
				editor.commit();

				Log.d(TAG, "User name: " + value);

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});

		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

			}
		});

		return dialog;
	}

	/**
	 * The prompt is kept in the dialog field, so onDestroy dismisses it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("Rate this app");
		builder.setMessage(Html.fromHtml("Please rate us!", null, null));
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		// Back closes the prompt without calling the listener, so neither the flag nor a reminder
		// is stored and the prompt returns on the next onCreate.
		builder.setCancelable(true);
		// The prompt is held in the shared field from here on.
		dialog = builder.create();
		// Skips showing when the activity is already finishing, so no window is attached to an
		// activity that is going away.
		if (!this.isFinishing())
			dialog.show();
	}

	public Drawable getIcon() {
		// Falls back to the application's own icon, loaded through the package manager on each
		// call while the field is null.
		return icon != null ? icon : getDefaultAppIcon();
	}

	private Drawable getDefaultAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}

	/**
	 * Takes a number of minutes and stores now plus that many minutes, in milliseconds, as the
	 * next time the rate prompt may open; for example, 60 at 10:00 stores the time of 11:00.
	 */
	public void remindMeLater(long reminderTimer) {
		Calendar c = Calendar.getInstance();

		// The long is cast to int before Calendar.add, so a value above Integer.MAX_VALUE wraps
		// before it is added.
		c.add(Calendar.MINUTE, (int) reminderTimer);
		long reminderTimeStamp = c.getTimeInMillis();
		setReminderTime(reminderTimeStamp);
	}

	private void setReminderTime(long reminderTimeStamp) {

		@SuppressWarnings("deprecation")
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		// Written to the default preferences, not the named file, so this write never reaches
		// onSharedPreferenceChanged.
		editor.putLong("PREF_REMINDER_TIME", reminderTimeStamp);
		editor.commit();
	}

	public long getReminderTime() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// 0 when no reminder was ever stored, which is earlier than any current time, so the time
		// check in onCreate passes.
		return preferences.getLong("PREF_REMINDER_TIME", 0);
	}

	private class AlertDialogButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Clears "rate" before leaving, so the check in onCreate stays false from then on; the
			// store page then opens through the market: scheme.
			case AlertDialog.BUTTON_POSITIVE:
			

				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("rate", false);
				editor.commit();

				Uri uri = Uri
						.parse("market://details?id=com.alratec.house.halloween");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			
			case AlertDialog.BUTTON_NEGATIVE:
				// Puts the prompt off for an hour: it returns on the first onCreate after that.
				remindMeLater(60);
				break;
			}

		}
	}

	public void share() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "The  most customizable and realistic Haunted House HD Free.Enjoy different views i.e. . Customize the wallpaper according to setting given in wallpaper preferences.Get app http://play.google.com/store/apps/details?id=com.alratec.house.halloween";

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Haunted House HD");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Builds a new dialog on every call. Several preference changes in a row each open their own
	 * copy; the last one is kept in the dialog field, so onDestroy dismisses it.
	 */
	public void unlockpro() {
		// The field holds this activity and serves as the dialog's context.
		c = WallpaperPreference.this;

		// Takes the shared field, so onDestroy dismisses the newest full-version dialog; an
		// earlier one opened by a previous change is no longer referenced.
		dialog = new Dialog(c);
		dialog.setContentView(R.layout.halloween_dialog);
		dialog.setTitle("       Get the Full Version");
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("http://play.google.com/store/apps/details?id=com.livewallpaper.halloween");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		// Overwritten on each call with the second button of the newest dialog.
		button = (Button) dialog.findViewById(R.id.morefreeapp);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		dialog.show();
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences prefs, String key) {

		// The platform can pass a null key, so it is checked before any equals call.
		if (key != null) {
			// These eleven keys open the full-version dialog on any change, whether the value
			// turns on or off. None of them is among the three keys handled below, so one change
			// opens at most one dialog here.
			if (key.equals("BackgroundInsidePref")
					|| key.equals("LightInsideOnOffPref")
					|| key.equals("ChairPref") || key.equals("TVPref")
					|| key.equals("WindowGhostPref")
					|| key.equals("defaultPref") || key.equals("randomPref")
					|| key.equals("soundOnOffPref")
					|| key.equals("VibrationOnOffPref")
					|| key.equals("thunderOnOffPref")
					|| key.equals("thunderSoundOnOffPref")) {
				unlockpro();
			}

			if (key.equals("BackgroundPref")) {
				// The list values are read as strings, defaulting to "0" when the key has been
				// removed, and are then compared as integers.
				select_background(prefs.getString(key, "0"), key);
			} else if (key.equals("ForegroundPref")) {
				select_background(prefs.getString(key, "0"), key);
			} else if (key.equals("LightPref")) {

				select_light(prefs.getString(key, "0"), key);

			}
		}

	}

	private void select_light(String string, String key) {
		// Integer.parseInt throws NumberFormatException for text that is not a decimal integer,
		// and nothing here catches it, so the LightPref entry values must be integers.
		int val = Integer.parseInt(string);
		// Only the value 1 opens the dialog; for example, "0" and "2" leave it closed.
		if (val == 1) {
			unlockpro();
		}
	}

	private void select_background(String string, String key) {
		int val = Integer.parseInt(string);
		// Values 2 and above open the dialog: "0" and "1" do nothing, while "2" or "5" open it.
		// The same parse rule as in select_light applies to these entry values.
		if (val >= 2) {
			unlockpro();
		}
	}
}
