/*
 * Runs under Robolectric with native graphics, so drawing the decor view into a bitmap gives real
 * pixels. The steps depend on their order: choose a school, open the home activity, wait until its
 * desc text is filled, then print the window's texts and capture it.
 */
package com.welsavia.xiaomaapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welsavia.xiaomaapp.activity.HomePageActivity;
import com.welsavia.xiaomaapp.activity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The host's part of a start: opens the launcher screen against the backend stand-in, prints it and takes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		chooseSchool();
		HomePageActivity home = open(HomePageActivity.class);
		waitFor(() -> text(home, R.id.desc).getText().length() > 0);
		View window = home.getWindow().getDecorView();
		for (String s : texts(window)) System.out.println(s);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality of 100 is ignored. The file path is relative to the
			// working directory the test runs in.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
