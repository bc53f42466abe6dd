/*
 * Runnable that initializes game sound through the application singleton, then opens
 * ChuDaDiActivity and finishes the splash activity so it leaves the back stack.
 */
package net.melsalia.tienlen;

import android.content.Intent;

final class SplashStartRunnable implements Runnable {
    final SplashActivity activity;

    SplashStartRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        MelsaliaApplication.getInstance().initGameSound();
        Intent intent = new Intent(activity, ChuDaDiActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
