package net.melsalia.tienlen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
}
