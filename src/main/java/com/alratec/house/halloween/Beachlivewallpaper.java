/*
 * Runs the app's launcher screen, which loads a banner and an interstitial ad. Its public methods
 * that take a View open store pages, the settings activity, a text share chooser or the system
 * live wallpaper picker. The interstitial is shown only from setwallpaper and only once loaded.
 * The back key reads the "rate" flag from sharedPref: while it is true, a non-cancelable dialog
 * asks for a rating, and accepting writes false so later back presses just leave.
 */
package com.alratec.house.halloween;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Beachlivewallpaper extends Activity {

	/**
	 * Name of the private preferences file that holds the "rate" flag.
	 */
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";

	private SharedPreferences sharedPref;
	InterstitialAd interstitialAds;

	@Override
	protected void onDestroy() {
		ad = false;
		// mAdView is found in onCreate, so the ad view must exist in the layout, and it is
		// destroyed before the activity.
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		ad = true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		ad = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		ad = false;

		super.onStop();
	}

	AdView mAdView;
	/**
	 * Set true in onStart and onResume, and false in onStop and onDestroy.
	 */
	Boolean ad = true;

	ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and its layout set after it, or
		// the window rejects the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.halloween);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

		sharedPref = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(Beachlivewallpaper.this));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// admob fullpage
		interstitialAds = new InterstitialAd(Beachlivewallpaper.this);
		interstitialAds.setAdUnitId("YOUR_AD_UNIT_ID");
		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitialAds.loadAd(adRequest1);
		// The listener is attached after loadAd is called, and it only forwards to
		// ToastAdListener's callbacks.
		interstitialAds.setAdListener(new ToastAdListener(Beachlivewallpaper.this) {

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

	}

	public void moreapp(View view) {

		Uri uri = Uri
				.parse("http://play.google.com/store/apps/details?id=com.galaxys5.sakuralivewallpaper");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setwallpaper(View view) {
		Intent intent = new Intent();
		// SDK above 15 means Jelly Bean or later, where the picker can open straight on this app's
		// wallpaper service. Older systems get the general chooser and a toast naming what to
		// pick.
		if (Build.VERSION.SDK_INT > 15) {
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			String packageName = wallpaper.class.getPackage().getName();
			String className = wallpaper.class.getCanonicalName();
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(packageName, className));
			startActivityForResult(intent, 0);
			// A failed or pending interstitial load simply skips the ad.
			if (interstitialAds.isLoaded()) {
				interstitialAds.show(); 
			}
		} else {
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			Toast.makeText(getApplicationContext(),
					"Choose Haunted House HD", Toast.LENGTH_LONG).show();
			startActivityForResult(intent, 0);
		}
	}

	public void setting(View view) {

		Intent intent;

		intent = new Intent(this, WallpaperPreference.class);

		startActivity(intent);
	}

	public void share(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "The  most customizable and realistic Haunted House HD Free.Enjoy different views"
				+ " i.e. . Customize the wallpaper according to setting given in wallpaper preferences."
				+ "Get app http://play.google.com/store/apps/details?id=com.alratec.house.halloween";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Haunted House HD");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	public void rate(View view) {

		Uri uri = Uri
				.parse("http://play.google.com/store/apps/details?id=com.alratec.house.halloween");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void pro(View view) {

		Uri uri = Uri
				.parse("http://play.google.com/store/apps/details?id=com.livewallpaper.halloween");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public void onBackPressed() {
		// Defaults to true, so the rating dialog shows on every back press until the user taps ok.
		if (sharedPref.getBoolean("rate", true)) {
			dialogbox();
		} else {
			super.onBackPressed();

		}
	}

	public void dialogbox() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"     *****         please Rate us...     ******\n\n")
				.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Uri uri = Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ "com.alratec.house.halloween");

						startActivity(new Intent(Intent.ACTION_VIEW, uri));
						Editor editor = sharedPref.edit();
						// Only ok clears the flag, while Remind me later leaves it true so the
						// dialog returns next time.
						editor.putBoolean("rate", false);

						// commit writes synchronously, so the flag is stored before finish runs.
						editor.commit();

						Beachlivewallpaper.this.finish();
					}
				})
				.setNegativeButton("Remind me later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Beachlivewallpaper.this.finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
