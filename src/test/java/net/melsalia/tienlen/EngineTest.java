/*
 * Drives GameEngine's natives with no view: each case writes a save file with App.saveRound, loads
 * it, calls checkplaycard, ontimer or newplay and reads the buffers filled by getgameplayinfo,
 * getgamepalyerscore, getgameinfo and getplayerinfo. By the assertion messages, checkplaycard
 * gives 1 for an accepted play or pass, 3 for no combination or cards not held, 4 when the table
 * is not beaten and 6 for an opening lead without 3S.
 */
package net.melsalia.tienlen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the native engine, through GameEngine's natives and its save file. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private GameEngine engine;

	@Before
	public void setUp() {
		engine = new GameEngine(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
	}

	private void load(int turn, String[] hands, String more) throws Exception {
		App.saveRound(turn, hands, more);
		assertEquals(1, engine.loadgame());
	}

	/** A round where seat `seat` put `cards` (of kind `kind`) on the table and the user is on turn. */
	private void tableBy(int seat, int kind, String cards, String userHand) throws Exception {
		int[] codes = App.cards(cards);
		StringBuilder table = new StringBuilder("table");
		for (int code : codes)
			table.append(' ').append(code);
		// The user is seat 1 and on turn, seats 2 to 4 keep two low cards each, and the table
		// lines record the seat, kind and cards.
		load(1, new String[] {userHand, "3C 4C", "3D 4D", "3H 4H"}, "table_seat " + seat + "\ntable_kind " + kind
				+ "\ntable_n " + codes.length + "\n" + table);
	}

	private int play(String cards) {
		int[] codes = App.cards(cards);
		char[] buf = new char[100];
		// Slot 0 holds the count, then the codes: "7C 7H" gives {2, 20, 33}, a code being suit
		// block (D 0, C 1, H 2, S 3) times 13 plus face value.
		buf[0] = (char) codes.length;
		for (int i = 0; i < codes.length; i++)
			buf[i + 1] = (char) codes[i];
		return engine.checkplaycard(buf, 0);
	}

	private char[] playInfo() {
		char[] buf = new char[100];
		engine.getgameplayinfo(buf);
		return buf;
	}

	private int[] scores() {
		int[] buf = new int[10];
		// Even slots hold a seat's change in the round and odd slots its running total; slots 0
		// and 1 are the user's.
		engine.getgamepalyerscore(buf);
		return buf;
	}

	private void finishFast() {
		engine.speedup();
		// Ticks until slot 7 shows seat 1 on turn; the cap of 200 turns a stuck engine into a
		// failed assertion instead of a hang.
		for (int i = 0; i < 200 && playInfo()[7] != 1; i++)
			engine.ontimer();
	}

	@Test
	public void combinationsAndWhatBeatsThem() throws Exception {
		String hand = "3S 4S 5S 6S 7C 7H 9D 10H JH KS AS 2S";
		tableBy(4, GameView.SINGLE, "5D", hand);
		assertEquals("no combination", 3, play("3S 5S"));
		assertEquals("a pair on a single", 4, play("7C 7H"));
		assertEquals("5S is below 5D", 4, play("5S"));
		assertEquals("not in the hand", 3, play("8S"));
		assertEquals(1, play("6S"));
		assertEquals(GameView.SINGLE, playInfo()[2]);

		tableBy(4, GameView.SINGLELINE, "4D 5D 6D", hand);
		assertEquals("a 2 ends no straight", 3, play("KS AS 2S"));
		assertEquals("a longer straight", 4, play("4S 5S 6S 7C"));
		// At equal rank the suit decides: 6S loses to 6D, as 5S did to 5D.
		assertEquals("6S is below 6D", 4, play("4S 5S 6S"));
		assertEquals(1, play("9D 10H JH"));

		tableBy(4, GameView.PAIR, "7S 7D", "7C 7H 8C 8H 9C 9H");
		assertEquals(1, play("7C 7H"));
		tableBy(4, GameView.PAIRLINE, "3S 3D 4S 4D 5S 5D", "7C 7H 8C 8H 9C 9H");
		assertEquals(1, play("7C 7H 8C 8H 9C 9H"));
		assertEquals(GameView.PAIRLINE, playInfo()[2]);
	}

	@Test
	public void chopsOfTwosMoveTenAPiece() throws Exception {
		tableBy(4, GameView.SINGLE, "2H", "9S 9C 9D 9H JS");
		assertEquals(1, play("9S 9C 9D 9H"));
		assertEquals(GameView.BOMB, playInfo()[2]);
		assertEquals(9, playInfo()[13]);
		assertEquals(5, engine.getsound());
		int[] s = scores();
		// One chopped 2 moves 10 points: the user goes to 110 and the seat whose 2 was chopped to
		// 90.
		assertEquals(10, s[0]);
		assertEquals(110, s[1]);
		assertEquals(-10, s[4]);
		assertEquals(90, s[5]);

		String pairs = "3S 3C 4S 4C 5S 5C 6S 6C";
		tableBy(4, GameView.PAIR, "2C 2H", pairs);
		assertEquals("three pairs do not chop a pair of 2s", 4, play("3S 3C 4S 4C 5S 5C"));
		// Four consecutive pairs chop a pair of 2s and move 20, 10 per 2; the reload reset the
		// totals, so slot 0 is 20, not 30.
		assertEquals(1, play(pairs));
		assertEquals(20, scores()[0]);
		assertEquals(80, scores()[5]);

		tableBy(4, GameView.BOMB, "9S 9C 9D 9H", "3S 3C 4S 4C 5S 5C 10S 10C 10D 10H");
		assertEquals("three pairs do not beat four of a kind", 4, play("3S 3C 4S 4C 5S 5C"));
		assertEquals(1, play("10S 10C 10D 10H"));
		assertEquals("no 2 was chopped", 0, scores()[0]);
	}

	@Test
	public void openingLeadMustHoldThreeOfSpades() throws Exception {
		load(1, new String[] {"3S 4S 9C", "3C", "3D", "3H"}, "opening 1");
		// The opening line marks the round's first lead, so 4S is refused with 6 before 3S is
		// accepted and seat 2 takes the turn.
		assertEquals(6, play("4S"));
		assertEquals(1, play("3S"));
		assertEquals(1, engine.getsound());
		assertEquals(2, playInfo()[7]);
	}

	@Test
	public void passingAndLeadingAfterAllOthersPass() throws Exception {
		char[] pass = new char[100];
		load(1, new String[] {"3S 2H", "4C 5C", "4D 5D", "4H 5H"}, "");
		assertNotEquals("the leader may not pass", 1, engine.checkplaycard(pass, 1));
		assertEquals(1, play("2H"));
		// The same pass right after the user's own play returns 2, not the 1 of an accepted pass.
		assertEquals(2, engine.checkplaycard(pass, 1));
		finishFast();
		char[] info = playInfo();
		assertEquals(1, info[7]);
		// No seat can beat 2H with 4s and 5s, so all three pass and the user leads again.
		assertEquals("the user leads a new trick", 3, info[3]);
		assertEquals(0, info[5]);

		tableBy(4, GameView.SINGLE, "10D", "3S 9C");
		// With 10D on the table the user's pass is accepted and seat 2 takes the turn.
		assertEquals(1, engine.checkplaycard(pass, 1));
		info = playInfo();
		assertEquals(2, info[7]);
		assertEquals("seat 1 passed", 0, info[20]);
		assertEquals(2, engine.getsound());
	}

	@Test
	public void computerSeatsFollowChopOrPass() throws Exception {
		load(2, new String[] {"9C 9H", "4S 6S 9S 2D", "3C", "4S 4C 4D 4H"}, "table_seat 1\ntable_kind 1\ntable_n 1\ntable "
				+ App.cards("5H")[0]);
		engine.speedup();
		// Two ticks let seat 2 and then seat 3 act; slots 24 and 25 hold their played cards, 0 for
		// a pass.
		engine.ontimer();
		engine.ontimer();
		char[] info = playInfo();
		assertEquals("seat 2 follows with its lowest card that beats", App.cards("6S")[0], info[24]);
		assertEquals("seat 3 passes", 0, info[25]);

		// Seat 2 holds the pairs 5, 6 and 7 in a row, enough to chop 2H on its first tick and gain
		// 10.
		load(2, new String[] {"9C 9H", "3C 3H 5S 5H 6S 6D 7C 7D", "3D", "4H"}, "table_seat 1\ntable_kind 1\ntable_n 1\ntable "
				+ App.cards("2H")[0]);
		engine.speedup();
		engine.ontimer();
		assertEquals(GameView.PAIRLINE, playInfo()[2]);
		assertEquals(10, scores()[2]);
	}

	@Test
	public void placesAndScoresAtRoundEnd() throws Exception {
		load(1, new String[] {"5H", "3S 4S", "3C 4C 6C", "3D"}, "");
		assertEquals(1, play("5H"));
		finishFast();
		char[] info = playInfo();
		char[] state = new char[100];
		engine.getgameinfo(state);
		assertEquals(GameView.gsGameOver, state[0]);
		assertEquals(4, info[8]);
		assertEquals(1, info[9]);
		assertEquals("the winner", 1, info[7]);
		int[] s = scores();
		assertEquals(20, s[0]);
		assertEquals(120, s[1]);
		// Totals keep their sum of 400 and the round's changes sum to 0, so points only move
		// between seats.
		assertEquals(400, s[1] + s[3] + s[5] + s[7]);
		assertEquals(0, s[0] + s[2] + s[4] + s[6]);
		assertEquals(3, engine.getsound());

		assertEquals(1, engine.newplay("net.melsalia.tienlen".toCharArray()));
		assertEquals("the winner leads the next round", 1, playInfo()[7]);
		assertEquals(120, scores()[1]);
	}

	@Test
	public void haverecOffersOnlyAnUnfinishedMatch() throws Exception {
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "tienlen.sav").delete();
		assertEquals(0, engine.haverec());
		App.saveRound(1, new String[] {"3S", "3C", "3D", "3H"}, "total 0 100 100 0 100");
		// The appended total line gives one seat 0, and such a finished match is not offered.
		assertEquals(0, engine.haverec());
		engine.newgame("net.melsalia.tienlen".toCharArray());
		assertEquals(1, engine.savegame(new char[10]));
		assertEquals(1, engine.haverec());
	}

	@Test
	public void saveThenLoadGivesTheSameState() throws Exception {
		engine.newgame("net.melsalia.tienlen".toCharArray());
		engine.speedup();
		for (int i = 0; i < 3; i++)
			engine.ontimer();
		String before = snapshot();
		assertEquals(1, engine.savegame(new char[] {1, 0, 1, 1, 0, 0, 0, 0, 0, 0}));
		engine.newgame("net.melsalia.tienlen".toCharArray());
		// The new deal must change the snapshot, so the equality after loadgame shows the load
		// restored it.
		assertNotEquals(before, snapshot());

		assertEquals(1, engine.loadgame());
		assertEquals(before, snapshot());
		char[] avatars = new char[10];
		engine.getplayerid(avatars);
		assertArrayEquals(new char[] {1, 0, 1, 1}, Arrays.copyOf(avatars, 4));
	}

	private String snapshot() {
		StringBuilder all = new StringBuilder(new String(playInfo())).append(Arrays.toString(scores()));
		for (int seat = 1; seat <= 4; seat++) {
			char[] buf = new char[100];
			engine.getplayerinfo(seat, buf);
			all.append(buf);
		}
		return all.toString();
	}
}
