/*
 * Draws the main menu on a SurfaceView and turns touches into menu actions. The constructor loads,
 * places and partly hides the button, background and title bitmaps. surfaceCreated starts a
 * MenuDrawThread and surfaceDestroyed stops and joins it. Touches go to a BitButtonArray: down and
 * move update button state, and up yields a button index. That index picks a single-player start
 * (with a resume prompt when a record exists), engine.startNetGame, message 4 or process exit.
 * needRedraw is raised whenever the picture may change, and the bitmaps are freed when the view is
 * detached.
 */
package net.melsalia.tienlen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {
	public int nLeft = 0;
	public int nTop = 0;
	Bitmap backgroundBitmap;
	Bitmap titleBitmap;
	BitButtonArray buttons;

	private MenuDrawThread renderThread;

	GameEngine engine;
	Context context;
	public int ndensity;
	boolean drawSuspended = false;
	int vietnameseFlag = 0;

	/**
	 * Returns 1 when the locale's language code ends with "vi", else 0. For example "vi" gives 1
	 * and "en" gives 0.
	 */
	public static int isVI(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("vi")) {
			return 1;
		} else
			return 0;
	}

	/**
	 * Releases the button set and the background and title bitmaps; onDetachedFromWindow calls it.
	 */
	public void destroyBitmap() {
		buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(titleBitmap);
	}

	/**
	 * Builds five buttons in index order start, home, online, help, language, which are the
	 * indices the touch handler compares against. engine must already be set, because the title
	 * choice and all positions read engine fields.
	 */
	public void initBitmap() {
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.btn_start, "");
		buttons.NewButton1280(getResources(), R.drawable.menu_home, "");
		buttons
				.NewButton1280(getResources(), R.drawable.menu_online, "");
		buttons.NewButton1280(getResources(), R.drawable.menu_help,"");
		buttons.NewButton1280(getResources(), R.drawable.menu_lang, "");

		// Buttons 0 to 2 get a pressed-state bitmap. Button 1 reuses its own image, so it looks
		// the same when pressed.
		buttons.GetButton(0).bitButtonDown = decodeMenuBitmap(
				getResources(), R.drawable.btn_start_on);
		buttons.GetButton(1).bitButtonDown = decodeMenuBitmap(
				getResources(), R.drawable.menu_home);
		buttons.GetButton(2).bitButtonDown = decodeMenuBitmap(
				getResources(), R.drawable.menu_online_on);

		backgroundBitmap = decodeMenuBitmap(getResources(),
				R.drawable.home);

		titleBitmap = decodeMenuBitmap(getResources(),
				engine.m_bEnglish ? R.drawable.title_start
						: R.drawable.title_start_jp);
		// Centers the background. For example, a 1280-wide screen and a 1200-wide bitmap give
		// nLeft = 40, and a bitmap wider than the screen gives a negative offset.
		nLeft = (engine.screenWidth  - backgroundBitmap.getWidth()) / 2;
		nTop = (engine.screenHeight - backgroundBitmap.getHeight()) / 2;
		// The column starts at scaled y 310 and is centered horizontally on the start button's
		// width.
		int start = Utils.changePix_Y(310);
		int buttonX = (engine.screenWidth - (
			buttons.GetButton(0).GetWidth())) / 2;

		buttons.SetButtonPos(4, nLeft + 0, nTop + 0);
		buttons.SetButtonPos(0, buttonX, start);
		buttons.SetButtonPos(1, buttonX, start
				+ buttons.GetButton(0).GetHeight() + 20);
		buttons
				.SetButtonPos(2, buttonX, start
						+ buttons.GetButton(0).GetHeight() * 1
						+ Utils.changePix_Y(20));
		// Button 3 is pinned 10 pixels in from the top-right corner.
		buttons.SetButtonPos(3, engine.screenWidth
				- (buttons.GetButton(3).GetWidth()) - 10, 10);
		// Hiding buttons 1 to 4 leaves only the start button marked visible.
		buttons.GetButton(4).Visibled = false;
		buttons.GetButton(3).Visibled = false;
		buttons.GetButton(1).Visibled = false;
			
		buttons.GetButton(2).Visibled = false;
	}

	/**
	 * Registers itself as the holder callback so the surface methods below run. engine is assigned
	 * before initBitmap because the layout uses engine.screenWidth and screenHeight.
	 */
	public MenuView(Context context, GameEngine engine) {
		super(context);
		// 获得SurfaceHolder对象
		getHolder().addCallback(this);
		this.engine = engine;
		// 获取设置的上下文
		this.context = context;
		vietnameseFlag = MenuView.isVI(context);
		// 初始化按钮以及图片
		initBitmap();
		needRedraw = true;

	}

	/**
	 * Uses decodeUnscaled only at exactly 1280x720 and decode1280x otherwise. The size comes
	 * from the values SplashActivity stores in MelsaliaApplication.
	 */
	private static Bitmap decodeMenuBitmap(Resources resources, int id) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720) {
			return Utils.decodeUnscaled(resources, id);
		}
		return Utils.decode1280x(resources, id);
	}

	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		destroyBitmap();
		super.onDetachedFromWindow();

	}

	@Override
	public void onDraw(Canvas canvas) {

		// A null canvas is skipped before any drawing.
		if (canvas == null)
			return;
		// The canvas is cleared to black first, so only black shows while drawSuspended is set.
		canvas.drawColor(Color.BLACK);
		if (drawSuspended)
			return;

		// Drawing order is background, title, buttons and then the version label, each painted
		// over the one before.
		canvas.drawBitmap(backgroundBitmap, nLeft, nTop, null);

		// 绘制标题
		int width = titleBitmap.getWidth();

		canvas.drawBitmap(titleBitmap, (engine.screenWidth - width) / 2,
				Utils.changePix_Y(10), null);
		buttons.Draw(canvas);
		String versonStr = "v1.3";
		// A new grey, anti-aliased Paint is built on each call for the version label at a scaled
		// position.
		Paint vtextPaint = new Paint();
		vtextPaint.setColor(0xff888888);
		vtextPaint.setTextSize(Utils.changePix_Y(22));
		vtextPaint.setAntiAlias(true);
		canvas.drawText(versonStr, Utils.changePix_X(740),
				Utils.changePix_Y(470), vtextPaint);
	}

	/**
	 * Set on creation, on surface change and on touches. Nothing in this class clears it.
	 */
	boolean needRedraw = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击任意按钮
			if (drawSuspended) {
				needRedraw = true;
				drawSuspended = false;
				return super.onTouchEvent(event);
			}

			// A non-negative result means a button took the press, so the event is consumed
			// without calling super.
			int ret = buttons.OnClick((int) event.getX(),
					(int) event.getY());
			if (ret >= 0) {
				needRedraw = true;
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			buttons.OnMove((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release, the button under the finger decides the action. Any result other than 0
			// to 3 triggers nothing here.
			needRedraw = true;

			int nRet;
			nRet = buttons.OnMouseUp((int) event.getX(), (int) event
					.getY());
			if (nRet == 0) {
				// Records an analytics event through MobclickAgent before starting.
				MobclickAgent.onEvent(engine.context, " single");
				// 单机
				engine.onlineGame = false;
				engine.resuming = false;

				// Sound plays only when it is enabled and the shared sound pool exists.
				if (engine.soundEnabled && MelsaliaApplication.getInstance().soundPool != null)
					MelsaliaApplication.getInstance().soundPool.play(4); 
				// When haverec returns 1, a Resume / New Game dialog appears and its buttons go to
				// MenuStartClickListener and MenuExitClickListener. Otherwise message 3 goes
				// straight to the engine handler.
				if(engine.haverec()==1){
					 new AlertDialog.Builder(this.engine.context) 
	            	    .setIcon(R.drawable.icon) // 图标 
	            	    .setTitle(R.string.alert_dialog_two_buttons_title) // 标题 
	            	    .setMessage("Resume Game？")
	            	    .setNegativeButton("New Game", new MenuExitClickListener(MenuView.this))
	            	    .setPositiveButton("Resume", new MenuStartClickListener(MenuView.this)).show();
				
				}
				else{
					engine.myHandler.sendEmptyMessage(3);	
				}
					
			} else if (nRet == 1)// 在线
			{
				engine.startNetGame();
			} else if (nRet == 2) {
				if (engine.soundEnabled)
					MelsaliaApplication.getInstance().soundPool.play(4); 
				 engine.myHandler.sendEmptyMessage(4);
			} else if (nRet == 3) // 关闭
			{ 
				// Ends the process at once.
				System.exit(0);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		needRedraw = true;
	}

	/**
	 * Each surface creation starts a fresh MenuDrawThread with its flag on, and surfaceDestroyed
	 * turns that flag off.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 启动绘图线程
		renderThread = new MenuDrawThread(this, this.getHolder(),
				this);
		renderThread.setFlag(true);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Turns the thread's flag off and then joins it, retrying after any interrupt, so this
		// returns only once the thread has ended.
		boolean retry = true;
		renderThread.setFlag(false);
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

}
