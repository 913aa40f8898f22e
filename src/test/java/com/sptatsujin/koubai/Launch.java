/*
 * Launches MainActivity under Robolectric, lets it run for about four seconds of real time while
 * draining the main looper, and saves the drawn window as target/shop_top.png, printing the file's
 * path. Every MediaPlayer is given fake media so that Sound.init can create its players.
 */
package com.sptatsujin.koubai;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (not a test): the host's part, then MainActivity for a few seconds, drawn to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		// Every data source reports 200 ms of media and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 店舗のタイマーが動くよう実時間で待つ
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			// idle runs the tasks waiting on the main looper, so posted timer work gets to run
			// between the sleeps.
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = act.getWindow().getDecorView();
		// The bitmap has the window's own size; setup has already laid the views out, so they have
		// sizes to draw at.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/shop_top.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shop top: " + file.getAbsolutePath());
	}
}
