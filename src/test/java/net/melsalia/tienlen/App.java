package net.melsalia.tienlen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as its host and its user do: the launcher start, touches, frames. */
final class App {
	/** Starts SplashActivity, waits for its start-up thread and starts the activity it opened. */
	static ActivityController<ChuDaDiActivity> launch() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			Thread.sleep(10);
			intent = shadowOf(splash).getNextStartedActivity();
		}
		return Robolectric.buildActivity(ChuDaDiActivity.class, intent).setup();
	}

	/** The view the activity shows: the menu, the setup screen or the table. */
	static View screen(ChuDaDiActivity activity) {
		View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		return content instanceof FrameLayout ? ((FrameLayout) content).getChildAt(0) : content;
	}

	/** One frame of a view, drawn as its draw thread would. */
	static Bitmap frame(View view) {
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view instanceof GameView)
			((GameView) view).onDraw(canvas);
		else if (view instanceof MenuView)
			((MenuView) view).onDraw(canvas);
		else
			((InputView) view).onDraw(canvas);
		return bitmap;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** A tap: down, then up at the same place, then the posted messages run. */
	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The table of a new match: the menu's Start, then the setup screen's Start. */
	static GameView newMatch(ChuDaDiActivity activity) {
		tap(screen(activity), 400, 330);
		tap(screen(activity), 390, 420);
		GameView table = (GameView) screen(activity);
		frame(table);
		return table;
	}

	/** The table of the saved match: the menu's Start, then Resume. */
	static GameView resume(ChuDaDiActivity activity) {
		tap(screen(activity), 400, 330);
		click(AlertDialog.BUTTON_POSITIVE);
		GameView table = (GameView) screen(activity);
		frame(table);
		return table;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Card codes of names such as "10H 3S": suit blocks D, C, H, S of 13, ace 1 .. king 13. */
	static int[] cards(String names) {
		String[] list = names.trim().split(" +");
		int[] codes = new int[list.length];
		for (int i = 0; i < list.length; i++) {
			String face = list[i].substring(0, list[i].length() - 1);
			int value = "A23456789*JQK".indexOf(face.charAt(0)) + 1;
			codes[i] = "DCHS".indexOf(list[i].charAt(list[i].length() - 1)) * 13 + (face.equals("10") ? 10 : value);
		}
		return codes;
	}

	/**
	 * Writes a save file of a round in play: seat `turn` on turn, hands of seats 1..4 given low to
	 * high, totals 100 unless `more` (further lines of the file) says otherwise.
	 */
	static void saveRound(int turn, String[] hands, String more) throws IOException {
		StringBuilder hand = new StringBuilder("hand 0 0 0 0 0 0 0 0 0 0 0 0 0");
		StringBuilder n = new StringBuilder("n 0");
		for (String names : hands) {
			int[] codes = names.isEmpty() ? new int[0] : cards(names);
			for (int i = 0; i < 13; i++)
				hand.append(' ').append(i < codes.length ? codes[i] : 0);
			n.append(' ').append(codes.length);
		}
		try (FileWriter out = new FileWriter(RuntimeEnvironment.getApplication().getFilesDir() + "/tienlen.sav")) {
			out.write("state 4\nround 2\ntrick 1\nturn " + turn + "\ntotal 0 100 100 100 100\n" + hand + "\n" + n
					+ "\navatars 1 0 1 0\n" + more + "\n");
		}
	}
}
