package com.alratec.house.halloween;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's part of an engine that the system has attached: Robolectric has no wallpaper host, so
 * an engine made here answers isPreview() as a set wallpaper, not a preview.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	@Implementation
	public boolean isPreview() {
		return false;
	}
}
