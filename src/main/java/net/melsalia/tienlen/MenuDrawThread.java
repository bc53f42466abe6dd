/*
 * Draws MenuView only on demand: every 60 ms it checks the view's needRedraw flag and clears it.
 * If the flag was set, it locks the surface canvas, calls onDraw under the holder's lock and posts
 * the result. setFlag(true) must precede start(), since running begins false.
 */
package net.melsalia.tienlen;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class MenuDrawThread extends Thread {
    final MenuView view;

    private int sleepMs = 60;
    private volatile boolean running=false;
    private SurfaceHolder holder;
    private MenuView drawView;

    public MenuDrawThread(MenuView view, SurfaceHolder surfaceholder ,MenuView menuView) {
        super();
        this.view = view;
        holder = surfaceholder;
        drawView = menuView;
    }

    @SuppressLint("WrongCall")
    @Override
    public final void run() {
        while (running) {
            if(drawView.needRedraw)
            {
                // The flag is cleared before drawing, so a request made during onDraw is kept and
                // served on the next pass, about 60 ms later.
                drawView.needRedraw=false;
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        drawView.onDraw(canvas);
                    }
                } catch (Exception e) {

                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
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
