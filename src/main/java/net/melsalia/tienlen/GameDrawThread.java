/*
 * Renders GameView in a loop while running is set. In an online game, each pass first calls
 * GetNetGameInfo once per netDataReady signal. It then draws onto the locked surface canvas under
 * the holder's lock, posts the canvas and sleeps 60 ms. Call setFlag(true) before start(), because
 * running begins false and the loop would end at once.
 */
package net.melsalia.tienlen;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class GameDrawThread extends Thread {
    private int sleepMs = 60;
    private volatile boolean running = false;
    private SurfaceHolder holder;
    private GameView gameView;

    public GameDrawThread(SurfaceHolder surfaceholder, GameView gameView) {
        super();
        holder = surfaceholder;
        this.gameView = gameView;
    }

    @SuppressLint("WrongCall")
    @Override
    public final void run() {
        while (running) {
            if (gameView.engine.onlineGame && gameView.engine.netDataReady) {
                // The flag is cleared before the read, so data arriving during GetNetGameInfo sets
                // it again for the next pass.
                gameView.engine.netDataReady = false;
                gameView.GetNetGameInfo();
            }
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                    gameView.onDraw(canvas);
                }
            } catch (Exception e) {

            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(sleepMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setFlag(boolean flag) {
        running = flag;
    }
}
