package com.alratec.house.halloween;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The foreground list ("ForegroundPref"). It keeps the chosen entry value, "0", "1" and so on,
 * as the string that Renderer and WallpaperPreference parse.
 */
public class ImageListPreference extends ListPreference {

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
