/*
 * Draws a four-seat card table on a SurfaceView and turns touches into card selections, plays,
 * passes and menu actions, while GameEngine holds the rules and the game state. State flows one
 * way: the engine fills char buffers that GetGameStatus, RequestPlayerCard and GetNetGameInfo
 * unpack into four OwnerPlayer objects, the suit codes and the button array, and onDraw paints the
 * board from those copies. Seats 1 to 4 map to SPlayer, EPlayer, NPlayer and WPlayer, and hand
 * slots are 1-based, up to 20. The constructor must run init before it reads any state,
 * surfaceCreated starts the draw thread and a 100 ms timer task, and surfaceDestroyed stops both.
 * Touch-down selects a card or starts a drag, move extends the drag, lift commits it or fires a
 * button, and an upward fling plays the selection.
 */
package net.melsalia.tienlen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Timer;

/**
 * The view is its own gesture listener, which gives it the upward fling that plays cards, and its
 * own surface callback, which starts the draw thread and refresh timer when the surface appears
 * and stops them when it goes.
 */
@SuppressLint({ "WrongCall" })
public class GameView extends SurfaceView implements
		android.view.GestureDetector.OnGestureListener,SurfaceHolder.Callback
		{

	// Hand-type codes and seat codes share this block and overlap in value, for example PAIR and
	// PE are both 2, so a value only has meaning next to the group it is compared with.
	public static final int BAP = 13;
	public static final int BOMB = 11;
	public static final int GAMEOVERANI = 30;
	public static final int NONE = 0;
	public static final int PAIR = 2;
	public static final int PAIRLINE = 6;
	public static final int PE = 2;
	public static final int PLANEP = 10;
	public static final int PLANESI = 9;
	public static final int PN = 3;
	public static final int PS = 1;
	public static final int PW = 4;
	public static final int SINGLE = 1;
	public static final int SINGLELINE = 7;
	public static final int SUPPER = 12;
	public static final int TAP = 5;
	public static final int TAS = 4;
	public static final int THREE = 3;
	public static final int THREELINE = 8;
	// Game-state codes that gameState is compared with; GetGameStatus and GetNetGameInfo copy the
	// current one from the engine.
	public static final int gsAskScore = 2;
	public static final int gsDao = 3;
	public static final int gsGameOver = 5;
	public static final int gsNoStar = 0;
	public static final int gsPlay = 4;
	public static final int gsSend = 1;
	// Indexed 1 to 3 by GetNetGameInfo, so slot 0 is never written; a seat byte of 9 clears the
	// flag and zeroes the value.
	boolean[] seatFlags;
	int[] seatValues;
	// Seat 2, drawn on the right edge; getPlayer maps seat numbers 1 to 4 to SPlayer, EPlayer,
	// NPlayer and WPlayer in that order.
	public OwnerPlayer EPlayer;
	Bitmap background;
	Bitmap tableOverlay;
	Bitmap selectFrame;
	Bitmap spareBitmap;
	Bitmap scoreBox;
	public OwnerPlayer NPlayer;
	// digitBitmaps[d] is the glyph for digit d, used by DrawNum.
	Bitmap[] digitBitmaps;
	// Button indices come from the order of the NewButton1280 calls in init: 0 start, 1 speed up,
	// 5 play, 6 pass, 7 reselect, 8 back to menu and 11 settings, with the rest handled by number
	// in onTouchEvent.
	BitButtonArray buttons;
	Rect srcRect;
	public OwnerPlayer SPlayer;
	Rect dstRect;
	public OwnerPlayer WPlayer;
	private GameDrawThread drawThread;
	// Set by UserPlayCard and cleared by NewPlay.
	private boolean sendPending;
	private int lastResult;
	private boolean daoRequested;
	private boolean roundEnded;
	// True from a touch-down on a card in drag mode until the finger lifts; dragStart and dragEnd
	// hold the 1-based hand slots at the two ends.
	private boolean dragging;
	private int dragEnd;
	// Copy of SPlayer.ShowCard slots 0 to 20 taken when a drag starts, so a release on the
	// starting card can restore the hand before toggling that one card.
	private boolean[] savedShowCards;
	Timer refreshTimer;
	public Bitmap[] gameAvatar;
	public Bitmap[] gameCard;
	public Bitmap gameChengji;
	public Bitmap gameDefen;
	public Bitmap[] gameMingci;
	public Bitmap gamePass;
	public Bitmap gameSparkling;
	public Bitmap gameTable;
	// Seat 1 to 4 whose turn it is, read from the engine; it places the turn marker and is the
	// seat DrawPlayed counts on from.
	int turnSeat;
	public boolean m_bSelect;
	int lastPlayType;
	int roundNumber;
	int trickNumber;
	boolean repositioning = false;
	boolean seatReady = true;
	boolean waiting = false;
	int spareCounter = 0;
	// Suit codes compared with Card.Color. They are fields, not constants, and GetGameStatus
	// resets them, so decodeCard, DrawCard and BigCard work with the values it leaves: BT 0, MH 1,
	// FK 2, RT 3, JK 4.
	public int JK = 4;
	public int BT = 0;
	public int RT = 3;
	public int MH = 1;
	public int FK = 2;
	public boolean AutoPlay = false;
	// One of the gs codes, from byte 0 of the engine's game info.
	int gameState = 0;
	// How many entries of rankOrder are valid; DrawMingCi draws that many placing images.
	int rankCount = 0;
	// Read with the play info; while it is 1 to 9 onDraw floats the round scores, and while it is
	// above 0 GetGameStatus keeps re-reading the scores.
	int countdown = 0;
	boolean hasBottomCards = false;
	int startSeat = 0;
	int lastPlayCount = 0;
	int passCount = 0;
	// Region byte from the engine; a value of 3 clears regionFlag.
	int region = 1;
	boolean regionFlag = true;
	boolean dealtThisRound = true;
	boolean hintShown = true;
	boolean handLoaded = false;
	// Seat whose hand GetGameStatus loads at the start of play, taken from byte 1 of the game
	// info.
	public int owner = 1;
	private boolean bonusPending = false;
	private boolean resultShown = false;
	// UserPlayCard acts only when this is 1; GetNetGameInfo sets it from the network buffer and
	// NewPlay puts it back to 1.
	public int m_nWhoIsOnTurn = 1;
	public boolean m_bYuYin = false;
	private int dragStart = 0;
	// 2 means a touch starts a range drag over the hand; any other value toggles the touched card
	// at once.
	public int m_nSelectCardType = 2;
	// Starting sizes only; init replaces the screen size, the card sizes and SHEIGHT from the
	// engine and the loaded bitmaps.
	public int nWidth = 480;
	public int nHeight = 320;
	public int nCardBetween = 20;
	public int nCardWidth = 44;
	public int nCardHeight = 59;
	public int nSelectHeight = 12;
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWidth = 44;
	public int nCardbackHeight = 59;
	public int nCardWidthEW = 44;
	public int nCardHeightEW = 59;
	Bitmap overlayTile = null;
	Bitmap settingsTitle = null;
	Bitmap settingsPanel = null;
	Bitmap tickMark = null;
	int spareA = 0;
	int spareB = 0;
	public int PlayTurn = 0;
	public int nType = 1;
	// nChengjiAni toggles between 0 and 1 at half the OnTimer rate, counted by chengjiTick.
	public int nChengjiAni = 0;
	int chengjiTick = 0;
	public boolean m_bAskTimer = false;
	public int m_nAskTimer = 1;
	public int m_nAlertIdx = 0;
	// aniTick and secondTick each divide OnTimer calls by two for their own task.
	int aniTick = 0;
	public int resultwinx = 0;
	public int resultwiny = 0;
	public String resultstring = "";
	// Set when the speed-up button is used so onDraw keeps that button hidden; the start button
	// clears it.
	boolean spedUp = false;
	int secondTick = 0;
	int spareIndex = 0;
	int spareIndex2 = 0;
	// Counts OnTimer calls after the game ends and stops at 30: below 30 the round scores float,
	// from 30 the result table and the other hands show.
	int scoreTimer = 0;
	// Set at game over by a touch-down that hits no button.
	boolean longPressed = false;
	// True while the settings panel is open; touches then go only to the panel.
	boolean showOverlay = false;
	boolean adPending = true;
	// Settings captured when the panel opens and compared on close, to decide whether to move the
	// play and pass buttons or reload labelled bitmaps.
	boolean savedPlayLeft = false;
	boolean savedEnglish = true;
	boolean langChanged = false;
	GameEngine engine;
	private GestureDetector gestureDetector;
	public String RoleName[];
	// Seat numbers in finishing order; rankOrder[0] gets the first placing image.
	int rankOrder[];
	int avatarIndex[];
	// The three extra cards, filled when the engine reports them.
	Card bottomCards[];
	// Per-seat anchor, indexed by seat minus 1, in unscaled units that go through changePix, for
	// the floating round scores.
	IntPair seatPositions[];
	// Two diagonal tracks of 20 points filled in the constructor, each step 6 units across and 6
	// down.
	int[] playedX;
	int[] playedY;
	int[] handX;
	int[] handY;

	// Order matters here: init() builds the players and buttons that everything below uses. An
	// unfinished saved game (resuming, offline, haverec 1) is resumed. Every other case,
	// including online play, starts a new game.
	public GameView(Context context, GameEngine gameEngine) {
		super(context);
		engine = gameEngine;
		if (engine != null) {
			engine.setGameView(this);
		}
		engine.pendingUpdate = false;
		// The view itself is the listener, so onFling below receives the flings this detector
		// recognises.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		getHolder().addCallback(this);
		setFocusable(true);
		// Twelve role names, matching the 0 to 11 range the avatar loop below allows.
		RoleName = new String[12];
		RoleName[0] = "小靜";
		RoleName[1] = "兔兔";
		RoleName[2] = "甜甜";
		RoleName[3] = "阿花";
		RoleName[4] = "阿梅";
		RoleName[5] = "胡小美";
		RoleName[6] = "小白";
		RoleName[7] = "滑板小子";
		RoleName[8] = "小金";
		RoleName[9] = "怪叔叔";
		RoleName[10] = "阿酷";
		RoleName[11] = "Boy";
		// init must come first: it creates the players, bitmaps and buttons that every line below
		// touches.
		init();
		
		// Shown by default; each branch below then sets it again from the engine's button data.
		buttons.GetButton(0).Visibled = true;
		rankOrder = new int[4];
		avatarIndex = new int[4];
		bottomCards = new Card[3];
		bottomCards[0] = new Card();
		bottomCards[1] = new Card();
		bottomCards[2] = new Card();
		seatPositions = new IntPair[4];
		for (int i = 0; i < 4; i++) {
			seatPositions[i] = new IntPair();
		}
		// Seat 1's score floats from (360, 420) before scaling, because DrawScore and onDraw add
		// 100 to the second value.
		seatPositions[0].first = 360;
		seatPositions[0].second = 320;
		seatPositions[1].first = 620;
		seatPositions[1].second = 180;
		seatPositions[2].first = 500;
		seatPositions[2].second = 95;
		seatPositions[3].first = 60;
		seatPositions[3].second = 180;
		int i = 0;
		// Copies the engine's avatar choices, replacing anything outside 0 to 11 with 0, so the
		// name lookups below use an index from 0 to 11; -1 or 12 both become 0.
		for (i = 0; i < 4; i++) {
			avatarIndex[i] = gameEngine.avatarIndex[i];
			if (avatarIndex[i] < 0 || avatarIndex[i] >= 12)
				avatarIndex[i] = 0;
		}
		SPlayer.Name = gameEngine.playerNames[avatarIndex[0]];
		EPlayer.Name = gameEngine.playerNames[avatarIndex[1]];
		WPlayer.Name = gameEngine.playerNames[avatarIndex[2]];
		// Hand slots are 1-based, up to 20: every card starts shown and none selected.
		for (i = 1; i <= 20; i++) {
			SPlayer.ShowCard[i] = true;
			SPlayer.PlayCard[i] = false;
		}
		// Resume path: the engine reloads its saved game and the view copies scores, status, hands
		// and button states from it.
		if(gameEngine.resuming && !gameEngine.onlineGame && gameEngine.haverec() == 1){//有未完成的游戏
				buttons.GetButton(0).Visibled = false;
				gameEngine.loadgame();
				// The score buffer holds a round score and a total per seat in the order S, E, W,
				// N: score[4] is WPlayer's round score and score[5] its total.
				int score[] = new int[10];
				gameEngine.getgamepalyerscore(score);
				SPlayer.CurrScore =(score[0]);
				SPlayer.Score =(score[1]);
				EPlayer.CurrScore =(score[2]);
				EPlayer.Score =(score[3]);
				WPlayer.CurrScore =(score[4]);
				WPlayer.Score =(score[5]);
				NPlayer.CurrScore =(score[6]);
				NPlayer.Score =(score[7]);
				GetGameStatus();
				RequestPlayerCard();
				// Button data: byte 0 is the start button's visibility, bytes 5 to 7 the
				// visibility of play, pass and reselect, and bytes 24 to 26 their enabled state,
				// so button 6 reads bytes 6 and 25.
				char button[] = new char[100];
				gameEngine.getgamebuttoninfo(button);
				if(button[0] == 1)
					buttons.GetButton(0).Visibled = true;
				else
					buttons.GetButton(0).Visibled = false;
				for(int i1 = 5;i1 <= 7;i1++){
					if(button[i1]==1)
					    buttons.GetButton(i1).Visibled = true;
					else
						buttons.GetButton(i1).Visibled = false;
					if(button[i1+19]==1)
						buttons.GetButton(i1).Enabled = true;
					else
						buttons.GetButton(i1).Enabled = false;
				}
				// The speed-up button appears only once the bottom hand is empty and speed-up has
				// not been used.
				if(SPlayer.CardNum==0 && spedUp == false)
					buttons.GetButton(1).Visibled = true;
				else
					buttons.GetButton(1).Visibled = false;
				buttons.GetButton(1).Enabled = true;
				buttons.GetButton(7).Visibled = false;
				// getplayerid reuses the char buffer; its first four values become the avatar
				// indices in both the engine and the view, without the 0 to 11 check applied
				// earlier.
				gameEngine.getplayerid(button);
				int i1;
				for(i1 = 0;i1 < 4;i1++){
					gameEngine.avatarIndex[i1] = button[i1];
					avatarIndex[i1] = button[i1];
				}
		}
		else{
             // New game: NewGame sets the totals to 100 and clears the round before the engine
             // starts its own game, then status, scores and buttons are read back as on resume.
             NewGame();
             engine.newgame(engine.context.getPackageName().toCharArray());
             GetGameStatus();
             int score[] = new int[10];
 			 engine.getgamepalyerscore(score);
			 SPlayer.CurrScore =(score[0]);
             SPlayer.Score =(score[1]);
             EPlayer.CurrScore =(score[2]);
             EPlayer.Score =(score[3]);
             WPlayer.CurrScore =(score[4]);
             WPlayer.Score =(score[5]);
			 NPlayer.CurrScore =(score[6]);
			 NPlayer.Score =(score[7]);
			 char button[] = new char[100];
			 engine.getgamebuttoninfo(button);
			 if(button[0] == 1)
				 buttons.GetButton(0).Visibled = true;
			 else
				 buttons.GetButton(0).Visibled = false;
			 for(int i1 = 5;i1 <= 7;i1++){
				 if(button[i1]==1)
				    buttons.GetButton(i1).Visibled = true;
				 else
					buttons.GetButton(i1).Visibled = false;
				 if(button[i1+19]==1)
					buttons.GetButton(i1).Enabled = true;
				 else
					buttons.GetButton(i1).Enabled = false;
			 }
		}
		playedX = new int[20];
		playedY = new int[20];
		handX = new int[20];
		handY = new int[20];
		// playedX[i] and playedY[i] are changePix of 567 + 6i and 200 + 6i; i = 19 gives 681 and
		// 314.
		playedX[0] = Utils.changePix_X(567);
		playedY[0] = Utils.changePix_Y(200);
		playedX[1] = Utils.changePix_X(573);
		playedY[1] = Utils.changePix_Y(206);
		playedX[2] = Utils.changePix_X(579);
		playedY[2] = Utils.changePix_Y(212);
		playedX[3] = Utils.changePix_X(585);
		playedY[3] = Utils.changePix_Y(218);
		playedX[4] = Utils.changePix_X(591);
		playedY[4] = Utils.changePix_Y(224);
		playedX[5] = Utils.changePix_X(597);
		playedY[5] = Utils.changePix_Y(230);
		playedX[6] = Utils.changePix_X(603);
		playedY[6] = Utils.changePix_Y(236);
		playedX[7] = Utils.changePix_X(609);
		playedY[7] = Utils.changePix_Y(242);
		playedX[8] = Utils.changePix_X(615);
		playedY[8] = Utils.changePix_Y(248);
		playedX[9] = Utils.changePix_X(621);
		playedY[9] = Utils.changePix_Y(254);
		playedX[10] = Utils.changePix_X(627);
		playedY[10] = Utils.changePix_Y(260);
		playedX[11] = Utils.changePix_X(633);
		playedY[11] = Utils.changePix_Y(266);
		playedX[12] = Utils.changePix_X(639);
		playedY[12] = Utils.changePix_Y(272);
		playedX[13] = Utils.changePix_X(645);
		playedY[13] = Utils.changePix_Y(278);
		playedX[14] = Utils.changePix_X(651);
		playedY[14] = Utils.changePix_Y(284);
		playedX[15] = Utils.changePix_X(657);
		playedY[15] = Utils.changePix_Y(290);
		playedX[16] = Utils.changePix_X(663);
		playedY[16] = Utils.changePix_Y(296);
		playedX[17] = Utils.changePix_X(669);
		playedY[17] = Utils.changePix_Y(302);
		playedX[18] = Utils.changePix_X(675);
		playedY[18] = Utils.changePix_Y(308);
		playedX[19] = Utils.changePix_X(681);
		playedY[19] = Utils.changePix_Y(314);
		// handX[i] and handY[i] are changePix of 156 - 6i and 197 + 6i, so this track runs left as
		// it goes down; i = 19 gives 42 and 311.
		handX[0] = Utils.changePix_X(156);
		handY[0] = Utils.changePix_Y(197);
		handX[1] = Utils.changePix_X(150);
		handY[1] = Utils.changePix_Y(203);
		handX[2] = Utils.changePix_X(144);
		handY[2] = Utils.changePix_Y(209);
		handX[3] = Utils.changePix_X(138);
		handY[3] = Utils.changePix_Y(215);
		handX[4] = Utils.changePix_X(132);
		handY[4] = Utils.changePix_Y(221);
		handX[5] = Utils.changePix_X(126);
		handY[5] = Utils.changePix_Y(227);
		handX[6] = Utils.changePix_X(120);
		handY[6] = Utils.changePix_Y(233);
		handX[7] = Utils.changePix_X(114);
		handY[7] = Utils.changePix_Y(239);
		handX[8] = Utils.changePix_X(108);
		handY[8] = Utils.changePix_Y(245);
		handX[9] = Utils.changePix_X(102);
		handY[9] = Utils.changePix_Y(251);
		handX[10] = Utils.changePix_X(96);
		handY[10] = Utils.changePix_Y(257);
		handX[11] = Utils.changePix_X(90);
		handY[11] = Utils.changePix_Y(263);
		handX[12] = Utils.changePix_X(84);
		handY[12] = Utils.changePix_Y(269);
		handX[13] = Utils.changePix_X(78);
		handY[13] = Utils.changePix_Y(275);
		handX[14] = Utils.changePix_X(72);
		handY[14] = Utils.changePix_Y(281);
		handX[15] = Utils.changePix_X(66);
		handY[15] = Utils.changePix_Y(287);
		handX[16] = Utils.changePix_X(60);
		handY[16] = Utils.changePix_Y(293);
		handX[17] = Utils.changePix_X(54);
		handY[17] = Utils.changePix_Y(299);
		handX[18] = Utils.changePix_X(48);
		handY[18] = Utils.changePix_Y(305);
		handX[19] = Utils.changePix_X(42);
		handY[19] = Utils.changePix_Y(311);
	}

	// An exact 1280x720 screen uses decodeUnscaled. Every other size uses decode1280x.
	private static Bitmap loadBitmap(Resources res, int resId) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720) {
			return Utils.decodeUnscaled(res, resId);
		}
		return Utils.decode1280x(res, resId);
	}

	// Submits the raised cards as a play. Nothing happens with no selection or while the play
	// button is hidden, which stops a fling outside the player's turn from playing; accepted cards
	// are copied into PlayedCard, and on every outcome the selection is cleared.
	private void playSelectedCards() {
		if (SPlayer.PlayCardNum == 0)
			return;
		if (!buttons.GetButton(5).Visibled)
			return;
		buttons.OnMouseUp(0, 0);
		int k = 1;
		// Check buffer: byte 0 is the count and bytes 1 on are the rank codes of the raised cards
		// in hand order; raised slots 3 and 5 holding codes 16 and 29 give 2, 16, 29.
		char[] buff = new char[100];
		buff[0] = (char) SPlayer.PlayCardNum;
		for (int i3 = 1; i3 <= SPlayer.CardNum; i3++) {
			if (SPlayer.PlayCard[i3]) {
				buff[(k++)] = SPlayer.Card[i3].rank;
			}
		}
		int ret;
		// Online, the engine checks the play with flag 0, and an accepted play is sent to the
		// server rather than read back from the engine.
		if(engine.onlineGame){
			ret = engine.netcheckplaycard(buff,0);
			if(ret == 1){
				buttons.GetButton(5).Visibled =false;
			    buttons.GetButton(6).Visibled = false;
			    buttons.GetButton(7).Visibled = false;
			    SPlayer.Pass = false;
				SPlayer.SendCardNum = SPlayer.PlayCardNum;
				int k1 = 1;
				for (int k3 = 1; k3 <= SPlayer.CardNum; k3++) {
					if (SPlayer.PlayCard[k3]) {
						CopyCard(SPlayer.PlayedCard[k1], SPlayer.Card[k3]);
						k1++;
					}
				}
				for (int k2 = 1; k2 <= 20; k2++) {
					SPlayer.PlayCard[k2] = false;
					SPlayer.ShowCard[k2] = true;
				}
				SPlayer.PlayCardNum = 0;
				// Outgoing play message of 129 chars, all zeroed first: byte 0 is type 2, byte 3
				// the card count and bytes 4 on the rank codes; a pass uses the same type with
				// count 0.
				char buff2[] = new char[129];
				for (int k4 = 0; k4 < 129; k4++) {
					buff2[k4] = 0;
				}
				buff2[0] = 2;
				buff2[3] = (char)SPlayer.SendCardNum;
				int k5 = 4;
				for (int k2 = 1; k2 <= SPlayer.SendCardNum; k2++) {
					buff2[(k5++)] = SPlayer.PlayedCard[k2].rank;
				}
				engine.sendmsg(buff2);
			}else{
				for (int k2 = 1; k2 <= 20; k2++) {
					SPlayer.PlayCard[k2] = false;
					SPlayer.ShowCard[k2] = true;
				}
				SPlayer.PlayCardNum = 0;
			}
			
			return;
		}
		// Offline, 1 means accepted; the hands and table are then re-read from the engine, which
		// is what takes the played cards out of the bottom hand.
		ret = engine.checkplaycard(buff,0);
		Log.v("123", "play err type="+Integer.toString(ret));
		if (ret == 1) {
			TLog.v("123", "check right!");
			buttons.GetButton(5).Visibled = false;
			buttons.GetButton(6).Visibled = false;
			buttons.GetButton(7).Visibled = false;
			SPlayer.Pass = false;
			SPlayer.SendCardNum = SPlayer.PlayCardNum;
			int j2 = 1;
			for (int j3 = 1; j3 <= SPlayer.CardNum; j3++) {
				if (SPlayer.PlayCard[j3]) {
					CopyCard(SPlayer.PlayedCard[j2], SPlayer.Card[j3]);
					j2++;
				}
			}
			for (int j4 = 1; j4 <= 20; j4++) {
				SPlayer.PlayCard[j4] = false;
				SPlayer.ShowCard[j4] = true;
			}
			SPlayer.PlayCardNum = 0;
			RequestPlayerCard();
			GetGameStatus();
		} else {// 不合法
			for (int j4 = 1; j4 <= 20; j4++) {
				SPlayer.PlayCard[j4] = false;
				SPlayer.ShowCard[j4] = true;
			}
			SPlayer.PlayCardNum = 0;
			// Code 6 raises message 103 carrying lastError; every other rejection only clears the
			// selection.
			if (ret == 6) {
				engine.lastError ="The first hand must be include black 3 .";
				Message message = Message.obtain();
				message.what = 103;
				message.obj = engine.lastError;
				engine.myHandler.sendMessage(message);
			}
		}
	}

	// Turns an engine code 1 to 54 into a Card. Codes come in blocks of 13: 1 to 13 get FK, 14 to
	// 26 MH, 27 to 39 RT, 40 to 52 BT, and 53 and 54 JK. Point is code mod 13, remapped so higher
	// cards compare higher: 0 becomes 13, 1 becomes 14, 2 becomes 16, and the two jokers become 19
	// and 20. Code 15 gives MH with Point 16. Any other code returns a default Card.
	private Card decodeCard(int code) {
		Card card = new Card();
		if (code > 0 && code <= 54) {
			card.rank = (char) code;
			switch ((code - 1) / 13) {
			case 0:
				card.Color = FK;
				break;
			case 1:
				card.Color = MH;
				break;
			case 2:
				card.Color = RT;
				break;
			case 3:
				card.Color = BT;
				break;
			case 4:
				card.Color = JK;
				break;
			}
			card.Point = code % 13;
			if (card.Color == JK) {
				if (card.Point == 1) {
					card.Point = 19;
				} else {
					card.Point = 20;
				}
			} else {
				if (card.Point == 0) {
					card.Point = 13;
				}
				if (card.Point == 1) {
					card.Point = 14;
				}
				if (card.Point == 2) {
					card.Point = 16;
				}
			}
		}
		return card;
	}

	// Orders by Point, then by Color code on a tie; with the codes GetGameStatus sets, Point 16 of
	// Color 3 beats Point 16 of Color 2.
	public boolean BigCard(Card a, Card b) {
		if (a.Point > b.Point) {
			return true;
		}
		return a.Point == b.Point && a.Color > b.Color;
	}

	// Rebuilds PlayCard and PlayCardNum from ShowCard over the hand: a slot that is not shown
	// counts as selected. Drag handling calls it last, so this count replaces any running total
	// kept before it.
	public int CalcPlayCardNum() {
		SPlayer.PlayCardNum = 0;
		for (int i1 = 1; i1 <= SPlayer.CardNum; i1++) {
			if (!(SPlayer.ShowCard[i1])) {
				SPlayer.PlayCard[i1] = true;
				SPlayer.PlayCardNum++;
			} else {
				SPlayer.PlayCard[i1] = false;
			}
		}
		return SPlayer.PlayCardNum;
	}

	public void CopyCard(Card A, Card B) {
		A.Color = B.Color;
		A.Point = B.Point;
		A.rank = B.rank;
	}

	// Finds the card's gameCard index as a suit base plus a face number minus 2, where Points 14
	// and 16 act as 1 and 2, and the jokers' 19 and 20 as 1 and 2. BT with Point 14 gives 1 + 1 -
	// 2 = 0, RT with Point 5 gives 14 + 5 - 2 = 17, and JK with Point 20 gives 53.
	public void DrawCard(Canvas canvas, Card card, int x, int y, boolean flag) {
		int base = 0;
		if (card.Color == BT)
			base = 1;
		else if (card.Color == RT)
			base = 14;
		else if (card.Color == MH)
			base = 27;
		else if (card.Color == FK)
			base = 40;
		if (card.Color == JK)
			base = 53;
		int index = card.Point;
		if (card.Color != JK) {
			if (card.Point == 14) {
				index = 1;
			} else if (card.Point == 16) {
				index = 2;
			}
		} else {
			if (card.Point == 19) {
				index = 1;
			} else if (card.Point == 20) {
				index = 2;
			}
		}
		index = base + index - 2;
		// A Color that matches no suit leaves base at 0, so index can go below zero. Such a card
		// is skipped instead of indexing outside gameCard.
		if (index < 0 || index > 54) {
			return;
		}
		canvas.drawBitmap(gameCard[index], x, y, null);

	}

	// Draws a signed score from gameDefen, a strip of 12 equal cells. Each glyph is drawn by
	// clipping to one cell at x and shifting the whole strip left by the cell index times the cell
	// width. Cell 0 goes before a value of 0 or more and cell 1 before a negative one, and digit d
	// uses cell d + 2, so -35 draws cells 1, 5 and 7. alpha is passed to the Paint for fading.
	public void DrawDefen(Canvas canvas, int value, int x, int y, int alpha) {
		Paint mPaint = new Paint();
		mPaint.setAlpha(alpha);
		if (value < 0) {
			value = -value;
			canvas.save();
			canvas.clipRect(x, y, x + gameDefen.getWidth() / 12, y
					+ gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x - 1* (gameDefen.getWidth() / 12), y, mPaint);
			canvas.restore();
		} else {
			canvas.save();
			canvas.clipRect(x, y, x + gameDefen.getWidth() / 12, y
					+ gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x, y, mPaint);
			canvas.restore();
		}
		x = x + gameDefen.getWidth() / 12;
		int digits[] = new int[10];
		for (int k1 = 0; k1 < 10; k1++) {
			digits[k1] = 0;
		}

		// Values of 1,000,000 or more stop after the sign cell.
		if (value >= 1000000) {
			return;
		}
		// Splits the value into six decimal places, 0x186a0 being 100000; 4021 gives digits[3] 4,
		// digits[2] 0, digits[1] 2 and digits[0] 1.
		digits[5] = value / 0x186a0;
		value -= digits[5] * 0x186a0;
		digits[4] = value / 10000;
		value -= digits[4] * 10000;
		digits[3] = value / 1000;
		value -= digits[3] * 1000;
		digits[2] = value / 100;
		value -= digits[2] * 100;
		digits[1] = value / 10;
		value -= digits[1] * 10;
		digits[0] = value % 10;
		int drawn = 0;
		// Leading zeros are skipped until the first digit is drawn, and place 0 is always drawn,
		// so 4021 shows four glyphs and 0 shows one.
		for (int place = 5; place >= 0; place--) {
			if (digits[place] >= 0 && digits[place] <= 9) {
				if (drawn <= 0 && digits[place] <= 0 && place != 0) {
					continue;
				}
				int dx = (digits[place] + 2)* (gameDefen.getWidth() / 12);
				canvas.save();
				canvas.clipRect(x, y, x + gameDefen.getWidth() / 12, y
						+ gameDefen.getHeight());
				canvas.drawBitmap(gameDefen, x - dx, y, mPaint);
				canvas.restore();
				x += gameDefen.getWidth() / 12;
				drawn++;
			}
		}

	}

	public void DrawDiZhu(Canvas canvas) {
	}

	public void DrawGame() {

	}

	// Draws placing image i at the seat held in rankOrder[i], for each i below rankCount;
	// rankOrder starting 3, 1 puts the first image at the top seat and the second at the bottom.
	// Positions match the pass marker spots in DrawPlayed, except seat 3 is shifted 50 units
	// right, and any seat outside 1 to 4 draws at the top-left corner.
	public void DrawMingCi(Canvas canvas) {
		int dy = Utils.changePix_Y(140);
		int x = 0;
		int y = 0;
		
		for (int i = 0; i < rankCount; i++) {
			switch (rankOrder[i]) {
			case 1:
				x = (nWidth - Utils.changePix_X(38))/2;
				y = nHeight - SHEIGHT - Utils.changePix_Y(40);
				if(nWidth>=800)
				y-=Utils.changePix_Y(10);
				break;

			case 2:
				x = nWidth - nCardBackWidth-Utils.changePix_X(15)-gamePass.getWidth();
				y = dy;
				break;

			case 3:
				x = (nWidth - Utils.changePix_X(38))/2+ Utils.changePix_X(50);
				y = Utils.changePix_Y(90);
				break;

			case 4:
				x = Utils.changePix_X(15)+nCardBackWidth;
				y = dy;
				break;

			default:
				x = 0;
				y = 0;
				break;
			}
			canvas.drawBitmap(gameMingci[i], x, y, null);

		}

	}

	// Uses the same six-digit split as DrawDefen, but with digitBitmaps, and each digit advances
	// by the width of digit 0. Negative values and values of 1,000,000 or more draw nothing.
	// Example: 40 draws "4" at x and "0" one width to the right.
	public void DrawNum(Canvas canvas, int value, int x, int y) {
		if (value < 0) {
			return;
		}
		int digits[] = new int[10];
		for (int k = 0; k < 10; k++) {
			digits[k] = 0;
		}

		if (value >= 1000000) {
			return;
		}
		digits[5] = value / 0x186a0;
		value -= digits[5] * 0x186a0;
		digits[4] = value / 10000;
		value -= digits[4] * 10000;
		digits[3] = value / 1000;
		value -= digits[3] * 1000;
		digits[2] = value / 100;
		value -= digits[2] * 100;
		digits[1] = value / 10;
		value -= digits[1] * 10;
		digits[0] = value % 10;
		int drawn = 0;
		for (int place = 5; place >= 0; place--) {
			if (digits[place] >= 0 && digits[place] <= 9) {
				if (drawn <= 0 && digits[place] <= 0 && place != 0) {
					continue;
				}
				canvas.drawBitmap(digitBitmaps[digits[place]], digitBitmaps[0].getWidth() * drawn + x, y, null);
				drawn++;
			}
		}

	}

	// Draws each seat's last play, or the pass image for a seat that passed, going round all four
	// seats from the one after turnSeat. Nothing is drawn once the result table is up, or when
	// turnSeat is outside 1 to 4.
	public void DrawPlayed(Canvas canvas) {
		int x = 0;
		int y = 0;
		int p = 0;
		OwnerPlayer player;

		int dx = 0;
		int d1x = 0;//牌数
		int ddx = 0;//牌间距
		int dy = Utils.changePix_Y(140);
		// Screens 480 wide or less use fixed pixel spacing instead of scaled units.
		if(nWidth<480)
			dy = 80;

			dx = Utils.changePix_X(25);
			ddx = Utils.changePix_X(20);
			if(nWidth<=480){
			   ddx =15;
			   dx = 20;
			}
		if (gameState == gsGameOver
				&& scoreTimer >= 30) {
			return;
		}
		p = turnSeat;
		if (p > 0 && p <= 4) {
			p = GetNextPlayer(p);
			for (int i = 1; i <= 4; i++) {
				player = getPlayer(p);
				if (player.Pass) {
					switch (p) {
					case 1:
						x = (nWidth - Utils.changePix_X(38))/2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(40);
						if(nWidth>=800)
						y-=Utils.changePix_Y(10);
						break;

					case 2:
						x = nWidth - nCardBackWidth-Utils.changePix_X(15)-gamePass.getWidth();
						y = dy;
						break;

					case 3:
						x = (nWidth - Utils.changePix_X(38))/2;
						y = Utils.changePix_Y(90);
						break;

					case 4:
						x = Utils.changePix_X(15)+nCardBackWidth;
						y = dy;
						break;

					default:
						x = 0;
						y = 0;
						break;
					}
					canvas.drawBitmap(gamePass, x, y, null);
				} else {

					switch (p) {
					// The bottom seat's row is centred from dx between cards and 60 units, the
					// small-card width DrawSmallCard uses.
					case 1:
						d1x = player.SendCardNum;
						x = (nWidth - dx * (d1x - 1) - Utils
								.changePix_X(60)) / 2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(80)
								- Utils.changePix_Y(30);
						break;

					case 2:
						d1x = player.SendCardNum;
						// The right seat's last card starts nCardBackWidth plus nCardWidthEW from
						// the right edge; a single card is moved a further dx left.
						x = nWidth - nCardBackWidth - ddx*(d1x-1);
						if(d1x==1) x-=dx;
						x-=nCardWidthEW;
						y = dy - Utils.changePix_Y(20);
						break;

					case 3:
						x = (nWidth - Utils.changePix_X(38)) / 2;
						y = Utils.changePix_Y(90);
						break;

					case 4:
						x = nCardBackWidth + Utils.changePix_X(15);
						y = dy - Utils.changePix_Y(20);
						break;

					default:
						x = 0;
						y = 0;
						break;
					}
					// Other seats space their cards by ddx and drop them 30 units at game over;
					// the bottom seat spaces them by dx.
					if (p != 1) {
						if (gameState == gsGameOver) {
							for (int t1 = 1; t1 <= player.SendCardNum; t1++) {
								DrawSmallCard(
										canvas,
									    player.PlayedCard[t1],
										x + (t1 - 1) * ddx,
										y + Utils.changePix_Y(30), true);
							}

						}
						else
						for (int t1 = 1; t1 <= player.SendCardNum; t1++) {
							DrawSmallCard(
									canvas,
								    player.PlayedCard[t1],
									x + (t1 - 1) * ddx,
									y, true);
						}
					} else {
						for (int dt = 1; dt <= player.SendCardNum; dt++) {
							DrawSmallCard(
									canvas,
									player.PlayedCard[dt],
									x + (dt - 1)*
								dx, y, true);
						}

					}
				}
				// GetNextPlayer wraps 4 back to 1, so four steps visit every seat once.
				p = GetNextPlayer(p);
			}
		}
	}

	// Draws the bottom hand, raising selected cards by nSelectHeight and framing every card
	// between dragStart and dragEnd while a range drag is active. Once the game is over and
	// scoreTimer reaches 30, the other three hands are drawn face up as small cards.
	public void DrawPlayer(Canvas canvas) {
		int x = 0;
		int setX = 0;
		int dx = 0;
		int dy;
		int i = 0;
		int d2x = 0;
		int num = SPlayer.CardNum;
		if(SPlayer.CardNum<5) num = 5;
		// Spacing spreads the hand across the width but always divides by at least 4, because num
		// is floored at 5. This avoids division by zero for 0 or 1 card and keeps small hands from
		// spreading wide. Example: nWidth 800, nCardWidth 80 and 13 cards give 720 / 12 = 60,
		// which is then capped at changePix_X(50). GetSelect, OnMove and OnMouseUp read the value
		// left by the last draw.
		nCardBetween = (nWidth-nCardWidth)/(num - 1);
		 if(engine.screenWidth>=800){
			 if(nCardBetween >= Utils.changePix_X(50))
	    		 nCardBetween = Utils.changePix_X(50);
		 }
		 else{
		    if(nCardBetween >= 40)
			    nCardBetween = 40;
		 }
		// Left edge that centres the hand, whose width is the spacing times one less than the card
		// count, plus one card; GetSelect, OnMouseUp and OnMove compute the same value to map
		// touches.
		setX = (nWidth - nCardBetween*(SPlayer.CardNum-1) - nCardWidth) / 2;
		for (i = 1; i <= SPlayer.CardNum; i++) {
			
			if (!(SPlayer.PlayCard[i])) {
				DrawCard(canvas, SPlayer.Card[i], setX+(i-1) * nCardBetween, 
						nHeight - SHEIGHT, true);
				if (m_nSelectCardType == 2 && dragging) {
					int ds = dragStart;
					int de = dragEnd;
					// The drag can run either way, so the ends are swapped to put the larger slot
					// in ds before the range test.
					if (ds < de) {
						int t = ds;
						ds = de;
						de = t;
					}
					if (ds - de >= 0) {
						if (i >= de && i <= ds) {
							canvas.drawBitmap(selectFrame, setX + (i-1)*nCardBetween,
									nHeight - SHEIGHT, null);
						}
					}
				}
				continue;
			}
			DrawCard(canvas, SPlayer.Card[i],  
					setX +(i-1) * nCardBetween, nHeight - SHEIGHT
							- nSelectHeight, true);
			if (m_nSelectCardType == 2 && dragging) {
				int ds = dragStart;
				int de = dragEnd;
				if (ds < de) {
					int t = ds;
					ds = de;
					de = t;
				}
				if (ds - de >= 0) {
					if (i >= de && i <= ds) {
						canvas.drawBitmap(selectFrame, setX + (i-1)*nCardBetween,
								nHeight - SHEIGHT - nSelectHeight, null);
					}
				}
			}
		}
        // The right hand is right-aligned at 25-unit spacing, the left one starts at x 0, and the
        // top one is centred at a height of 70 units, reusing dx from the left row.
        dy = Utils.changePix_Y(158);
		if (gameState == gsGameOver) {
			dx = Utils.changePix_X(25);
			d2x = Utils.changePix_X(10);
			x = nWidth - nCardWidthEW - (EPlayer.CardNum - 1)*dx;
					for (i = 1; i <= EPlayer.CardNum; i++) {
						if (gameState == gsGameOver
								&& scoreTimer >= 30) {
							DrawSmallCard(
									canvas,
									EPlayer.Card[i],
									x + (i - 1)* dx,
									dy, true);
						}
					}
		}

		// 上一玩家
		if (gameState == gsGameOver) {
			x = 0;
			dx = Utils.changePix_X(25);
			for (i = 1; i <= WPlayer.CardNum; i++) {
				if (gameState == gsGameOver
						&& scoreTimer >= 30) {
					DrawSmallCard(
							canvas,
							WPlayer.Card[i],
							x + (i - 1) * dx,
							dy, true);
				}
			}
		}
		if (gameState == gsGameOver) {
			x = Utils.changePix_X(25);
			x = (nWidth - (NPlayer.CardNum - 1) * x - nCardWidth) / 2;
			d2x = Utils.changePix_Y(70);
			for (i = 1; i <= NPlayer.CardNum; i++) {
				if (gameState == gsGameOver
						&& scoreTimer >= 30) {
					DrawSmallCard(
							canvas,
							NPlayer.Card[i],
							x + (i - 1) * dx
								, d2x, true);
				}
			}
		}

	}

	// Round-end display in two phases: while scoreTimer is 1 to 29 each seat's round score rises
	// and fades above its anchor, and from 30, unless a finger is held, the result table covers
	// the screen with the start button shown.
	public void DrawScore(Canvas canvas) {
		
		int y;
		int x;
		int dy;
		// Hidden on every frame and shown again only with the result table, so it cannot be tapped
		// mid-round.
		buttons.GetButton(0).Visibled = false;
		if (gameState == gsGameOver && scoreTimer < 30 &&  scoreTimer > 0 ) {
	        // The two subtractions leave ddy equal to scoreTimer: at 10 the score has risen 4
	        // scaled units times 10 and its alpha is 100 - 20 = 80.
	        int ddy = 30 - scoreTimer;
	        if(ddy<0)
	        	ddy = 0;
			if (ddy >= 0) {
				ddy = 30-ddy;
				for (int i = 1; i <= 4; i++) {
					OwnerPlayer player = getPlayer(i);
					int sc = player.CurrScore;
					int xx = Utils.changePix_X(seatPositions[i-1].first);
					int yy = Utils.changePix_Y(seatPositions[i-1].second+100);
					DrawDefen(canvas,sc,xx,yy-Utils.changePix_Y(4)*ddy,100-ddy*2);
				}
			}
		}
		if (gameState == gsGameOver && scoreTimer >= 30  && this.resultShown == true && longPressed == false) {
			// adPending sends message 21 once per result. The start button re-arms it.
			if(adPending){
				engine.myHandler.sendEmptyMessage(21);
				adPending =false;
			}
			buttons.GetButton(0).Visibled = true;
			int dx1;
			int dy1;
			// Tiles cover the screen; the <= bounds add one more column and row so a partial tile
			// fills each edge.
			for(dx1 = 0;dx1<= engine.screenWidth/overlayTile.getWidth();dx1++)
				for(dy1 = 0;dy1<= engine.screenHeight/overlayTile.getHeight();dy1++)
					canvas.drawBitmap(overlayTile, dx1*overlayTile.getWidth(), dy1*overlayTile.getHeight(), null);
			// Text rows sit relative to the table image: labels 20 units in, round scores at 130
			// and totals at 250, in row order S, E, N, W, matching the Player1 to Player3 labels
			// onDraw gives E, N and W.
			dy = Utils.changePix_Y(-155);
			x = (nWidth - gameChengji.getWidth())/2;
		    y = Utils.changePix_Y(150);
        	Paint paint = new Paint();    //实例化画笔
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(Utils.changePix_Y(22));
            paint.setAntiAlias(true);    //去掉毛边
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD));
            canvas.drawText("touch screen view cards",Utils.changePix_X(300),Utils.changePix_Y(370)+y+dy,paint);
			canvas.drawBitmap(gameChengji, x,y, null);

            canvas.drawText("me", x+Utils.changePix_X(20), y+Utils.changePix_Y(195)+dy,paint);
            canvas.drawText("Player1", x+Utils.changePix_X(20), y+Utils.changePix_Y(235)+dy,paint);
            canvas.drawText("Player2", x+Utils.changePix_X(20), y+Utils.changePix_Y(275)+dy,paint);
            canvas.drawText("Player3", x+Utils.changePix_X(20), y+Utils.changePix_Y(310)+dy,paint);

            canvas.drawText(Integer.toString(SPlayer.CurrScore), x+Utils.changePix_X(130), y+Utils.changePix_Y(195)+dy,paint);
            canvas.drawText(Integer.toString(EPlayer.CurrScore),x+Utils.changePix_X(130), y+Utils.changePix_Y(235)+dy,paint);
            canvas.drawText(Integer.toString(NPlayer.CurrScore),x+Utils.changePix_X(130), y+Utils.changePix_Y(275)+dy,paint);
            canvas.drawText(Integer.toString(WPlayer.CurrScore), x+Utils.changePix_X(130), y+Utils.changePix_Y(310)+dy,paint);
            canvas.drawText(Integer.toString(SPlayer.Score),  x+Utils.changePix_X(250),y+Utils.changePix_Y(195)+dy,paint);
            canvas.drawText(Integer.toString(EPlayer.Score),  x+Utils.changePix_X(250),y+Utils.changePix_Y(235)+dy,paint);
            canvas.drawText(Integer.toString(NPlayer.Score),  x+Utils.changePix_X(250),y+Utils.changePix_Y(275)+dy,paint);
            canvas.drawText(Integer.toString(WPlayer.Score),  x+Utils.changePix_X(250),y+Utils.changePix_Y(310)+dy,paint);
        }
	}

	// Draws the score box and the value as white bold text 25 units in from the box's left edge,
	// with the baseline 20 units below its top.
	public void DrawShuzi(Canvas canvas, int value, int x, int y) {
		canvas.drawBitmap(scoreBox, x, y, null);
		x += Utils.changePix_X(25);
		Paint paint = new Paint();    //实例化画笔
		paint.setTextSize(Utils.changePix_Y(22));
        paint.setAntiAlias(true);    //去掉毛边
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
        canvas.drawText(Integer.toString(value),x,y+Utils.changePix_Y(20),paint);
	}

	// Uses DrawCard's index mapping but scales the bitmap into a 60 by 80 unit rectangle; the
	// source rectangle takes its size from gameCard[0], which fits every card only while all card
	// bitmaps share one size.
	public void DrawSmallCard(Canvas canvas, Card card, int x, int y, boolean flag) {
		int index = 0;
		if (card.Color == BT)
			index = 1;
		else if (card.Color == RT)
			index = 14;
		else if (card.Color == MH)
			index = 27;
		else if (card.Color == FK)
			index = 40;
		if (card.Color == JK)
			index = 53;
		int point = card.Point;
		if(card.Color!=JK)
		    if(point == 14)
			point = 1;
		if(card.Color!=JK)
	            if(point == 16)
		        point = 2;
		if(card.Color==JK)
                    if(point == 19)
			point = 1;
		if(card.Color==JK)
	            if(point == 20)
		        point = 2;
		index = index + point - 2;
		if (index < 0 || index > 54) {
			return;
		}
		Rect src = new Rect();
		src.set(0,0,gameCard[0].getWidth() , gameCard[0].getHeight());
		Rect dst = new Rect();
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(gameCard[index], src, dst, null);
	}

	// Counts the cards with the given Point in slots 1 to count; slot 0 is never read.
	public int GetCardNum(Card cards[], int count, int point) {
		int num = 0;
		for (int j1 = 1; j1 <= count; j1++) {
			if (cards[j1].Point == point) {
				num++;
			}
		}

		return num;
	}

	// Copies the engine's state into the view. It reads the game info, loads the owner's hand and
	// bottom cards once per round, then reads the results once at game over or the full play info
	// on every call during play, and ends by playing the engine's pending sound.
	public void GetGameStatus() {
		char buff[] = new char[100];
		engine.getgameinfo(buff);
		gameState = buff[0];
		region = buff[2];
		Log.v("123","nDiqu="+Integer.toString(region));
		// regionFlag keeps the region choice, but the four assignments after this branch always
		// leave the suit codes at BT 0, MH 1, FK 2, RT 3.
		if (region == 3) {
			regionFlag = false;
			MH = 0;
			FK = 1;
		} else {
			regionFlag = true;
			MH = 1;
			FK = 0;
		}
		BT = 0;
		MH = 1;
		FK = 2;
		RT = 3;
		// handLoaded makes the owner's hand and the three bottom cards load once per round.
		// NewPlay clears it.
		if ((gameState == gsDao || gameState == gsPlay)
				&& handLoaded == false) {
			handLoaded = true;
			owner = buff[1];
			// startSeat comes from byte 2, the same byte region was read from.
			startSeat = buff[2];
			// Byte 5 set to 1 means the three bottom cards follow in bytes 6 to 8.
			if (buff[5] == 1) {
				hasBottomCards = true;
				for (int k = 0; k < 3; k++) {
					Card card1 = decodeCard(buff[6 + k]);
					CopyCard(bottomCards[k], card1);
				}

			}
			// The buffer is reused for the owner's hand: byte 0 is the count and card slot n comes
			// from byte 10 + n, so slot 1 is byte 11.
			engine.getplayerinfo(owner, buff);
			OwnerPlayer player = getPlayer(owner);
			player.CardNum = buff[0];
			for (int i1 = 1; i1 <= player.CardNum; i1++) {
				Card card2 = decodeCard(buff[10 + i1]);
				CopyCard(player.Card[i1], card2);
			}
		}
		if (gameState == gsGameOver) {
			// resultShown makes the results load only once; onTouchEvent also uses it to choose
			// between a new round and a new game.
			if (!resultShown) {
				resultShown = true;
				// Play-info layout: bytes 0 to 3 are round, trick, last play type and pass count,
				// 7 the turn seat, 8 the rank count, 9 to 12 rankOrder, 13 countdown, 14 the bonus
				// flag and 15 the last result. From byte 20 each seat 1 to 4 has a flag where 1
				// means it played, a card count and that many codes; a seat that played two cards
				// uses bytes 20 to 23 and the next seat starts at 24.
				engine.getgameplayinfo(buff);
				roundNumber = buff[0];
				trickNumber = buff[1];
				lastPlayType = buff[2];
				passCount = buff[3];
				lastPlayCount = buff[5];
				turnSeat = buff[7];
				rankCount = buff[8];
				rankOrder[0] = buff[9];
				rankOrder[1] = buff[10];
				rankOrder[2] = buff[11];
				rankOrder[3] = buff[12];
				countdown = buff[13];
				if (buff[14] == 1)
					bonusPending = true;
				else
					bonusPending = false;
				lastResult = buff[15];
				int k2 = 20;
				for (int k = 1; k <= 4; k++) {
					OwnerPlayer player1 = getPlayer(k);

					if (buff[k2++] == 1) {
						player1.Pass = false;
					} else {
						player1.Pass = true;

					}
					player1.SendCardNum = buff[k2++];
					for (int k3 = 1; k3 <= player1.SendCardNum; k3++) {
						Card card5 = decodeCard(buff[k2++]);
						CopyCard(player1.PlayedCard[k3], card5);
					}

				}

				RequestPlayerCard();
				int score[] = new int[10];
				engine.getgamepalyerscore(score);
				SPlayer.CurrScore =(score[0]);
				SPlayer.Score =(score[1]);
				EPlayer.CurrScore =(score[2]);
				EPlayer.Score =(score[3]);
				WPlayer.CurrScore =(score[4]);
				WPlayer.Score =(score[5]);
				NPlayer.CurrScore =(score[6]);
				NPlayer.Score =(score[7]);

			}
		} else if (gameState == gsPlay) {
			// During play this is re-read on every call; here byte 5 feeds region instead of
			// lastPlayCount.
			engine.getgameplayinfo(buff);
			roundNumber = buff[0];
			trickNumber = buff[1];
			lastPlayType = buff[2];
			passCount = buff[3];
			region = buff[5];
			turnSeat = buff[7];
			rankCount = buff[8];
			rankOrder[0] = buff[9];
			rankOrder[1] = buff[10];
			rankOrder[2] = buff[11];
			rankOrder[3] = buff[12];
			countdown = buff[13];
			int k1 = 20;
			for (int k = 1; k <= 4; k++) {
				OwnerPlayer player = getPlayer(k);

				if (buff[k1++] == 1) {
					player.Pass = false;
				} else {
					player.Pass = true;
				}
				player.SendCardNum = buff[k1++];
				for (int i1 = 1; i1 <= player.SendCardNum; i1++) {
					Card card3 = decodeCard(buff[k1++]);
					CopyCard(player.PlayedCard[i1], card3);
				}

			}
	
			// Hands are reloaded on every play refresh, so card counts stay current for drawing.
			RequestPlayerCard();
			if (countdown > 0) {
				int score[] = new int[10];
				engine.getgamepalyerscore(score);
				SPlayer.CurrScore =(score[0]);
				SPlayer.Score =(score[1]);
				EPlayer.CurrScore =(score[2]);
				EPlayer.Score =(score[3]);
				WPlayer.CurrScore =(score[4]);
				WPlayer.Score =(score[5]);
				NPlayer.CurrScore =(score[6]);
				NPlayer.Score =(score[7]);
				
			}
			// Button states apply only on the bottom seat's turn, and the start button is then
			// forced hidden whatever byte 0 said.
			if (turnSeat == 1) {
				engine.getgamebuttoninfo(buff);
				if (buff[0] == 1)
					buttons.GetButton(0).Visibled = true;
				else
					buttons.GetButton(0).Visibled = false;
				buttons.GetButton(0).Visibled = false;
				for (int i1 = 5; i1 <= 7; i1++) {
					if (buff[i1] == 1)
						buttons.GetButton(i1).Visibled = true;
					else
						buttons.GetButton(i1).Visibled = false;
					if (buff[i1 + 19] == 1)
						buttons.GetButton(i1).Enabled = true;
					else
						buttons.GetButton(i1).Enabled = false;
				}
			}
			buttons.GetButton(7).Visibled = false;
		}
		// The engine's sound code is played after each refresh; PlaySound ignores 0.
		int i = engine.getsound();
		PlaySound(i);
	}

	// Unpacks the server's game state with one cursor that starts at byte 3 and moves field by
	// field, so every read must stay in step with the layout; each flag branch consumes the same
	// number of bytes whichever way it goes.
	public void GetNetGameInfo() {
		char buff[] = new char[1000];
		engine.netgetgameinfo(buff);
		int i = 3;
		// Per seat 1 to 4: a dealt flag, a ready flag and a face flag that sets avatar 6 or 0;
		// onDraw later clamps anything above 1 down to 1.
		for(int k = 1;k <= 4;k++){
			OwnerPlayer player = getPlayer(k);
			if(buff[i++] == 1)
				player.isDealt = true;
			else
				player.isDealt = false;
			if(buff[i++] == 1)
				player.isReady = true;
			else
				player.isReady = false;
			if(buff[i++] == 1){
				player.FaceId = 6;
				engine.avatarIndex[k - 1] = 6;
				avatarIndex[k - 1] = 6;
			}
			else{
				player.FaceId = 0;
				engine.avatarIndex[k - 1] = 0;
				avatarIndex[k - 1] = 0;
			}
		}
		// Then the game state, owner, start seat, whose turn it is and the result-shown flag.
		gameState = buff[i++];
		owner = buff[i++];
		startSeat = buff[i++];
		m_nWhoIsOnTurn = buff[i++];
		if(buff[i++] == 1)
		    resultShown = true;
		else
			resultShown = false;
		// Hands for seats 1 to 3 only: count, bDao flag, then that many card codes.
		for(int k = 1;k <= 3;k++){
			OwnerPlayer player = getPlayer(k);
			if(player == null)
				return;
			player.CardNum = buff[i++];
			if(buff[i++] == 1)
				player.bDao = true;
			else
				player.bDao = false;
			for(int k1 = 1;k1 <= player.CardNum;k1++){
				Card card = decodeCard(buff[i++]);
				CopyCard(player.Card[k1],card);
			}
		}
		// Bottom-card flag, then three code bytes that are stepped over when the flag is not 1.
		if(buff[i++] == 1){
			hasBottomCards = true;
			for(int k = 0;k < 3;k++){
				Card card = decodeCard(buff[i++]);
				CopyCard(bottomCards[k], card);
			}
		}
		else{
			hasBottomCards = false;
			i += 3;
		}
		// One byte per seat 1 to 3, with 9 meaning no value.
		for(int k = 1;k <= 3;k++){
			if(buff[i] != 9){
				seatFlags[k] = true;
				seatValues[k] = buff[i];
			}else{
				seatFlags[k] = false;
				seatValues[k] = 0;
			}
			i++;
		}
		// Round, trick, last play type and pass count come first; last play count, PlayTurn and
		// the turn seat follow the skipped byte.
		roundNumber = buff[i++];
		trickNumber = buff[i++];
		lastPlayType = buff[i++];
		passCount = buff[i++];
		// One byte between passCount and lastPlayCount is skipped.
		i++;
		lastPlayCount =buff[i++];
		PlayTurn = buff[i++];
		turnSeat = buff[i++];
		// Played cards for seats 1 to 3: a flag where 1 means played, a count and the codes.
		for(int k = 1;k <= 3;k++){
			OwnerPlayer player = getPlayer(k);
			if(buff[i++] == 1)
				player.Pass = false;
			else
				player.Pass = true;
			player.SendCardNum = buff[i++];
			for(int k1 = 1;k1 <= player.SendCardNum;k1++){
				Card card = decodeCard(buff[i++]);
				CopyCard(player.PlayedCard[k1],card); 
		    }
		}
		// Nineteen visibility bytes, then nineteen enabled bytes, for buttons 0 to 18; the bytes
		// for buttons 8 to 12 are stepped over without changing those buttons.
		for(int k = 0;k <= 18;k++){
			if(k >=0 && k <= 4 || k >= 5 && k <= 7 || k >= 13 && k <= 18){
				if(buff[i++] == 1)
					buttons.GetButton(k).Visibled = true;
				else
					buttons.GetButton(k).Visibled = false;
			}
			else
				i++;
		}
		for(int k = 0;k <= 18;k++){
			if(k >=0 && k <= 4 || k >= 5 && k <= 7 || k >= 13 && k <= 18){
				if(buff[i++] == 1)
					buttons.GetButton(k).Enabled = true;
				else
					buttons.GetButton(k).Enabled = false;
			}
			else
				i++;
		}
		// Three 40-byte blocks follow; each is read into buff1 to move the cursor past it.
		int k = 0;
		char buff1[] = new char[40];
		for(k = 0;k < 40;k++){
			if(buff[i++] == 0)
				buff1[k] = 32;
			else
				buff1[k] = buff[i - 1];
		}
		for(k = 0;k < 40;k++)
			buff1[k] =  buff[i++];
		for(k = 0;k < 40;k++)
			buff1[k] = buff[i++];
		// Names come from the engine's player records; scores are taken for S, E and W only, and
		// the bottom round score is copied back to the engine.
		SPlayer.Name = engine.playerOne.Name;
		EPlayer.Name = engine.playerTwo.Name;
		WPlayer.Name = engine.playerThree.Name;
		int score[] = new int[10];
		engine.getgamepalyerscore(score);
		SPlayer.CurrScore =(score[0]);
		SPlayer.Score =(score[1]);
		EPlayer.CurrScore =(score[2]);
		EPlayer.Score =(score[3]);
		WPlayer.CurrScore =(score[4]);
		WPlayer.Score =(score[5]);
		engine.userRoundScore = (SPlayer.CurrScore);
	}

	// Clockwise in seat numbers: 1 to 2, 2 to 3, 3 to 4, and 4 or any other value gives 1.
	public int GetNextPlayer(int seat) {
		int next = 1;
		switch (seat) {
		case 1:
			next = 2;
			break;

		case 2:
			next = 3;
			break;

		case 3:
			next = 4;
			break;
		}
		return next;
	}

	// Maps a touch to a 1-based hand slot, or -1. The touch must lie between the top of a raised
	// card and the bottom of a resting one, and between the hand's left edge k and one spacing
	// past its right edge. The slot is (ax - k) / nCardBetween + 1, clamped to the hand: with k
	// 100 and spacing 40, ax 185 gives 85 / 40 + 1 = 3.
	public int GetSelect(int ax, int ay) {
		int i1 = -1;
		if(ay < nHeight - SHEIGHT - nSelectHeight ||
				ay > nHeight - SHEIGHT + nCardHeight){
			return -1;
		}
		int k = (nWidth - nCardBetween * (SPlayer.CardNum-1) - nCardWidth)/2;
		int i = k + nCardBetween * SPlayer.CardNum + nCardWidth;
		if (ax < k || ax > i) {
			return -1;
		}
		i1 = (ax - k) / nCardBetween + 1;
		if (i1 > SPlayer.CardNum) {
			i1 = SPlayer.CardNum;
		} else if (i1 <= 0) {
			i1 = 1;
		}
		// A raised card leaves a strip below it where the card underneath shows; a touch there
		// walks left past raised cards and returns the nearest resting card only if ax lies inside
		// its full width.
		if (SPlayer.PlayCard[i1]) {

			if (ay > nHeight - SHEIGHT + nCardHeight - nSelectHeight) {
				for (i1--; i1 > 0 && SPlayer.PlayCard[i1]; i1--) {
				}
				int k1 = i1 - 1;
				if (i1 <= 0 || ax >= k1 * nCardBetween + nCardWidth + k
						|| ax <= k1 * nCardBetween + k) {
					return -1;
				}
			}
		} else if (ay < nHeight - SHEIGHT) {
			for (i1--; i1 > 0 && !SPlayer.PlayCard[i1]; i1--) {
			}
			int k1 = i1 - 1;
			return i1 > 0 && ax < k1 * nCardBetween + nCardWidth + k ? i1 : -1;


		}
		return i1;
	}

	// Starts a match: the totals for S, W and E go to 100 and PlayTurn to 0, which NewPlay then
	// raises to 1.
	public void NewGame() {
		SPlayer.Score = 100;
		WPlayer.Score = 100;
		EPlayer.Score = 100;
		PlayTurn = 0;
		NewPlay();
	}

	// Resets the per-round flags, including handLoaded and resultShown, so GetGameStatus reloads
	// the hand and the results for the next round.
	public void NewPlay() {
		hasBottomCards = false;
		handLoaded = false;
		bonusPending = false;
		m_bAskTimer = false;
		PlayTurn++;
		resultShown = false;
		daoRequested = false;
		roundEnded = false;
		sendPending = false;
		seatFlags[3] = false;
		seatFlags[2] = false;
		seatFlags[1] = false;
		m_nWhoIsOnTurn = 1;
		EPlayer.Pass = false;
		WPlayer.Pass = false;
		SPlayer.Pass = false;
		EPlayer.SendCardNum = 0;
		WPlayer.SendCardNum = 0;
		SPlayer.SendCardNum = 0;
		EPlayer.bDao = false;
		WPlayer.bDao = false;
		SPlayer.bDao = false;
		NPlayer.Pass = false;
		NPlayer.SendCardNum = 0;
		NPlayer.bDao = false;
		// Every slot 1 to 20 shown and unselected.
		for (int k = 1; k <= 20; k++) {
			SPlayer.ShowCard[k] = true;
			SPlayer.PlayCard[k] = false;
		}

	}

	// Ends a range drag. The release slot comes from GetSelect or, off the cards, from x alone:
	// left of the hand is slot 1, right of it the last card, otherwise the column under x,
	// clamped. Releasing on the start slot counts as a tap; any other slot toggles every card from
	// start to release inclusive. Always returns 0.
	public int OnMouseUp(int x, int y) {
		if (m_nSelectCardType == 2) {
			if(dragging == false)
				return 0;
			dragging = false;
			int select = GetSelect(x,y);
			int k = (nWidth - nCardBetween * (SPlayer.CardNum-1) - nCardWidth)/2;
			int i = k + nCardBetween * SPlayer.CardNum + nCardWidth;
			if(select == -1){
				if(x<0)
					x=0;
				if(x<k){
					select = 1;
				}
				else if(x>i){
					select = SPlayer.CardNum;
				}
				else
					select = (x-k)/nCardBetween+1;
				if(select <= 0)
					select = 1;
				else if(select > SPlayer.CardNum)
					select = SPlayer.CardNum;
			}
			// Restores the hand as it was at touch-down and toggles only that card, so a tap flips
			// exactly one card however the finger wandered.
			if(select == dragStart){
				for(int j = 0;j < 21;j++)
					SPlayer.ShowCard[j] = savedShowCards[j];
				if(SPlayer.ShowCard[select]){
					SPlayer.ShowCard[select] = false;
					SPlayer.PlayCard[select] = true;
				}
				else{
					SPlayer.ShowCard[select] = true;
					SPlayer.PlayCard[select] = false;
				}
				if(SPlayer.ShowCard[select])
				    SPlayer.PlayCardNum--;
				else
					SPlayer.PlayCardNum++;
				CalcPlayCardNum();
				return 0;
			}
			else if(select > dragStart){
				// Each card in the range flips, so dragging from 3 to 6 over a raised slot 4
				// raises 3, 5 and 6 and lowers 4.
				for(int j = dragStart;j <= select;j++){
					if(SPlayer.ShowCard[j]){
						SPlayer.ShowCard[j] = false;
						SPlayer.PlayCard[j] = true;
						SPlayer.PlayCardNum++;
					}
					else{
						SPlayer.ShowCard[j] = true;
						SPlayer.PlayCard[j] = false;
						SPlayer.PlayCardNum--;
					}
				}
			}else{
				for(int j = select;j <= dragStart;j++){
					if(SPlayer.ShowCard[j]){
						SPlayer.ShowCard[j] = false;
						SPlayer.PlayCard[j] = true;
						SPlayer.PlayCardNum++;
					}
					else{
						SPlayer.ShowCard[j] = true;
						SPlayer.PlayCard[j] = false;
						SPlayer.PlayCardNum--;
					}
				}
			}
			// Recounts from ShowCard, replacing the running total kept in the loops.
			CalcPlayCardNum();
		}
		return 0;
	}

	// While dragging, moves dragEnd to the slot under the finger, or the column under x clamped to
	// the hand, for DrawPlayer to frame; the selection itself changes only on release.
	public int OnMove(int x, int y) {
		if(m_nSelectCardType == 2 && dragging == true){
			int j = GetSelect(x,y);
			int k = (nWidth - nCardBetween * (SPlayer.CardNum-1) - nCardWidth)/2;
			if(j == -1){
				if(x<0)
					x=0;
				j = (x-k)/nCardBetween+1;
				if(j <= 0){
					j = 1;
				}
				else if(j > SPlayer.CardNum){
					j = SPlayer.CardNum;	
				}
			}
			if(j == dragEnd){
				return 0;
			}
			dragEnd = j;
		}
		return 0;
	}

	// Advances the tick counters once per call. Every second call the engine's own timer runs, and
	// a positive result refreshes status. Animation types 3 and 4 step every call until 10, types
	// 1 and 2 every second call until 7 and 5; m_nAlertIdx cycles 0 to 3 at half rate. After game
	// over scoreTimer climbs to 30.
	public void OnTimer() {
		secondTick++;
		
		if (secondTick >= 2) {
			secondTick = 0;
			if(engine.ontimer() > 0){
				GetGameStatus();
				Log.v("123","ontimer ==1");
			}
		}

		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 3) {
				engine.m_nAniIdx++;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			} else if (engine.m_nAniType == 4) {
				engine.m_nAniIdx++;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			}

		}
		aniTick++;
	
		if (aniTick >= 2) {
			aniTick = 0;
			if (engine.m_bDrawAni) {
				
				if (engine.m_nAniType == 1) {
					engine.m_nAniIdx++;
					if (engine.m_nAniIdx >= 7) {
						engine.m_bDrawAni = false;
					}
				} else if (engine.m_nAniType == 2) {
					engine.m_nAniIdx++;
					if (engine.m_nAniIdx >= 5) {
						engine.m_bDrawAni = false;
					}
				}
			}
				
			m_nAlertIdx++;
			if  (m_nAlertIdx  >= 4) {
				m_nAlertIdx = 0;
			}
		}
		
		chengjiTick++;
		if(chengjiTick>=2)
		{
			chengjiTick=0;
			nChengjiAni++;
			if (nChengjiAni >= 2) {
				nChengjiAni = 0;
			}
		}
		if(gameState == gsGameOver && scoreTimer < 30)
			scoreTimer++;
	
	}

	// Maps engine sound codes 1..5 to sound pool ids. 0 and any other code are silent, and nothing
	// plays while engine.soundEnabled is false.
	public void PlaySound(int sound) {
		if (engine.soundEnabled && sound != 0) {
			if (sound == 3)
				MelsaliaApplication.getInstance().soundPool.play(2);
			else if (sound == 4)
				MelsaliaApplication.getInstance().soundPool.play(3);
			else if (sound == 5)
				MelsaliaApplication.getInstance().soundPool.play(1);
			else if (sound == 1)
				MelsaliaApplication.getInstance().soundPool.play(5);
			else if (sound == 2)
				MelsaliaApplication.getInstance().soundPool.play(6);
		}
	}

	// Plays sound 5 for a seat id 1 to 4 that played cards and 6 for one that passed. It stays
	// silent with sound off, for any other id, or while the S, W and E hands together hold 54 or
	// more cards.
	public void PlaySound1(int id) {
		if (!engine.soundEnabled) {
			return;
		}
		if ((SPlayer.CardNum + WPlayer.CardNum + EPlayer.CardNum >= 54) ||
			id <= 0 || id > 4) {
			return;
		}
		
		if (!getPlayer(id).Pass) {
			if(getPlayer(id).SendCardNum>0)
			  MelsaliaApplication.getInstance().soundPool.play(5);
		} else {
			MelsaliaApplication.getInstance().soundPool.play(6);
		}
	}

	// Reloads all four hands: for each seat the engine fills the buffer with the count in byte 0
	// and slot n in byte 10 + n.
	public void RequestPlayerCard() {
		char buff[] = new char[100];
		for (int i = 1; i <= 4; i++) {
			engine.getplayerinfo(i, buff);
			OwnerPlayer player = getPlayer(i);
			player.CardNum = buff[0];
			for (int j = 1; j <= player.CardNum; j++) {
				Card card = decodeCard(buff[10 + j]);
				CopyCard(player.Card[j], card);
			}

		}

	}

	// Handles a touch on the hand and returns false when GetSelect finds no card. With flag 1 in
	// drag mode it records the start slot and a snapshot for OnMouseUp; with flag 1 in other modes
	// it toggles that card. Any other flag toggles the card and copies its new state along the
	// neighbouring run of equal Points, both jokers counting as one run: on Points 5, 7, 7, 7, 9,
	// touching a lowered slot 3 raises slots 2 to 4.
	public boolean SelectCard(int ax, int ay, int flag) {
		int i1 = GetSelect(ax, ay);
		if (i1 == -1) {
			return false;
		}
		if (flag == 1) {
			if(m_nSelectCardType == 2){
			     dragging = true;
			     dragStart = i1;
			     dragEnd = i1;
			     for(int j = 0;j < 21;j++)
					savedShowCards[j] = SPlayer.ShowCard[j];
			}
			else{
			   SPlayer.ShowCard[i1] = !SPlayer.ShowCard[i1];
			   if (!SPlayer.ShowCard[i1]) {
				SPlayer.PlayCardNum++;
				SPlayer.PlayCard[i1] = true;
			   } else {
				SPlayer.PlayCardNum--;
				SPlayer.PlayCard[i1] = false;
			  }
			}
		} else {
			SPlayer.ShowCard[i1] = !SPlayer.ShowCard[i1];

			int k1 = i1 - 1;
			do {
				
				// Stops at the hand's edge or at a neighbour with a different Point, unless both
				// cards are jokers with Point 19 or 20.
				if (k1 <= 0
						|| SPlayer.Card[k1].Point != SPlayer.Card[i1].Point
						&& (SPlayer.Card[i1].Point != 19 && SPlayer.Card[i1].Point != 20 || SPlayer.Card[k1].Point != 19 && SPlayer.Card[k1].Point != 20)) {
					break;
				}
				SPlayer.ShowCard[k1] = SPlayer.ShowCard[i1];
				k1--;
			} while (true);
			k1 = i1 + 1;
			do {
				if (k1 > SPlayer.CardNum
						|| SPlayer.Card[k1].Point != SPlayer.Card[i1].Point
						&& (SPlayer.Card[i1].Point != 19 && SPlayer.Card[i1].Point != 20 || SPlayer.Card[k1].Point != 19 && SPlayer.Card[k1].Point != 20)) {
					break;
				}
				SPlayer.ShowCard[k1] = SPlayer.ShowCard[i1];
				k1++;
			} while (true);
			// Rebuilds the selection from ShowCard after the spread.
			SPlayer.PlayCardNum = 0;
			for (k1 = 1; k1 <= SPlayer.CardNum; k1++) {
				SPlayer.PlayCard[k1] = !SPlayer.ShowCard[k1];
				if (!SPlayer.ShowCard[k1]) {
					SPlayer.PlayCardNum++;
				}
			}

		}
		return true;
	}

	// Sorts card slots 1 to i. With j 0, k 0 gives ascending order by BigCard and any other k
	// descending. With j 1 the cards are first sorted descending, then regrouped: two leading
	// jokers, then every Point held exactly four times, three, two and once, each group keeping
	// the descending order. Points 9, 9, 9, 7, 5, 5 become 9, 9, 9, 5, 5, 7.
	public void SortCardBy(Card card[], int i, int k, int j) {
		if (j == 1) {
			SortCardBy(card, i, 1, 0);
			Card card1[] = new Card[21];
			for (int j1 = 0; j1 < 21; j1++) {
				card1[j1] = new Card();
			}

			int k2 = 2;
			int l = 2;
			// Jokers have Points 19 and 20, so they never form a run below; a joker pair at the
			// top is kept together here and run scanning starts after them.
			if (card[1].Color == JK && card[2].Color == JK) {
				CopyCard(card1[1], card[1]);
				CopyCard(card1[2], card[2]);
				l = 4;
			} else {
				k2 = 0;
			}
			int i1 = 4;
			do {
				if (i1 <= 0) {
					break;
				}
				int i2 = card[l - 1].Point;
				int j2 = 1;
				// Counts runs of equal Point; a run of exactly i1 cards adds every card of that
				// Point unless an earlier pass already added them, and the ++k2 <= 20 guard keeps
				// writes inside card1.
				for (int k1 = l; k1 <= i; k1++) {
					int l1 = card[k1].Point;
					if (l1 == i2) {
						j2++;
					} else {
						if (j2 == i1) {
							boolean flag = true;
							for (int i3 = 1; i3 <= k2; i3++) {
								if (card1[i3].Point == i2) {
									flag = false;
								}
							}

							if (flag) {
								for (int j3 = 1; j3 <= i; j3++) {
									if (card[j3].Point == i2 && ++k2 <= 20) {
										CopyCard(card1[k2], card[j3]);
									}
								}

							}
						}
						j2 = 1;
						i2 = l1;
					}
				}

				// The last run ends at the array end, so it is checked after the loop.
				if (j2 == i1) {
					boolean flag1 = true;
					for (int l2 = 1; l2 <= k2; l2++) {
						if (card1[l2].Point == i2) {
							flag1 = false;
						}
					}

					if (flag1) {
						for (int i3 = 1; i3 <= i; i3++) {
							if (card[i3].Point == i2 && ++k2 <= 20) {
								CopyCard(card1[k2], card[i3]);
							}
						}

					}
				}
				i1--;
			} while (true);
		// The regrouped order is copied back only when it accounts for every card; otherwise the
		// plain descending order stays.
		if (k2 == i) {
				for (int k1 = 1; k1 <= i; k1++) {
					CopyCard(card[k1], card1[k1]);
				}

			}
			return;
		}
		int l1;
		int i2;
		if (k == 0) {
			for (int i1 = 1; i1 < i; i1 = l1) {
				l1 = i1 + 1;
				for (i2 = l1; i2 <= i; i2++) {
					if (BigCard(card[i1], card[i2])) {
						SwapCard(card, i1, i2);
					}
				}

			}

			return;
		}
		for (int i1 = 1; i1 < i; i1 = l1) {
			l1 = i1 + 1;
			for (i2 = l1; i2 <= i; i2++) {
				if (!BigCard(card[i1], card[i2])) {
					SwapCard(card, i1, i2);
				}
			}

		}
	}

	// Sorts the player's slots 1 to CardNum ascending by BigCard, swapping any later smaller card
	// into slot i.
	public void SortPlayer(OwnerPlayer player) {
		int j;
		for (int i = 1; i < player.CardNum; i = j) {
			for (j = i + 1; j <= player.CardNum; j++) {
				if (BigCard(player.Card[i], player.Card[j])) {
					SwapCard(player, i, j);
				}
			}
			j = i + 1;
		}

	}

	public void SortSPlayer(int i) {
	}

	// Exchanges by copying fields through a temporary Card, so the Card objects stay in their
	// slots and anything holding them sees the new values.
	public void SwapCard(OwnerPlayer player, int i, int j) {
		Card h = new Card();
		CopyCard(h, player.Card[i]);
		CopyCard(player.Card[i], player.Card[j]);
		CopyCard(player.Card[j], h);

	}

	public void SwapCard(Card card[], int i, int j) {
		Card h = new Card();
		CopyCard(h, card[i]);
		CopyCard(card[i], card[j]);
		CopyCard(card[j], h);
	}

	// Acts only on the bottom seat's turn during play: hides play, pass and reselect, copies the
	// selection into SendCard and raises sendPending.
	public void UserPlayCard() {

		if (gameState != gsPlay || m_nWhoIsOnTurn != 1) {

			return;
		}
		buttons.GetButton(5).Visibled = false;
		buttons.GetButton(6).Visibled = false;
		buttons.GetButton(7).Visibled = false;
		for (int i1 = 1; i1 <= SPlayer.CardNum; i1++) {
			SPlayer.SendCard[i1] = SPlayer.PlayCard[i1];
		}
		sendPending = true;
	}

	// Any number outside 1 to 4 returns SPlayer, so a bad seat reads or writes the bottom hand.
	final OwnerPlayer getPlayer(int turn) {
		switch (turn) {
		case 1:
			return SPlayer;
		case 2:
			return EPlayer;
		case 3:
			return NPlayer;
		case 4:
			return WPlayer;
		}
		return SPlayer;
	}

	// 释放图片资源
	public void destroyBitmap() {
		// Buttons release their own bitmaps; the settings bitmaps are checked because they load
		// only when the panel first opens.
		if (buttons != null) {
			buttons.destroy();
		}
		if(gameTable != null)
			gameTable.recycle();
		if(gameChengji != null)
			gameChengji.recycle();
		if(gameDefen != null)
			gameDefen.recycle();
		if(spareBitmap != null)
			spareBitmap.recycle();
		if(gameTable != null)
			gameTable.recycle();
		if(background != null)
			background.recycle();
		if(scoreBox != null)
			scoreBox.recycle();
		if(gamePass != null)
			gamePass.recycle();
		Utils.recycle(tableOverlay);
		Utils.recycle(gameCard);
		Utils.recycle(gameAvatar);
		Utils.recycle(digitBitmaps);
		Utils.recycle(gameMingci);
		Utils.recycle(gameSparkling);
		Utils.recycle(overlayTile);
		Utils.recycle(tickMark);
		if(settingsTitle != null)
			Utils.recycle(settingsTitle);
		if(settingsPanel != null)
			Utils.recycle(settingsPanel);
	}

	public boolean getPlayerPass(int seat) {
		return getPlayer(seat).Pass;
	}

	// Builds the four players, loads every bitmap, measures the cards and screen, and creates the
	// buttons in a fixed order whose positions give the indices used across the class.
	// engine.m_bEnglish picks which labelled images are loaded.
	public void init() {
		srcRect = new Rect();
		dstRect = new Rect();
		
		SPlayer = new OwnerPlayer();
		EPlayer = new OwnerPlayer();
		WPlayer = new OwnerPlayer();
		NPlayer = new OwnerPlayer();
		SPlayer.Name = "阿酷";
		WPlayer.Name = "甜甜";
		EPlayer.Name = "滑板小子";
		// Hand slots run 0 to 20, hence 21 entries.
		savedShowCards = new boolean[21];
		seatFlags = new boolean[4];
		seatValues = new int[4];
		// gameCard holds 55 images: 0 to 12, 13 to 25, 26 to 38 and 39 to 51 are the suit blocks
		// DrawCard reaches through bases 1, 14, 27 and 40, 52 and 53 are the jokers and 54 is the
		// card back.
		gameCard = new Bitmap[55];
		gameAvatar = new Bitmap[2];
		digitBitmaps = new Bitmap[10];
		gameMingci = new Bitmap[4];
		this.gameSparkling = loadBitmap(getResources(), R.drawable.turn_marker);
		this.overlayTile = loadBitmap(getResources(), R.drawable.overlay_tile);
		this.tickMark = loadBitmap(getResources(), R.drawable.settings_tick);
		this.spareBitmap = loadBitmap(getResources(), R.drawable.score_box);
        background = loadBitmap(getResources(), R.drawable.table_background);
        tableOverlay = loadBitmap(getResources(), R.drawable.table_overlay);
		scoreBox = loadBitmap(getResources(), R.drawable.score_box);
		gamePass = loadBitmap(getResources(), R.drawable.pass_marker);
		gameChengji = loadBitmap(getResources(), R.drawable.results_table);
		digitBitmaps[0] = loadBitmap(getResources(), R.drawable.digit_0);
		digitBitmaps[1] = loadBitmap(getResources(), R.drawable.digit_1);
		digitBitmaps[2] = loadBitmap(getResources(), R.drawable.digit_2);
		digitBitmaps[3] = loadBitmap(getResources(), R.drawable.digit_3);
		digitBitmaps[4] = loadBitmap(getResources(), R.drawable.digit_4);
		digitBitmaps[5] = loadBitmap(getResources(), R.drawable.digit_5);
		digitBitmaps[6] = loadBitmap(getResources(), R.drawable.digit_6);
		digitBitmaps[7] = loadBitmap(getResources(), R.drawable.digit_7);
		digitBitmaps[8] = loadBitmap(getResources(), R.drawable.digit_8);
		digitBitmaps[9] = loadBitmap(getResources(), R.drawable.digit_9);
		gameDefen = loadBitmap(getResources(), R.drawable.score_strip);
		selectFrame = loadBitmap(getResources(), R.drawable.card_select_frame);
	    
		gameCard[0] = loadBitmap(getResources(), R.drawable.card_as);
		gameCard[1] = loadBitmap(getResources(), R.drawable.card_2s);
		gameCard[2] = loadBitmap(getResources(), R.drawable.card_3s);
		gameCard[3] = loadBitmap(getResources(), R.drawable.card_4s);
		gameCard[4] = loadBitmap(getResources(), R.drawable.card_5s);
		gameCard[5] = loadBitmap(getResources(), R.drawable.card_6s);
		gameCard[6] = loadBitmap(getResources(), R.drawable.card_7s);
		gameCard[7] = loadBitmap(getResources(), R.drawable.card_8s);
		gameCard[8] = loadBitmap(getResources(), R.drawable.card_9s);
		gameCard[9] = loadBitmap(getResources(), R.drawable.card_10s);
		gameCard[10] = loadBitmap(getResources(), R.drawable.card_js);
		gameCard[11] = loadBitmap(getResources(), R.drawable.card_qs);
		gameCard[12] = loadBitmap(getResources(), R.drawable.card_ks);
		gameCard[13] = loadBitmap(getResources(), R.drawable.card_ah);
		gameCard[14] = loadBitmap(getResources(), R.drawable.card_2h);
		gameCard[15] = loadBitmap(getResources(), R.drawable.card_3h);
		gameCard[16] = loadBitmap(getResources(), R.drawable.card_4h);
		gameCard[17] = loadBitmap(getResources(), R.drawable.card_5h);
		gameCard[18] = loadBitmap(getResources(), R.drawable.card_6h);
		gameCard[19] = loadBitmap(getResources(), R.drawable.card_7h);
		gameCard[20] = loadBitmap(getResources(), R.drawable.card_8h);
		gameCard[21] = loadBitmap(getResources(), R.drawable.card_9h);
		gameCard[22] = loadBitmap(getResources(), R.drawable.card_10h);
		gameCard[23] = loadBitmap(getResources(), R.drawable.card_jh);
		gameCard[24] = loadBitmap(getResources(), R.drawable.card_qh);
		gameCard[25] = loadBitmap(getResources(), R.drawable.card_kh);
		gameCard[26] = loadBitmap(getResources(), R.drawable.card_ac);
		gameCard[27] = loadBitmap(getResources(), R.drawable.card_2c);
		gameCard[28] = loadBitmap(getResources(), R.drawable.card_3c);
		gameCard[29] = loadBitmap(getResources(), R.drawable.card_4c);
		gameCard[30] = loadBitmap(getResources(), R.drawable.card_5c);
		gameCard[31] = loadBitmap(getResources(), R.drawable.card_6c);
		gameCard[32] = loadBitmap(getResources(), R.drawable.card_7c);
		gameCard[33] = loadBitmap(getResources(), R.drawable.card_8c);
		gameCard[34] = loadBitmap(getResources(), R.drawable.card_9c);
		gameCard[35] = loadBitmap(getResources(), R.drawable.card_10c);
		gameCard[36] = loadBitmap(getResources(), R.drawable.card_jc);
		gameCard[37] = loadBitmap(getResources(), R.drawable.card_qc);
		gameCard[38] = loadBitmap(getResources(), R.drawable.card_kc);
		gameCard[39] = loadBitmap(getResources(), R.drawable.card_ad);
		gameCard[40] = loadBitmap(getResources(), R.drawable.card_2d);
		gameCard[41] = loadBitmap(getResources(), R.drawable.card_3d);
		gameCard[42] = loadBitmap(getResources(), R.drawable.card_4d);
		gameCard[43] = loadBitmap(getResources(), R.drawable.card_5d);
		gameCard[44] = loadBitmap(getResources(), R.drawable.card_6d);
		gameCard[45] = loadBitmap(getResources(), R.drawable.card_7d);
		gameCard[46] = loadBitmap(getResources(), R.drawable.card_8d);
		gameCard[47] = loadBitmap(getResources(), R.drawable.card_9d);
		gameCard[48] = loadBitmap(getResources(), R.drawable.card_10d);
		gameCard[49] = loadBitmap(getResources(), R.drawable.card_jd);
		gameCard[50] = loadBitmap(getResources(), R.drawable.card_qd);
		gameCard[51] = loadBitmap(getResources(), R.drawable.card_kd);
		gameCard[52] = loadBitmap(getResources(), R.drawable.card_joker1);
		gameCard[53] = loadBitmap(getResources(), R.drawable.card_joker2);
		gameCard[54] = loadBitmap(getResources(), R.drawable.card_back);
		gameAvatar[0] = loadBitmap(getResources(), R.drawable.avatar_0);
		gameAvatar[1] = loadBitmap(getResources(), R.drawable.avatar_1);
		gameMingci[0] = loadBitmap(getResources(), R.drawable.place_1);
		gameMingci[1] = loadBitmap(getResources(), R.drawable.place_2);
		gameMingci[2] = loadBitmap(getResources(), R.drawable.place_3);
		gameMingci[3] = loadBitmap(getResources(), R.drawable.place_4);
		// The hand's card size comes from the loaded bitmap; the card-back size is then replaced
		// by fixed scaled values.
		nCardWidth = gameCard[1].getWidth();
		nCardHeight = gameCard[1].getHeight();
		nCardBackWidth = gameCard[54].getWidth();
		nCardbackHeight = gameCard[54].getHeight();
		nCardBackWidth = Utils.changePix_X(44);
		nCardbackHeight = Utils.changePix_Y(59);
		nCardWidthEW = Utils.changePix_X(60);
		nCardHeightEW = Utils.changePix_Y(80);
        nWidth = engine.screenWidth;
		nHeight = engine.screenHeight;
		// The hand's top sits one card height above the bottom edge.
		SHEIGHT = nCardHeight;
        // Each NewButton1280 call adds the next index, so inserting or reordering a call renumbers
        // the buttons that onTouchEvent and GetNetGameInfo address by number.
        buttons = new BitButtonArray();
        if(engine.m_bEnglish){
	        buttons.NewButton1280(getResources(), R.drawable.table_start, "");
	        buttons.NewButton1280(getResources(), R.drawable.speed_up, "");
	        buttons.NewButton1280(getResources(), R.drawable.button_2, "");
	        buttons.NewButton1280(getResources(), R.drawable.button_3, "");
	        buttons.NewButton1280(getResources(), R.drawable.button_4, "");
	        buttons.NewButton1280(getResources(), R.drawable.play, "");
	        buttons.NewButton1280(getResources(), R.drawable.pass, "");
	        buttons.NewButton1280(getResources(), R.drawable.reselect, "");
        }	
        else{
        buttons.NewButton1280(getResources(), R.drawable.table_start_vi, "");
        buttons.NewButton1280(getResources(), R.drawable.speed_up_vi, "");
        buttons.NewButton1280(getResources(), R.drawable.button_2, "");
        buttons.NewButton1280(getResources(), R.drawable.button_3, "");
        buttons.NewButton1280(getResources(), R.drawable.button_4, "");
        buttons.NewButton1280(getResources(), R.drawable.play_vi, "");
        buttons.NewButton1280(getResources(), R.drawable.pass_vi, "");
        buttons.NewButton1280(getResources(), R.drawable.reselect_vi, "");
        }
		buttons.NewButton1280(getResources(), R.drawable.back_to_menu, "");
		buttons.NewButton1280(getResources(), R.drawable.button_9, "");
		buttons.NewButton1280(getResources(), R.drawable.button_10, "");
		buttons.NewButton1280(getResources(), R.drawable.settings, "");
		buttons.NewButton1280(getResources(), R.drawable.button_12, "");
		buttons.NewButton1280(getResources(), R.drawable.button_13, "");
		buttons.NewButton1280(getResources(), R.drawable.button_14, "");
		buttons.NewButton1280(getResources(), R.drawable.button_15, "");
		buttons.NewButton1280(getResources(), R.drawable.button_16, "");
		buttons.NewButton1280(getResources(), R.drawable.button_17, "");
		buttons.NewButton1280(getResources(), R.drawable.button_18, "");
		buttons.NewButton1280(getResources(), R.drawable.button_19, "");
		buttons.NewButton1280(getResources(), R.drawable.button_20, "");
		buttons.GetButton(2).bitButtonGray = loadBitmap(getResources(),
				R.drawable.button_2_gray);
		buttons.GetButton(3).bitButtonGray = loadBitmap(getResources(),
				R.drawable.button_3_gray);
		buttons.GetButton(4).bitButtonGray = loadBitmap(getResources(),
				R.drawable.button_4_gray);
		if(engine.m_bEnglish){
			buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(),R.drawable.table_start_on);
			buttons.GetButton(1).bitButtonDown = loadBitmap(getResources(),R.drawable.speed_up_on);
			buttons.GetButton(5).bitButtonDown = loadBitmap(getResources(),R.drawable.play_on);
			buttons.GetButton(6).bitButtonDown = loadBitmap(getResources(),R.drawable.pass_on);
			buttons.GetButton(7).bitButtonDown = loadBitmap(getResources(),R.drawable.reselect_on);
			buttons.GetButton(6).bitButtonGray = loadBitmap(getResources(),R.drawable.pass_gray);
		}	
        else{
		buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(),
				R.drawable.table_start_vi_on);
		buttons.GetButton(1).bitButtonDown = loadBitmap(getResources(),
				R.drawable.speed_up_vi_on);
		buttons.GetButton(5).bitButtonDown = loadBitmap(getResources(),
				R.drawable.play_vi_on);
		buttons.GetButton(6).bitButtonDown = loadBitmap(getResources(),
				R.drawable.pass_vi_on);
		buttons.GetButton(7).bitButtonDown = loadBitmap(getResources(),
				R.drawable.reselect_vi_on);
		buttons.GetButton(6).bitButtonGray = loadBitmap(getResources(),
				  R.drawable.pass_vi_gray);
        }
		buttons.GetButton(8).bitButtonDown = loadBitmap(getResources(),
				R.drawable.back_to_menu_on);
		buttons.GetButton(11).bitButtonDown = loadBitmap(getResources(),
				R.drawable.settings_on);
		buttons.GetButton(12).bitButtonDown = loadBitmap(getResources(),
				R.drawable.button_12_on);
		buttons.GetButton(2).grayEnabled = true;
		buttons.GetButton(3).grayEnabled = true;
		buttons.GetButton(4).grayEnabled = true;
		buttons.GetButton(6).grayEnabled = true;
		buttons.GetButton(11).Visibled = true;
		buttons.GetButton(12).Visibled = false;
        // x centres button 1 and y is the row above the hand; buttons 1 to 4 then sit side by
        // side, each one width plus 10 more units further right.
        int	x = (nWidth - buttons.GetButton(1).bitButton.getWidth())/2;
        int	y = nHeight - SHEIGHT-Utils.changePix_Y(40)-Utils.changePix_X(40);
        nSelectHeight = Utils.changePix_Y(20);
        buttons.SetButtonPos(0, (nWidth - buttons.GetButton(0).bitButton.getWidth())/2, Utils.changePix_Y(420));
        buttons.SetButtonPos(1, x, y);
		buttons.SetButtonPos(2, x+Utils.changePix_X(10)+buttons.GetButton(1).bitButton.getWidth(), y);
		buttons.SetButtonPos(3, x+Utils.changePix_X(20)+buttons.GetButton(1).bitButton.getWidth()*2, y);
		buttons.SetButtonPos(4, x+Utils.changePix_X(30)+buttons.GetButton(1).bitButton.getWidth()*3, y);
		// Play and pass are centred with 100 units between them, m_bPlayLeft choosing which is on
		// the left; closing the settings panel repeats this placement.
		int playPassX = (nWidth-buttons.GetButton(5).bitButton.getWidth()*2-Utils.changePix_X(100))/2;
		if(engine.m_bPlayLeft == false){
		  buttons.SetButtonPos(6, playPassX-Utils.changePix_X(0), y);
		  buttons.SetButtonPos(5, playPassX+Utils.changePix_X(100)+buttons.GetButton(6).bitButton.getWidth()*1, y);
		}
		else{
		  buttons.SetButtonPos(5, playPassX-Utils.changePix_X(0), y);
		  buttons.SetButtonPos(6, playPassX+Utils.changePix_X(100)+buttons.GetButton(6).bitButton.getWidth()*1, y);
		}
		buttons.SetButtonPos(7, playPassX+Utils.changePix_X(80)+buttons.GetButton(6).bitButton.getWidth()*2, y);
		buttons.SetButtonPos(8, nWidth-buttons.GetButton(8).bitButton.getWidth(), 0);
		buttons.SetButtonPos(9, nWidth/2+Utils.changePix_X(40), nHeight/2+Utils.changePix_Y(86));
		buttons.SetButtonPos(10, nWidth/2+Utils.changePix_X(106), nHeight/2+Utils.changePix_Y(86));
		buttons.SetButtonPos(11, nWidth-buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);
		// Buttons 11 and 12 share a spot, as do 13, 15 and 17, then 14, 16 and 18, then 19 and 20.
		buttons.SetButtonPos(12, nWidth-buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);
		buttons.SetButtonPos(13, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2, y);
		buttons.SetButtonPos(14, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2+Utils.changePix_X(40)+buttons.GetButton(13).bitButton.getWidth(), y);
		buttons.SetButtonPos(15, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2, y);
		buttons.SetButtonPos(16, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2+Utils.changePix_X(40)+buttons.GetButton(13).bitButton.getWidth(), y);
		buttons.SetButtonPos(17, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2, y);
		buttons.SetButtonPos(18, (nWidth-buttons.GetButton(13).bitButton.getWidth()*2-Utils.changePix_X(40))/2+Utils.changePix_X(40)+buttons.GetButton(13).bitButton.getWidth(), y);
		buttons.SetButtonPos(19, (nWidth-buttons.GetButton(0).bitButton.getWidth())/2+Utils.changePix_X(120), y);
		buttons.SetButtonPos(20, (nWidth-buttons.GetButton(0).bitButton.getWidth())/2+Utils.changePix_X(120), y);
		if(resultwiny<0)
			resultwiny=0;
		int j2;
		// Buttons 0 to 10 and 13 to 18 start hidden except back to menu; settings was made visible
		// above.
		for( j2 = 0; j2 <= 10; j2++)
		    buttons.GetButton(j2).Visibled = false;
		buttons.GetButton(8).Visibled = true;
		for( j2 = 13; j2 <= 18; j2++)
		    buttons.GetButton(j2).Visibled = false;

	}

	public void myDraw() {

	}
    
    @Override
    protected void onDetachedFromWindow(){
    	TLog.e("GameView", "onDetachedFromWindow");
        // engine.releaseGameView runs before the bitmaps are recycled.
        engine.releaseGameView();
        destroyBitmap();
        super.onDetachedFromWindow();
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// Paints a full frame, each layer over the last: table, avatars, turn marker, scores, names
	// and card backs, the bottom hand, played cards, placings, the round-end display, floating
	// scores, buttons and finally the settings panel.
	@Override
	public void onDraw(Canvas canvas) {
		if(canvas == null){
			return;
		}
		canvas.drawColor(Color.BLACK);
		// While a seat change is pending only a wait message is drawn; on wide screens a splash
		// bitmap is decoded and recycled on every such frame.
		if(repositioning){
			 if(nWidth>=800)
		     {
				Bitmap tmp = loadBitmap(getResources(), R.drawable.splash);
				canvas.drawBitmap(tmp, (nWidth - tmp.getWidth()) / 2,(nHeight - tmp.getHeight()) / 2, null);
				tmp.recycle();
		     }
			Paint mPaint = new Paint();
			mPaint.setColor(Color.YELLOW);
			mPaint.setTextSize(Utils.changePix_Y(22));
			mPaint.setAntiAlias(true);
			canvas.drawText("正在重新分配座位，请稍后...", Utils.changePix_X(300) + 0, Utils.changePix_Y(430) + 0,mPaint);
			return;
		}
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(tableOverlay, 0, 0, null);
		// Height of the side avatars: 50 pixels up to 480 wide, otherwise 100 scaled units.
		int sideAvatarY;
		if(nWidth<=480)
			sideAvatarY = 50;
		else
			sideAvatarY = 60;
		if(nWidth > 480)
			sideAvatarY = Utils.changePix_Y(100);

		// gameAvatar holds two images, so any index above 1 draws image 1.
		for(int i = 0;i < 4;i++){
			if(avatarIndex[i] > 1)
				avatarIndex[i] = 1;
		}
		// Avatars are hidden while engine.pendingUpdate is set; online, a seat shows only once it
		// is dealt in.
		if(engine.pendingUpdate == false){
			if(!engine.onlineGame || SPlayer.isDealt)
		    canvas.drawBitmap(gameAvatar[avatarIndex[0]], 0, nHeight - SHEIGHT - Utils.changePix_Y(60), null);
			if(!engine.onlineGame || WPlayer.isDealt)
		    canvas.drawBitmap(gameAvatar[avatarIndex[3]], 0, sideAvatarY, null);
			if(!engine.onlineGame || EPlayer.isDealt)
	        canvas.drawBitmap(gameAvatar[avatarIndex[1]], nWidth - gameAvatar[0].getWidth(), sideAvatarY, null);
			if(!engine.onlineGame || NPlayer.isDealt)
	        canvas.drawBitmap(gameAvatar[avatarIndex[2]], Utils.changePix_X(500), Utils.changePix_Y(0), null);
        }
		// 表示游戏中正在出牌的是哪个玩家
		if (gameState == gsPlay) {
			if (turnSeat == 1 && SPlayer.CardNum > 0 && !SPlayer.Pass) {
				canvas.drawBitmap(gameSparkling, 0,nHeight - SHEIGHT - Utils.changePix_Y(100), null);
			}
			if (turnSeat == 4 && WPlayer.CardNum > 0 && !WPlayer.Pass) {
				canvas.drawBitmap(gameSparkling, 0, sideAvatarY - Utils.changePix_Y(30), null);
			}
			if (turnSeat == 2 && EPlayer.CardNum > 0 && !EPlayer.Pass) {
				canvas.drawBitmap(gameSparkling, nWidth - gameAvatar[0].getWidth() - Utils.changePix_X(50), sideAvatarY, null);
			}
			if (turnSeat == 3 && NPlayer.CardNum > 0 && !NPlayer.Pass) {
				canvas.drawBitmap(gameSparkling, Utils.changePix_X(470), Utils.changePix_Y(0), null);
			}
		}
		
		Paint mPaint = new Paint();
		mPaint.setTextSize(Utils.changePix_Y(22));
		mPaint.setAntiAlias(true);
		
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
		
		if(nWidth<=480)
			mPaint.setTextSize(12);
		
        // The bottom total is always drawn; the others offline, or online once that seat is dealt
        // in.
        DrawShuzi(canvas, SPlayer.Score,
        		Utils.changePix_X(73), nHeight - SHEIGHT - Utils.changePix_Y(25));
        
        if (engine.onlineGame == false
				|| EPlayer.isDealt)
	        DrawShuzi(canvas, EPlayer.Score,Utils.changePix_X(800)-scoreBox.getWidth(),
	        	gameAvatar[0].getHeight()+sideAvatarY+gameCard[54].getHeight()+Utils.changePix_Y(10));
        if (engine.onlineGame == false
				|| WPlayer.isDealt)
         DrawShuzi(canvas, WPlayer.Score,0,
        		gameAvatar[0].getHeight()+sideAvatarY+gameCard[54].getHeight()+Utils.changePix_Y(10));
        if (engine.onlineGame == false
				|| NPlayer.isDealt)
         DrawShuzi(canvas, NPlayer.Score,Utils.changePix_X(570),
        		Utils.changePix_Y(37));
	    
	    // Offline only: seat labels, a card back per opponent and its card count drawn over it.
	    if(engine.onlineGame == false){
	    canvas.drawText("User", Utils.changePix_X(73),
   		        nHeight - SHEIGHT - Utils.changePix_Y(28),mPaint);
	    canvas.drawText("Player1", Utils.changePix_X(740),
   		        gameAvatar[0].getHeight()+sideAvatarY+Utils.changePix_Y(22),mPaint);
	    canvas.drawText("Player3", 0,
   		        gameAvatar[0].getHeight()+sideAvatarY+Utils.changePix_Y(22),mPaint);
	    canvas.drawText("Player2", Utils.changePix_X(570),
	    		Utils.changePix_Y(32),mPaint);
	    
	    canvas.drawBitmap(gameCard[54], Utils.changePix_X(740),
	    		gameAvatar[0].getHeight()+sideAvatarY+Utils.changePix_Y(49), null);
	    canvas.drawBitmap(gameCard[54], 0,
	    		gameAvatar[0].getHeight()+sideAvatarY+Utils.changePix_Y(49), null);
	    canvas.drawBitmap(gameCard[54], Utils.changePix_X(570),
	    		Utils.changePix_Y(63), null);
	    
	    DrawNum(canvas, NPlayer.CardNum, Utils.changePix_X(565) + Utils.changePix_X(20) ,
	    		Utils.changePix_Y(62));
	    DrawNum(canvas, EPlayer.CardNum, Utils.changePix_X(740+13),
	    		gameAvatar[0].getHeight()+sideAvatarY+Utils.changePix_Y(49));
	    DrawNum(canvas, WPlayer.CardNum, Utils.changePix_X(16),
	    		sideAvatarY+gameAvatar[0].getHeight()+Utils.changePix_Y(49));
	    }
		
 		DrawPlayer(canvas);
		DrawPlayed(canvas);
		DrawMingCi(canvas);
		DrawScore(canvas);
		
		// Floats round scores while countdown is 1 to 9. The two subtractions leave ddy = (10 -
		// countdown) * 3, so countdown 7 gives ddy 9, a rise of 4 scaled units times 9 and alpha
		// 82; seats with no round score are skipped.
		if(gameState == gsPlay && countdown > 0 && countdown*3<30 && countdown*3 > 0) {
			int ddy = 30 - (10-countdown)*3;
			if(ddy<0)
				ddy = 0;
			if (ddy > 0) {
				ddy = 30 - ddy;
				for (int i = 1; i <= 4; i++) {
					OwnerPlayer player1 = getPlayer(i);
					if(player1.CurrScore == 0)
						continue;
					int sc = player1.CurrScore;
					int xx = Utils.changePix_X(seatPositions[i-1].first);
					int yy = Utils.changePix_Y(seatPositions[i-1].second+100);
					DrawDefen(canvas,sc,xx,yy-Utils.changePix_Y(4)*ddy,100-ddy*2);
				}
			}
		}

		// These per-frame settings win over what the status reads set: 19, 20 and reselect hidden,
		// speed-up shown only with an empty bottom hand during play.
		buttons.GetButton(19).Visibled = false;
		buttons.GetButton(20).Visibled = false;
		if(SPlayer.CardNum==0 && spedUp == false && gameState == gsPlay)
			buttons.GetButton(1).Visibled = true;
		else
			buttons.GetButton(1).Visibled = false;
		buttons.GetButton(1).Enabled = true;
		buttons.GetButton(7).Visibled = false;
		buttons.Draw(canvas);
		if(showOverlay){
			int dx1;
			int dy1;
			for(dx1 = 0;dx1<= engine.screenWidth/overlayTile.getWidth();dx1++)
				for(dy1 = 0;dy1<= engine.screenHeight/overlayTile.getHeight();dy1++)
					canvas.drawBitmap(overlayTile, dx1*overlayTile.getWidth(), dy1*overlayTile.getHeight(), null);
			// These bitmaps load on first use of the overlay, and again after a language change,
			// which drops them.
			if(engine.m_bEnglish){
				if(settingsPanel == null||langChanged)
				    settingsPanel= loadBitmap(getResources(), R.drawable.settings_panel_en);
				if(settingsTitle == null||langChanged)
				    settingsTitle = loadBitmap(getResources(),
							R.drawable.settings_title_en);
			}
			else{
				if(settingsPanel == null)
				    settingsPanel= loadBitmap(getResources(), R.drawable.settings_panel_other);
				if(settingsTitle == null)
				    settingsTitle= loadBitmap(getResources(), R.drawable.settings_title_other);
			}
			int dx = (engine.screenWidth-settingsPanel.getWidth())/2;
			int dy = Utils.changePix_Y(120);
			canvas.drawBitmap(settingsPanel, dx, dy, null);
			canvas.drawBitmap(settingsTitle, (engine.screenWidth-settingsTitle.getWidth())/2, Utils.changePix_Y(10), null);
			
			// Tick marks sit 8 units below the panel top for language, left for English and 275
			// units in otherwise, 80 for sound and 160 for play side.
			if(engine.m_bEnglish)
			     canvas.drawBitmap(tickMark, dx+Utils.changePix_X(10), Utils.changePix_Y(8)+dy, null);
			else 
			     canvas.drawBitmap(tickMark, dx+Utils.changePix_X(275), Utils.changePix_Y(8)+dy, null);
			if(engine.soundEnabled)
			    canvas.drawBitmap(tickMark, dx+Utils.changePix_X(10), Utils.changePix_Y(80)+dy, null);
			if(engine.m_bPlayLeft)
				canvas.drawBitmap(tickMark, dx+Utils.changePix_X(10), dy+Utils.changePix_Y(160), null);
		}

	}

	// An upward fling of more than 100 pixels with at least one card raised plays the selection
	// and ends any drag; returning true makes onTouchEvent stop, so the lift is not also handled
	// as a drag end.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int dy = (int)(e2.getY()-e1.getY());
		TLog.e("onFling", "dy="+dy);
		
		if (Math.abs(dy)>100 && velocityY < 0) {
			boolean isplay = false;
			for (int i = 1; i <= SPlayer.CardNum; i++) {
				if (SPlayer.PlayCard[i]) {
					isplay = true;
				}
			}
			if (isplay == false) {
				return false;
			}
			playSelectedCards();
			dragging = false;
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	// Touch routing: the gesture detector sees every event first. Touch-down goes to the settings
	// panel, a button or the hand; movement updates the drag and the buttons; lift ends a
	// game-over hold, fires the button under the finger, or ends a card drag.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int nClick = -1;
			// At game over, a finger held on the result screen sets longPressed, which hides the table
			// in DrawScore so the revealed hands show. Lifting the finger clears it.
			if (gameState == gsGameOver && longPressed) {
				longPressed = false;
				return true;
			}
			// A lift over no button ends a card drag.
			nClick = buttons.OnMouseUp((int) ev.getX(), (int) ev.getY());
			if (nClick < 0) {
				OnMouseUp((int) ev.getX(), (int) ev.getY());
				return true;
			}
			// Start: online it only sends the server a message beginning with 'g'. Offline it
			// sends message 22 and checks the totals; any seat at 0 or less is named in a dialog,
			// names joined by "&" as in You&Player2, and no round starts.
			if (nClick == 0) {// 开始游戏
				buttons.GetButton(0).Visibled = false;
				if(engine.onlineGame){
					char byteMes[] = new char[129];
					for (int j11 = 0; j11 < 129; j11++) {
						byteMes[j11] = '\0';
					}
					byteMes[0] = 'g';
					engine.sendmsg(byteMes);
					return true;
				}
				longPressed = false;
				adPending =true;
				engine.myHandler.sendEmptyMessage(22);
				String losemsg = "";
				boolean flag = false;
				if(SPlayer.Score<=0){
					losemsg = "You";
					flag = true;
				}
				if(EPlayer.Score<=0){
					if(flag)
					    losemsg = losemsg +"&Player1";
					else
						losemsg = "Player1";
					flag = true;
				}
				if(WPlayer.Score<=0){
					if(flag)
					    losemsg = losemsg +"&Player3";
					else
						losemsg = "Player3";
					flag = true;
				}
				if(NPlayer.Score<=0){
					if(flag)
					    losemsg = losemsg +"&Player2";
					else
						losemsg = "Player2";
					flag = true;
				}
				if(flag){
					losemsg = losemsg +"'has lost the game 。";
					 new AlertDialog.Builder(engine.context)
						.setIcon(R.drawable.dialog_icon)
						.setTitle(R.string.game_dialog_title)
						.setMessage(losemsg)
						.setCancelable(false)
						.setPositiveButton("Ok",
		      				   new ViewSaveClickListener(this))
		                  .show();
		    		   scoreTimer = 0;
		    		   spedUp = false;
				}else{
				scoreTimer = 0;
				spedUp = false;
				// After a finished round a new round keeps the totals; otherwise a new game resets
				// them and the scores are read back.
				if (resultShown) {
					NewPlay();
					if(engine.newplay(
							engine.context.getPackageName().toCharArray()) == 0){
						 // A zero from the engine is only printed as a stack trace; the status
						 // reads below still run.
						 try {
							 throw new Exception("something wrong");    
				          } catch (Exception e) {
				           e.printStackTrace();
				         }
					}
				} else {
					NewGame();
					if(engine.newgame(
							engine.context.getPackageName().toCharArray()) == 0){
						 try {
							 throw new Exception("something wrong");    
				          } catch (Exception e) {
				           e.printStackTrace();
				         }
					}
						int score[] = new int[10];
						engine.getgamepalyerscore(score);
						SPlayer.CurrScore =(score[0]);
						SPlayer.Score =(score[1]);
						EPlayer.CurrScore =(score[2]);
						EPlayer.Score =(score[3]);
						WPlayer.CurrScore =(score[4]);
						WPlayer.Score =(score[5]);
						NPlayer.CurrScore =(score[6]);
						NPlayer.Score =(score[7]);
				}
				GetGameStatus();
				RequestPlayerCard();
				}

			} else if (nClick == 1) {
				// Speed-up hides itself, and spedUp keeps it hidden until the start button clears
				// the flag.
				buttons.GetButton(1).Visibled = false;
				spedUp = true;
				engine.speedup();
			} else if (nClick == 5) {
				playSelectedCards();
				return true;
			} else if (nClick == 6) {

				// Pass is acted on only when passCount is 2 or less. An empty selection checked
				// with flag 1 counts as the pass.
				if (passCount <= 2) {
					for (int j2 = 1; j2 <= 20; j2++) {
						SPlayer.PlayCard[j2] = false;
						SPlayer.ShowCard[j2] = true;
					}
					SPlayer.PlayCardNum = 0;
					char[] buff = new char[100];
					buff[0] = 0;
					// Offline, an accepted pass refreshes hands and table from the engine; code 6
					// raises message 103 as it does for a play.
					if(engine.onlineGame == false){
					int ii = engine.checkplaycard(buff, 1);
					Log.v("123", "123play err type="+Integer.toString(ii));
					if (ii == 1) {
						buttons.GetButton(5).Visibled = false;
						buttons.GetButton(6).Visibled = false;
						buttons.GetButton(7).Visibled = false;
						SPlayer.Pass = true;
						SPlayer.SendCardNum = 0;
						RequestPlayerCard();
						GetGameStatus();
					} else {// 不合法
						Log.v("123", "play err type="+Integer.toString(ii));
						for (int j3 = 1; j3 <= 20; j3++) {
							SPlayer.PlayCard[j3] = false;
							SPlayer.ShowCard[j3] = true;
						}
						SPlayer.PlayCardNum = 0;
						if (ii == 6) {
							engine.lastError ="The first hand must be include black 3 .";
							Message message = Message.obtain();
							message.what = 103;
							message.obj = engine.lastError;
							engine.myHandler.sendMessage(message);
						}
					}
					}
					else{
						// Online, an accepted pass is sent as a type 2 message with a count of 0.
						if(engine.netcheckplaycard(buff, 1) == 1){
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							SPlayer.Pass = true;
							SPlayer.SendCardNum = 0;
							char byteMes[] = new char[129];
							for (int j2 = 0; j2 < 129; j2++) {
								byteMes[j2] = 0;
							}
							byteMes[0] = 2;
							byteMes[3] = 0;
							engine.sendmsg(byteMes);
							return true;
						}else{// 不合法
							for (int j3 = 1; j3 <= 20; j3++) {
								SPlayer.PlayCard[j3] = false;
								SPlayer.ShowCard[j3] = true;
							}
							SPlayer.PlayCardNum = 0;
						}
					}
				}
			} else if (nClick == 7) {// 重选
				// Reselect lowers every card.
				for (int j1 = 1; j1 <= SPlayer.CardNum; j1++) {
					SPlayer.PlayCard[j1] = false;
					SPlayer.ShowCard[j1] = true;
				}
				SPlayer.PlayCardNum = 0;
			}else if(nClick == 8){
				// Back to menu asks first; GiveUpClickListener handles the confirm.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.engine.context);
			        builder.setIcon(R.drawable.dialog_icon)
			               .setTitle(R.string.game_dialog_title)
			                .setMessage("back to menu?")
			                .setNegativeButton("cancle",
			    				   new EmptyClickListener(this))
			                .setPositiveButton("ok",
		        				   new GiveUpClickListener(this))
			                .show();
				}
			
			// Buttons 9 and 10 each hide both.
			if(nClick == 9){
				buttons.GetButton(9).Visibled = false;
				buttons.GetButton(10).Visibled = false;
			}
			else if(nClick == 10){
				buttons.GetButton(9).Visibled = false;
				buttons.GetButton(10).Visibled = false;
			}
			else if((nClick == 11)){
				// Opens the settings panel and records language and play side, so closing it can
				// tell what changed.
				showOverlay = true;
				langChanged = false;
				savedEnglish = engine.m_bEnglish;
				savedPlayLeft =  engine.m_bPlayLeft;
			}
			else if((nClick == 12)||(nClick == 13)||(nClick == 15)||(nClick == 17)){
				
			}
			else if((nClick == 14)||(nClick == 16)||(nClick == 18)){
				// Buttons 14, 16 and 18 hide the whole 13 to 18 set and report choice 0, to the
				// engine offline or as a type 6 message online.
				for(int i1 = 13;i1 <= 18;i1++)
					buttons.GetButton(i1).Visibled = false;
				SPlayer.bDao = false;
				daoRequested = true;
				if(engine.onlineGame == false){
				engine.pushdaopai(0);
				GetGameStatus();
				}
				else{
					char byteMes[] = new char[129];
					for (int j3 = 0; j3 < 129; j3++) {
						byteMes[j3] = 0;
					}
					byteMes[0] = 6;
					byteMes[3] = 0;
					engine.sendmsg(byteMes);
				}
			}
			else if((nClick == 19)){
			// Saves before sending message 9.
			engine.save();
			engine.myHandler.sendEmptyMessage(9);
			}
			else if((nClick == 20)){
				// Turns on the wait text in onDraw and sends two messages, the first beginning
				// with 'f' and the second with 'p'.
				repositioning = true;
				Message message = Message.obtain();
				message.what = 111;
				message.obj = "正在为您重新配桌...";
				engine.myHandler.sendMessage(message);
				int i1;
				char[] byteMes = new char[129];
				for (i1 = 0; i1 < 129; i1++) {
					byteMes[i1] = 0;
				}
				byteMes[0] = 'f';
				engine.sendmsg(byteMes);
				for (i1 = 0; i1 < 129; i1++) {
					byteMes[i1] = 0;
				}
				byteMes[0] = 'p';
				byteMes[1] = 0x13;
				byteMes[2] = 0x01;
				engine.sendmsg(byteMes);
			}

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			// Movement is passed both to the card drag and to the button array.
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			OnMove(x, y);

			buttons.OnMove(x, y);

		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// With the panel open, hit boxes are measured from its corner: English at 0 to 150
			// across and 8 to 58 down, the other language at 265 to 415 on that row, sound at 80
			// to 130 down and play side at 150 to 200. A touch outside them closes the panel and
			// applies what changed; every touch is consumed.
			if (showOverlay) {
				int dx = (engine.screenWidth-settingsPanel.getWidth())/2;
				int dy = Utils.changePix_Y(120);
				boolean flag = false;
				if (((int) ev.getX()) >= Utils.changePix_X(0)+dx
						&& ((int) ev.getX()) <= Utils.changePix_X(150)+dx
						&& ((int) ev.getY()) >= Utils.changePix_Y(150)+dy
						&& ((int) ev.getY()) <= Utils.changePix_Y(200)+dy) { 
					engine.m_bPlayLeft = !engine.m_bPlayLeft;
					flag = true;
				}
				if (((int) ev.getX()) >= Utils.changePix_X(0)+dx
						&& ((int) ev.getX()) <= Utils.changePix_X(150)+dx
						&& ((int) ev.getY()) >= Utils.changePix_Y(8)+dy
						&& ((int) ev.getY()) <= Utils.changePix_Y(58)+dy) {
					engine.m_bEnglish = true;
					flag = true;
				}
				if (((int) ev.getX()) >= Utils.changePix_X(265)+dx
						&& ((int) ev.getX()) <= Utils.changePix_X(415)+dx
						&& ((int) ev.getY()) >= Utils.changePix_Y(8)+dy
						&& ((int) ev.getY()) <= Utils.changePix_Y(58)+dy) {
					engine.m_bEnglish = false;
					flag = true;
				}
				if (((int) ev.getX()) >= Utils.changePix_X(0)+dx
						&& ((int) ev.getX()) <= Utils.changePix_X(150)+dx
						&& ((int) ev.getY()) >= Utils.changePix_Y(8+72)+dy
						&& ((int) ev.getY()) <= Utils.changePix_Y(58+72)+dy) { 
					engine.soundEnabled = !engine.soundEnabled;
					flag = true;
				}
				if (flag == false) {
					showOverlay = false;
					// Repeats init's placement of play and pass when the side changed.
					if(savedPlayLeft != engine.m_bPlayLeft){
					   int y = 0;
					   y = nHeight - SHEIGHT-Utils.changePix_Y(40)-Utils.changePix_X(40);
					   int width = buttons.GetButton(5).bitButton.getWidth();
					   int playPassX = (nWidth-2*buttons.GetButton(5).bitButton.getWidth()-Utils.changePix_X(100))/2;
						if(engine.m_bPlayLeft == false){
						  buttons.SetButtonPos(6, playPassX-Utils.changePix_X(0), y);
						  buttons.SetButtonPos(5, playPassX+Utils.changePix_X(100)+buttons.GetButton(6).bitButton.getWidth()*1, y);
						}
						else{
						  buttons.SetButtonPos(5, playPassX-Utils.changePix_X(0), y);
						  buttons.SetButtonPos(6, playPassX+Utils.changePix_X(100)+buttons.GetButton(6).bitButton.getWidth()*1, y);
						}
					}
					// A language change reloads the labelled button bitmaps and drops the panel
					// bitmaps, so the next opening reloads them in the new language.
					if(savedEnglish != engine.m_bEnglish){
						if(engine.m_bEnglish){
							buttons.GetButton(0).bitButton = loadBitmap(getResources(), R.drawable.table_start);
							buttons.GetButton(1).bitButton = loadBitmap(getResources(), R.drawable.speed_up);
							buttons.GetButton(5).bitButton = loadBitmap(getResources(),R.drawable.play);
					        buttons.GetButton(6).bitButton = loadBitmap(getResources(),R.drawable.pass);
					        buttons.GetButton(7).bitButton = loadBitmap(getResources(),R.drawable.reselect);
					        
					        buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(),
									R.drawable.table_start_on);
					        buttons.GetButton(1).bitButtonDown = loadBitmap(getResources(),
									R.drawable.speed_up_on);
					        buttons.GetButton(5).bitButtonDown = loadBitmap(getResources(),
									R.drawable.play_on);
					        buttons.GetButton(6).bitButtonDown = loadBitmap(getResources(),
									R.drawable.pass_on);
					        buttons.GetButton(7).bitButtonDown = loadBitmap(getResources(),
									R.drawable.reselect_on);
					        buttons.GetButton(5).bitButtonGray = loadBitmap(getResources(),
									R.drawable.play_gray);
							buttons.GetButton(6).bitButtonGray = loadBitmap(getResources(),
									  R.drawable.pass_gray);
						}
						else{
							buttons.GetButton(0).bitButton = loadBitmap(getResources(), R.drawable.table_start_vi);
							buttons.GetButton(1).bitButton = loadBitmap(getResources(), R.drawable.speed_up_vi);
							buttons.GetButton(5).bitButton = loadBitmap(getResources(),R.drawable.play_vi);
					        buttons.GetButton(6).bitButton = loadBitmap(getResources(),R.drawable.pass_vi);
					        buttons.GetButton(7).bitButton = loadBitmap(getResources(),R.drawable.reselect_vi);
					        
					        buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(),
									R.drawable.table_start_vi_on);
					        buttons.GetButton(1).bitButtonDown = loadBitmap(getResources(),
									R.drawable.speed_up_vi_on);
					        buttons.GetButton(5).bitButtonDown = loadBitmap(getResources(),
									R.drawable.play_vi_on);
					        buttons.GetButton(6).bitButtonDown = loadBitmap(getResources(),
									R.drawable.pass_vi_on);
					        buttons.GetButton(7).bitButtonDown = loadBitmap(getResources(),
									R.drawable.reselect_vi_on);
					        buttons.GetButton(5).bitButtonGray = loadBitmap(getResources(),
									R.drawable.play_vi_gray);
							buttons.GetButton(6).bitButtonGray = loadBitmap(getResources(),
									  R.drawable.pass_vi_gray);
						}
						langChanged = true;
						settingsPanel = null;
						settingsTitle = null;
					}
					// Message 23 is sent on every close, changed or not.
					engine.myHandler.sendEmptyMessage(23);
				}
				return true;
			}
			int nClick = -1;
			// A touch on no button either starts a game-over hold or goes to the hand; a touch
			// that also misses the hand clears the selection.
			nClick = buttons.OnClick((int) ev.getX(), (int) ev.getY());
			if (nClick < 0) {
				if(gameState == gsGameOver){
					longPressed = true;
					return true;
				}
				if (SelectCard((int) ev.getX(), (int) ev.getY(), 1)) {
					return true;
				}

				SPlayer.PlayCardNum = 0;
				for (int j = 1; j <= SPlayer.CardNum; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;
				}
			}
			// Buttons 9 and 10 get their own hit test, whose result replaces the array's.
			if (buttons.GetButton(9).OnClick((int) ev.getX(), (int) ev.getY())) {
				nClick = 9;
			} else if (buttons.GetButton(10)
					.OnClick((int) ev.getX(), (int) ev.getY())) {
				nClick = 10;
			}
			if(nClick == -1 && gameState == gsGameOver){
				longPressed = true;
				return true;
			}
			// A button hit is consumed here; anything else reaches the base view.
			if (nClick >= 0) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		TLog.v("123", "GameView::surfaceCreated");
		
		// Starts drawing and the periodic ViewTimerTask, run at once and then every 100 ms, each
		// time the surface is created.
		drawThread = new GameDrawThread(getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();
		
		refreshTimer = new Timer();
		refreshTimer.schedule(new ViewTimerTask(this), 0, 100);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		TLog.v("123", "GameView::surfaceDestroyed");
		
		// Clears the draw thread's flag and joins it, retrying after each interrupt, so no frame
		// is drawn on a released surface; then stops the timer and saves an offline game.
		boolean retry = true;
		drawThread.setFlag(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		
		refreshTimer.cancel();
		if(engine.onlineGame == false)
		              engine.save();
	}

	public void zhenrenyuyin(int i, int j, boolean flag) {
	}
}
