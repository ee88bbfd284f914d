package com.alratec.house.halloween;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does Android's part for the live wallpaper under Robolectric. It binds the service,
 * hands its engine a surface that draws into a Bitmap (-Dwidth, -Dheight, 720 by 1280 by
 * default), shows the wallpaper for -Dseconds (3), then saves the last frame as
 * target/wallpaper.png. Not part of the test run; README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		int width = Integer.getInteger("width", 720);
		int height = Integer.getInteger("height", 1280);
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height,
				Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		wallpaper service = Robolectric.buildService(wallpaper.class).create().get();
		wallpaper.UdaipurEngine engine = (wallpaper.UdaipurEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		Thread.sleep(1000L * Integer.getInteger("seconds", 3));
		engine.onVisibilityChanged(false);
		File png = new File("target", "wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		engine.onDestroy();
		System.out.println(holder.frames + " frames drawn; the last one is " + png.getAbsolutePath());
	}
}
