/*
 * Redraws InputView twice a second while running is set: each pass locks the surface canvas, calls
 * drawView.onDraw under the holder's lock, posts the canvas and sleeps 500 ms. Unlike
 * MenuDrawThread it draws on every pass without checking a redraw flag. setFlag(true) must come
 * before start(), as running begins false.
 */
package net.melsalia.tienlen;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class InputDrawThread extends Thread {
    final InputView view;

    private int sleepMs = 500;
    private volatile boolean running=false;
    private SurfaceHolder holder;
    private InputView drawView;

    public InputDrawThread(InputView view, SurfaceHolder surfaceholder ,InputView inputView) {
        super();
        this.view = view;
        holder = surfaceholder;
        drawView = inputView;
    }

    @SuppressLint("WrongCall")
    @Override
    public final void run() {
        while (running) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                    drawView.onDraw(canvas);
                }
            } catch (Exception e) {

            } finally {
                // lockCanvas returns null when the surface is not available, and the post is then
                // skipped.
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
