/*
 * TimerTask that forwards each scheduled run to engine.OnTimer1, which then executes on the
 * Timer's background thread.
 */
package net.melsalia.tienlen;

import java.util.TimerTask;

final class EngineTimerTask extends TimerTask {
    final GameEngine engine;

    EngineTimerTask(GameEngine gameEngine) {
        super();
        engine = gameEngine;
    }
    @Override
    public final void run() {
        engine.OnTimer1();
    }
}
