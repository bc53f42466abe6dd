package net.melsalia.tienlen;

import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the app in Robolectric as a launcher would and writes what the screen
 * shows to target/screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			App.frame(App.screen(activity)).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
