/*
 * TimerTask that calls GameView.OnTimer on each run, on the Timer's own thread.
 */
package net.melsalia.tienlen;

import java.util.TimerTask;

final class ViewTimerTask extends TimerTask {
    final GameView view;

    ViewTimerTask(GameView gameView) {
        view = gameView;
    }
    @Override
    public final void run() {
        view.OnTimer();
    }
}
