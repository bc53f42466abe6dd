/*
 * Launches the app through App.launch and checks what start-up sets up: stored preferences
 * reaching the engine, the screen size, the sound pool, then the back key's quit dialog and the
 * volume keys.
 */
package net.melsalia.tienlen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.melsalia.sounds.CddSoundPool;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch, the back key in the menu, the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensMenuWithSoundsAndStoredSettings() throws Exception {
		// Written before launch so start-up reads them: language 2 clears m_bEnglish, left 1 sets
		// m_bPlayLeft and sound 0 clears soundEnabled.
		RuntimeEnvironment.getApplication().getSharedPreferences("game", 0).edit()
				.putInt("language", 2).putInt("left", 1).putInt("sound", 0).commit();
		ChuDaDiActivity activity = App.launch().get();

		assertTrue(App.screen(activity) instanceof MenuView);
		// At 800 by 480 the Utils scaling is one to one: changePix_X(100) is 800 * 100 / 800 =
		// 100.
		assertEquals(800, MelsaliaApplication.getInstance().screenWidth);
		assertEquals(480, MelsaliaApplication.getInstance().screenHeight);
		assertFalse(activity.engine.m_bEnglish);
		assertTrue(activity.engine.m_bPlayLeft);
		assertFalse(activity.engine.soundEnabled);

		CddSoundPool sounds = MelsaliaApplication.getInstance().soundPool;
		sounds.play(4);
		// The pool field is private, so reflection reaches the SoundPool for its shadow; key 4 is
		// R.raw.button in CddSound.soundMap, and play ignores keys never loaded.
		Field pool = CddSoundPool.class.getDeclaredField("pool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(sounds)).wasResourcePlayed(R.raw.button));
	}

	@Test
	public void backKeyInMenuAsksAndNoStays() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("Quit Game?", shadowOf(App.dialog()).getMessage());

		App.click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(App.dialog().isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(App.screen(activity) instanceof MenuView);
	}

	@Test
	public void volumeKeysStepBySeventhWithinRange() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		// The step is max / 7 in integer division: with a maximum of 15 it is 2, so 5 goes to 7
		// and back to 5.
		assertEquals(5 + max / 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		// Near either end the new volume is held within 0..max.
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	static void press(ChuDaDiActivity activity, int key) {
		// Only a key-down is sent; idle then runs what it posted, such as the dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		App.idle();
	}
}
