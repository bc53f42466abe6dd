/*
 * Plays the game at the GameView level: matches come from App.newMatch or from a save written by
 * App.saveRound and resumed, taps land at coordinates in the 800x480 space, and OnTimer is called
 * by hand in place of the draw thread. Steps end with a drawn frame and an idle looper, so state
 * is read after posted messages run.
 */
package net.melsalia.tienlen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Setup, rounds, results, save and resume, settings and ads at the table, driven by touches, keys
 * and GameView's timer.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
	/** Seats 3 and 4 are out; the user leads with a last card, seat 2 holds two. */
	static final String[] NEAR_END = {"5H", "3S 4S", "", ""};
	/**
	 * Seats 3 and 4 are listed as already out in that order, so the user's last card leaves seat 2
	 * alone, ending the round at once with places 3, 4, 1, 2.
	 */
	static final String NEAR_END_PLACES = "places 3 4\nnplaces 2";

	static int cardX(GameView table, int i) {
		// The hand is centred: its width is the spacing times CardNum - 1 plus 60, and card i is
		// hit 10 right of its left edge; with 6 cards and spacing 30, width 210, edge 295, card 2
		// at x 335.
		return (800 - table.nCardBetween * (table.SPlayer.CardNum - 1) - 60) / 2 + (i - 1) * table.nCardBetween + 10;
	}

	static void tapCards(GameView table, int... cards) {
		for (int i : cards)
			App.tap(table, cardX(table, i), 440);
		App.frame(table);
	}

	static void play(GameView table) {
		// (500, 340) is where these tests press Play; (300, 340) is Pass.
		App.tap(table, 500, 340);
		App.frame(table);
	}

	static void timer(GameView table, int calls) {
		for (int i = 0; i < calls; i++)
			table.OnTimer();
		App.frame(table);
		App.idle();
	}

	@Test
	public void setupScreenPicksAvatarAndStartDealsThirteenEach() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.tap(App.screen(activity), 400, 330);
		InputView setup = (InputView) App.screen(activity);
		// On the setup screen (500, 180) picks avatar 0, (180, 180) avatar 1 and (780, 20) returns
		// to the menu.
		App.tap(setup, 500, 180);
		assertEquals(0, activity.engine.avatarIndex[0]);
		App.tap(setup, 180, 180);
		assertEquals(1, activity.engine.avatarIndex[0]);
		App.tap(setup, 780, 20);
		assertTrue(App.screen(activity) instanceof MenuView);

		GameView table = App.newMatch(activity);
		assertEquals(13, table.SPlayer.CardNum);
		assertEquals(13, table.EPlayer.CardNum);
		assertEquals(13, table.NPlayer.CardNum);
		assertEquals(13, table.WPlayer.CardNum);
	}

	@Test
	public void tapDragPlayAndTheComputerSeatsAnswer() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.saveRound(1, new String[] {"3S 4S 5S 6H 7H 9C", "3C 8D", "3D 9D", "4H 10D"}, "");
		GameView table = App.resume(activity);

		tapCards(table, 2);
		assertTrue(table.SPlayer.PlayCard[2]);
		tapCards(table, 2);
		assertFalse(table.SPlayer.PlayCard[2]);
		App.tap(table, 300, 340);
		assertEquals("a leading user may not pass", 1, table.turnSeat);

		// Cards 1 and 4, 3S and 6H, form no combination, so the play is refused and both cards
		// lowered.
		tapCards(table, 1, 4);
		play(table);
		assertEquals("3S 6H is refused and lowered", 6, table.SPlayer.CardNum);
		assertEquals(0, table.SPlayer.PlayCardNum);

		// Dragging from card 1 to card 3 raises all three, the straight 3S 4S 5S.
		App.touch(table, MotionEvent.ACTION_DOWN, cardX(table, 1), 440);
		App.touch(table, MotionEvent.ACTION_MOVE, cardX(table, 3), 440);
		App.touch(table, MotionEvent.ACTION_UP, cardX(table, 3), 440);
		assertEquals(3, table.SPlayer.PlayCardNum);
		play(table);
		assertEquals(3, table.SPlayer.CardNum);
		assertEquals(3, table.SPlayer.SendCardNum);
		assertArrayEquals(App.cards("3S 4S 5S"), new int[] {table.SPlayer.PlayedCard[1].rank,
				table.SPlayer.PlayedCard[2].rank, table.SPlayer.PlayedCard[3].rank});
		assertEquals(2, table.turnSeat);

		boolean passShown = false;
		// None of the other seats holds a three-card straight, so within at most 100 ticks all
		// three pass and the turn returns.
		for (int i = 0; i < 100 && table.turnSeat != 1; i++) {
			timer(table, 1);
			passShown |= table.EPlayer.Pass;
		}
		assertTrue(passShown);
		assertEquals("all passed: the user leads again", 3, table.passCount);

		tapCards(table, 1);
		play(table);
		// Against 6H the seats answer in turn; WPlayer ends on 10D, which only seat 4 held, and
		// the user then passes on it.
		for (int i = 0; i < 100 && table.turnSeat != 1; i++)
			timer(table, 1);
		assertEquals(1, table.EPlayer.CardNum);
		assertEquals(App.cards("10D")[0], table.WPlayer.PlayedCard[1].rank);

		App.tap(table, 300, 340);
		assertTrue(table.SPlayer.Pass);
		assertEquals(2, table.turnSeat);
	}

	@Test
	public void openingLeadWithoutThreeOfSpadesShowsMessage() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.saveRound(1, new String[] {"3S 4S 9C", "3C", "3D", "3H"}, "opening 1");
		GameView table = App.resume(activity);
		tapCards(table, 2);
		play(table);
		assertEquals("The first hand must be include black 3 .", shadowOf(App.dialog()).getMessage());
		assertEquals(3, table.SPlayer.CardNum);
	}

	@Test
	public void speedUpFinishesTheRoundOnceTheUserIsOut() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.saveRound(1, new String[] {"9C", "3C 4C", "3D 4D", "3H 4H"}, "");
		GameView table = App.resume(activity);
		tapCards(table, 1);
		play(table);
		assertTrue(table.buttons.GetButton(1).Visibled);

		// (400, 340) is the button shown once the user is out; after it seat 2 acts within two
		// ticks and the rest of the round within twenty.
		App.tap(table, 400, 340);
		timer(table, 2);
		assertEquals("seat 2 acts on the first engine tick", 3, table.turnSeat);
		timer(table, 20);
		assertEquals(GameView.gsGameOver, table.gameState);
	}

	@Test
	public void roundOverShowsPlacesResultsAndStartDealsNextRound() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.saveRound(1, NEAR_END, NEAR_END_PLACES);
		GameView table = App.resume(activity);
		tapCards(table, 1);
		play(table);
		// The round ends on the user's play, third of four, so the user's round score is -10.
		assertEquals(GameView.gsGameOver, table.gameState);
		assertEquals(4, table.rankCount);
		assertArrayEquals(new int[] {3, 4, 1, 2}, table.rankOrder);
		assertEquals(-10, table.SPlayer.CurrScore);

		timer(table, 30);
		Bitmap results = App.frame(table);
		// After 30 ticks the results are drawn, giving this colour at (210, 300); a held finger
		// shows the hands instead.
		assertEquals(0xFF0D47A1, results.getPixel(210, 300));
		App.touch(table, MotionEvent.ACTION_DOWN, 100, 200);
		assertTrue("a held finger shows the hands", App.frame(table).getPixel(210, 300) != 0xFF0D47A1);
		App.touch(table, MotionEvent.ACTION_UP, 100, 200);
		App.frame(table);

		// (400, 440) deals the next round; totals take the round's changes, 100 - 10 = 90 for the
		// user and 80 for seat 2 in last place.
		App.tap(table, 400, 440);
		assertEquals(GameView.gsPlay, table.gameState);
		assertEquals(13, table.SPlayer.CardNum);
		assertEquals(90, table.SPlayer.Score);
		assertEquals(80, table.EPlayer.Score);
	}

	@Test
	public void totalAtZeroEndsTheMatch() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		// The user starts at 5, so the -10 of third place takes the total to -5 and ends the
		// match; afterwards no resume is offered.
		App.saveRound(1, NEAR_END, NEAR_END_PLACES + "\ntotal 0 5 100 100 100");
		GameView table = App.resume(activity);
		tapCards(table, 1);
		play(table);
		timer(table, 30);
		App.tap(table, 400, 440);
		assertEquals("You'has lost the game 。", shadowOf(App.dialog()).getMessage());

		App.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.screen(activity) instanceof MenuView);
		App.tap(App.screen(activity), 400, 330);
		assertTrue("a finished match is not offered", App.screen(activity) instanceof InputView);
	}

	@Test
	public void backKeyYesSavesAndResumeRestoresTheMatch() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		GameView table = App.newMatch(activity);
		timer(table, 40);
		// Forty ticks move play past the deal; hand, turn, seat 2's counts and avatars are
		// recorded for comparison.
		int[] avatars = activity.engine.avatarIndex.clone(), hand = new int[table.SPlayer.CardNum];
		for (int i = 0; i < hand.length; i++)
			hand[i] = table.SPlayer.Card[i + 1].rank;
		int turn = table.turnSeat, east = table.EPlayer.CardNum, eastPlayed = table.EPlayer.SendCardNum;

		LaunchTest.press(activity, KeyEvent.KEYCODE_BACK);
		App.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.screen(activity) instanceof MenuView);

		activity = App.launch().get();
		table = App.resume(activity);
		assertEquals("Resume Game？", shadowOf(App.dialog()).getMessage());
		assertEquals(hand.length, table.SPlayer.CardNum);
		for (int i = 0; i < hand.length; i++)
			assertEquals(hand[i], table.SPlayer.Card[i + 1].rank);
		assertEquals(turn, table.turnSeat);
		assertEquals(east, table.EPlayer.CardNum);
		assertEquals(eastPlayed, table.EPlayer.SendCardNum);
		assertArrayEquals(avatars, activity.engine.avatarIndex);
	}

	@Test
	public void menuButtonAndClosingViewSaveAndNewGameOpensSetup() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		GameView table = App.newMatch(activity);
		File save = new File(activity.getFilesDir(), "tienlen.sav");
		App.tap(table, 765, 20);
		assertEquals("back to menu?", shadowOf(App.dialog()).getMessage());
		App.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.screen(activity) instanceof MenuView);

		table = App.resume(activity);
		// With the save deleted, the fake surface holder's callbacks run a create then a destroy,
		// and destroying the surface must write the save again.
		assertTrue(save.delete());
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(table)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceDestroyed(holder);
		}
		assertTrue(save.exists());

		// initMenuView puts the menu back directly; on Start, the resume dialog's negative button
		// opens setup.
		activity.initMenuView();
		App.tap(App.screen(activity), 400, 330);
		App.click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(App.screen(activity) instanceof InputView);
	}

	@Test
	public void settingsOverlaySwitchesAndStores() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		GameView table = App.newMatch(activity);
		Bitmap playImage = table.buttons.GetButton(5).bitButton;
		int playX = table.buttons.GetButton(5).posX;

		// (685, 20) opens the overlay; the three taps inside it switch language, sound and playing
		// side, and (50, 450) closes it.
		App.tap(table, 685, 20);
		App.frame(table);
		assertTrue(table.showOverlay);
		App.tap(table, 520, 150);
		App.tap(table, 250, 225);
		App.tap(table, 250, 295);
		App.tap(table, 50, 450);
		assertFalse(table.showOverlay);

		assertFalse(activity.engine.m_bEnglish);
		assertFalse(activity.engine.soundEnabled);
		assertTrue(activity.engine.m_bPlayLeft);
		// Switching sides replaces button 5's image and moves it left; the three values are stored
		// under "game".
		assertNotSame(playImage, table.buttons.GetButton(5).bitButton);
		assertTrue(table.buttons.GetButton(5).posX < playX);
		SharedPreferences stored = activity.getSharedPreferences("game", 0);
		assertEquals(2, stored.getInt("language", 0));
		assertEquals(0, stored.getInt("sound", 1));
		assertEquals(1, stored.getInt("left", 0));
	}

	@Test
	public void interstitialShownOnSecondResult() throws Exception {
		ChuDaDiActivity activity = App.launch().get();
		App.saveRound(1, NEAR_END, NEAR_END_PLACES);
		GameView table = App.resume(activity);
		InterstitialAd requested = activity.interstitialAd;
		assertTrue(activity.adLoaded);
		tapCards(table, 1);
		play(table);
		timer(table, 30);
		assertSame("the first result shows no ad", requested, activity.interstitialAd);

		// Saving and resuming the finished round gives a second result in the same activity; that
		// one shows the ad, and closing it requests a new one, so the object changes.
		LaunchTest.press(activity, KeyEvent.KEYCODE_BACK);
		App.click(AlertDialog.BUTTON_POSITIVE);
		table = App.resume(activity);
		requested = activity.interstitialAd;
		timer(table, 30);
		assertNotSame("shown and closed, a new one is requested", requested, activity.interstitialAd);
		assertFalse(activity.MayShowAd());
	}
}
