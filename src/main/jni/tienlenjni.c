/*
 * The game engine of Tien Len: the natives that net.melsalia.tienlen.GameEngine declares for the
 * offline game (the user in seat 1 against three computer seats 2, 3 and 4).
 *
 * A card is a code 1..52: suit block (code - 1) / 13 (0 diamonds, 1 clubs, 2 hearts, 3 spades),
 * face code % 13 (1 ace, 2 two, 0 king, else the number). Cards rank 3 < ... < K < A < 2, ties by
 * suit spades < clubs < diamonds < hearts. Hands are kept sorted from low to high.
 *
 * The save file is text, one line per field: its name, then its integers (see FIELDS).
 */
#include <jni.h>
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* kinds of play, as GameView's constants */
#define SINGLE 1
#define PAIR 2
#define THREE 3
#define PAIRLINE 6
#define SINGLELINE 7
#define BOMB 11

/* states, as GameView's gs* values */
#define NO_ROUND 0
#define PLAYING 4
#define ROUND_OVER 5

#define THREE_OF_SPADES 42
#define WAIT_CALLS 5
#define SAVE_NAME "tienlen.sav"

typedef struct {
	int state, round, trick, leader, turn;
	int table_seat, table_kind, table_n, table[13];
	int passed[5];
	int hand[5][13], n[5];      /* seats 1..4 */
	int last_n[5], last[5][13]; /* what each seat played last in this trick */
	int places[4], nplaces;
	int total[5], curr[5];
	int countdown, sound, opening, wait, fast;
	int avatars[4];
} Game;

static Game g;

static const struct {
	const char *name;
	size_t offset;
	int count;
} FIELDS[] = {
	{"state", offsetof(Game, state), 1}, {"round", offsetof(Game, round), 1},
	{"trick", offsetof(Game, trick), 1}, {"leader", offsetof(Game, leader), 1},
	{"turn", offsetof(Game, turn), 1}, {"table_seat", offsetof(Game, table_seat), 1},
	{"table_kind", offsetof(Game, table_kind), 1}, {"table_n", offsetof(Game, table_n), 1},
	{"table", offsetof(Game, table), 13}, {"passed", offsetof(Game, passed), 5},
	{"hand", offsetof(Game, hand), 65}, {"n", offsetof(Game, n), 5},
	{"last_n", offsetof(Game, last_n), 5}, {"last", offsetof(Game, last), 65},
	{"places", offsetof(Game, places), 4}, {"nplaces", offsetof(Game, nplaces), 1},
	{"total", offsetof(Game, total), 5}, {"curr", offsetof(Game, curr), 5},
	{"countdown", offsetof(Game, countdown), 1}, {"opening", offsetof(Game, opening), 1},
	{"avatars", offsetof(Game, avatars), 4},
};
#define NFIELDS (int)(sizeof(FIELDS) / sizeof(FIELDS[0]))

/* ---- cards and combinations ---- */

static int rank_of(int c)
{
	int f = c % 13;
	return f == 0 ? 10 : f == 1 ? 11 : f == 2 ? 12 : f - 3;
}

static int order(int c)
{
	static const int suit[4] = {2, 1, 3, 0};
	return rank_of(c) * 4 + suit[(c - 1) / 13];
}

static int by_order(const void *a, const void *b)
{
	return order(*(const int *)a) - order(*(const int *)b);
}

/* The kind of a sorted play, 0 when it is no combination. */
static int kind_of(const int *c, int n)
{
	int i, r0, top;
	if (n <= 0)
		return 0;
	r0 = rank_of(c[0]);
	top = rank_of(c[n - 1]);
	if (r0 == top)
		return n == 1 ? SINGLE : n == 2 ? PAIR : n == 3 ? THREE : n == 4 ? BOMB : 0;
	if (top == 12)
		return 0;
	for (i = 0; i < n && rank_of(c[i]) == r0 + i; i++)
		;
	if (i == n && n >= 3)
		return SINGLELINE;
	for (i = 0; i < n && rank_of(c[i]) == r0 + i / 2; i++)
		;
	if (i == n && n >= 6 && n % 2 == 0)
		return PAIRLINE;
	return 0;
}

/* How many 2s on the table a chop takes: 1 or 2 for a single or a pair of 2s, else 0. */
static int table_twos(void)
{
	if ((g.table_kind == SINGLE || g.table_kind == PAIR) && rank_of(g.table[0]) == 12)
		return g.table_n;
	return 0;
}

/* Whether a sorted play of kind k beats the table. */
static int beats(const int *c, int n, int k)
{
	int twos = table_twos(), pairs = k == PAIRLINE ? n / 2 : 0;
	if (k == g.table_kind && n == g.table_n && order(c[n - 1]) > order(g.table[n - 1]))
		return 1;
	if (twos == 1)
		return k == BOMB || pairs >= 3;
	if (twos == 2)
		return k == BOMB || pairs >= 4;
	if (g.table_kind == BOMB)
		return pairs >= 4;
	if (g.table_kind == PAIRLINE)
		return pairs > g.table_n / 2 || (k == BOMB && g.table_n == 6);
	return 0;
}

/* ---- the flow of a round ---- */

static int holders(void)
{
	int s, count = 0;
	for (s = 1; s <= 4; s++)
		if (g.n[s] > 0)
			count++;
	return count;
}

static void new_trick(int leader)
{
	g.trick++;
	g.table_seat = g.table_kind = g.table_n = 0;
	memset(g.passed, 0, sizeof(g.passed));
	memset(g.last_n, 0, sizeof(g.last_n));
	g.turn = leader;
	g.wait = 0;
}

static void end_round(void)
{
	static const int score[4] = {20, 10, -10, -20};
	int s, i;
	for (s = 1; s <= 4; s++)
		if (g.n[s] > 0)
			g.places[g.nplaces++] = s;
	for (i = 0; i < 4; i++) {
		g.total[g.places[i]] += score[i];
		g.curr[g.places[i]] += score[i];
		if (g.places[i] == 1)
			g.sound = i < 2 ? 3 : 4;
	}
	g.turn = g.places[0];
	g.state = ROUND_OVER;
}

/* After seat `from` played or passed: the next seat on turn, or a new trick. */
static void advance(int from)
{
	int i, s = from;
	if (holders() <= 1) {
		end_round();
		return;
	}
	for (i = 0; i < 4; i++) {
		s = s % 4 + 1;
		if (s == g.table_seat)
			break;
		if (g.n[s] > 0 && !g.passed[s]) {
			g.turn = s;
			g.wait = 0;
			return;
		}
	}
	s = g.table_seat;
	while (g.n[s] == 0)
		s = s % 4 + 1;
	new_trick(s);
}

static void play(int seat, const int *c, int n, int k)
{
	int i, j, m = 0, twos = table_twos();
	g.sound = 1;
	if (twos && (k == BOMB || k == PAIRLINE)) {
		g.total[g.table_seat] -= 10 * twos;
		g.curr[g.table_seat] -= 10 * twos;
		g.total[seat] += 10 * twos;
		g.curr[seat] += 10 * twos;
		g.countdown = 9;
		g.sound = 5;
	}
	for (i = 0; i < g.n[seat]; i++) {
		for (j = 0; j < n && c[j] != g.hand[seat][i]; j++)
			;
		if (j == n)
			g.hand[seat][m++] = g.hand[seat][i];
	}
	g.n[seat] = m;
	memcpy(g.table, c, n * sizeof(int));
	memcpy(g.last[seat], c, n * sizeof(int));
	g.table_n = g.last_n[seat] = n;
	g.table_kind = k;
	g.table_seat = seat;
	g.opening = 0;
	if (m == 0)
		g.places[g.nplaces++] = seat;
	advance(seat);
}

static void pass(int seat)
{
	g.passed[seat] = 1;
	g.last_n[seat] = 0;
	g.sound = 2;
	advance(seat);
}

static void deal(int first)
{
	static int seeded = 0;
	int deck[52], i, s, leader;
	if (!seeded) {
		srand((unsigned)time(NULL) ^ (unsigned)getpid());
		seeded = 1;
	}
	for (i = 0; i < 52; i++)
		deck[i] = i + 1;
	for (i = 51; i > 0; i--) {
		int j = rand() % (i + 1), t = deck[i];
		deck[i] = deck[j];
		deck[j] = t;
	}
	leader = g.places[0];
	for (s = 1; s <= 4; s++) {
		memcpy(g.hand[s], deck + (s - 1) * 13, 13 * sizeof(int));
		qsort(g.hand[s], 13, sizeof(int), by_order);
		g.n[s] = 13;
		if (first && g.hand[s][0] == THREE_OF_SPADES)
			leader = s;
	}
	memset(g.curr, 0, sizeof(g.curr));
	memset(g.places, 0, sizeof(g.places));
	g.nplaces = g.countdown = g.sound = g.fast = g.trick = 0;
	g.opening = first;
	g.leader = leader;
	g.round++;
	g.state = PLAYING;
	new_trick(leader);
}

/* ---- the computer seats ---- */

/* The play of a computer seat into c; returns its size, 0 to pass. */
static int choose(int seat, int *c)
{
	int *h = g.hand[seat], n = g.n[seat], best_n = 0, best_top = 0, best_same = 0;
	int mask, i, m, k, top, same, better, cards[13];
	for (mask = 1; mask < (1 << n); mask++) {
		for (i = m = 0; i < n; i++)
			if (mask & (1 << i))
				cards[m++] = h[i];
		k = kind_of(cards, m);
		if (k == 0)
			continue;
		top = order(cards[m - 1]);
		if (g.table_n == 0) {
			/* lead: the lowest card in its largest combination, keeping four of a kind */
			if (!(mask & 1) || k == BOMB)
				continue;
			better = m > best_n || (m == best_n && top < best_top);
		} else {
			/* follow: the lowest same play that beats the table; else chop a 2 */
			if (!beats(cards, m, k))
				continue;
			same = k == g.table_kind && m == g.table_n;
			if (!same && !table_twos())
				continue;
			better = best_n == 0 || (same && !best_same) ||
					(same == best_same && (m < best_n || (m == best_n && top < best_top)));
			best_same = best_same || same;
		}
		if (better) {
			best_n = m;
			best_top = top;
			memcpy(c, cards, m * sizeof(int));
		}
	}
	return best_n;
}

static void computer_move(int seat)
{
	int c[13], n = choose(seat, c);
	if (n > 0)
		play(seat, c, n, kind_of(c, n));
	else
		pass(seat);
}

/* ---- the save file ---- */

static int save_path(JNIEnv *env, jobject thiz, char *path, size_t size)
{
	jobject context, dir;
	jstring name;
	const char *chars;
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "context",
			"Landroid/content/Context;");
	context = (*env)->GetObjectField(env, thiz, field);
	if (context == NULL)
		return 0;
	dir = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env,
			(*env)->GetObjectClass(env, context), "getFilesDir", "()Ljava/io/File;"));
	if (dir == NULL)
		return 0;
	name = (jstring)(*env)->CallObjectMethod(env, dir, (*env)->GetMethodID(env,
			(*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;"));
	chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(path, size, "%s/%s", chars, SAVE_NAME);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	return 1;
}

static int read_save(JNIEnv *env, jobject thiz, Game *game)
{
	char path[1024], name[32];
	int f, i;
	FILE *file;
	if (!save_path(env, thiz, path, sizeof(path)) || (file = fopen(path, "r")) == NULL)
		return 0;
	memset(game, 0, sizeof(Game));
	while (fscanf(file, "%31s", name) == 1) {
		for (f = 0; f < NFIELDS && strcmp(FIELDS[f].name, name) != 0; f++)
			;
		if (f == NFIELDS)
			break;
		for (i = 0; i < FIELDS[f].count; i++)
			if (fscanf(file, "%d", (int *)((char *)game + FIELDS[f].offset) + i) != 1)
				break;
	}
	fclose(file);
	return 1;
}

/* ---- buffers ---- */

static void put(JNIEnv *env, jcharArray buf, const int *v, int n)
{
	jchar out[100];
	int i, len = (*env)->GetArrayLength(env, buf);
	if (n > len)
		n = len;
	for (i = 0; i < n; i++)
		out[i] = (jchar)v[i];
	(*env)->SetCharArrayRegion(env, buf, 0, n, out);
}

/* ---- the natives ---- */

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_newgame(JNIEnv *env, jobject thiz, jcharArray pkg)
{
	int s;
	memset(&g, 0, sizeof(g));
	for (s = 1; s <= 4; s++)
		g.total[s] = 100;
	deal(1);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_newplay(JNIEnv *env, jobject thiz, jcharArray pkg)
{
	if (g.round == 0)
		return 0;
	deal(0);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getgameinfo(JNIEnv *env, jobject thiz, jcharArray buf)
{
	int v[100] = {0};
	v[0] = g.state;
	v[1] = 1;
	v[2] = g.leader;
	put(env, buf, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getplayerinfo(JNIEnv *env, jobject thiz, jint seat, jcharArray buf)
{
	int v[100] = {0};
	if (seat >= 1 && seat <= 4) {
		v[0] = g.n[seat];
		memcpy(v + 11, g.hand[seat], g.n[seat] * sizeof(int));
	}
	put(env, buf, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getgameplayinfo(JNIEnv *env, jobject thiz, jcharArray buf)
{
	int v[100] = {0}, s, i = 20;
	v[0] = g.round;
	v[1] = g.trick;
	v[2] = g.table_kind;
	v[3] = g.table_n == 0 ? 3 : g.passed[1] + g.passed[2] + g.passed[3] + g.passed[4];
	v[5] = g.table_n;
	v[7] = g.turn;
	v[8] = g.nplaces;
	memcpy(v + 9, g.places, sizeof(g.places));
	v[13] = g.countdown;
	for (s = 1; s <= 4; s++) {
		v[i++] = !g.passed[s];
		v[i++] = g.last_n[s];
		memcpy(v + i, g.last[s], g.last_n[s] * sizeof(int));
		i += g.last_n[s];
	}
	put(env, buf, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getgamepalyerscore(JNIEnv *env, jobject thiz, jintArray buf)
{
	static const int seats[4] = {1, 2, 4, 3};
	jint v[8];
	int i;
	for (i = 0; i < 4; i++) {
		v[2 * i] = g.curr[seats[i]];
		v[2 * i + 1] = g.total[seats[i]];
	}
	(*env)->SetIntArrayRegion(env, buf, 0, 8, v);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getgamebuttoninfo(JNIEnv *env, jobject thiz, jcharArray buf)
{
	int v[100] = {0};
	v[0] = g.state != PLAYING;
	if (g.state == PLAYING && g.turn == 1) {
		v[5] = v[6] = v[24] = 1;
		v[25] = g.table_n != 0;
	}
	put(env, buf, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getsound(JNIEnv *env, jobject thiz)
{
	int sound = g.sound;
	g.sound = 0;
	return sound;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_checkplaycard(JNIEnv *env, jobject thiz, jcharArray buf, jint flag)
{
	jchar in[14];
	int c[13], n, i, j, k;
	if (g.state != PLAYING || g.turn != 1)
		return 2;
	if (flag == 1) {
		if (g.table_n == 0)
			return 5;
		pass(1);
		return 1;
	}
	(*env)->GetCharArrayRegion(env, buf, 0, 14, in);
	n = in[0];
	if (n < 1 || n > g.n[1])
		return 3;
	for (i = 0; i < n; i++) {
		c[i] = in[i + 1];
		for (j = 0; j < g.n[1] && g.hand[1][j] != c[i]; j++)
			;
		for (k = 0; k < i && c[k] != c[i]; k++)
			;
		if (j == g.n[1] || k < i)
			return 3;
	}
	qsort(c, n, sizeof(int), by_order);
	if (g.opening && c[0] != THREE_OF_SPADES)
		return 6;
	k = kind_of(c, n);
	if (k == 0)
		return 3;
	if (g.table_n != 0 && !beats(c, n, k))
		return 4;
	play(1, c, n, k);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_ontimer(JNIEnv *env, jobject thiz)
{
	int changed = 0;
	if (g.countdown > 0) {
		g.countdown--;
		changed = 1;
	}
	if (g.state == PLAYING && g.turn != 1 && (g.fast || ++g.wait >= WAIT_CALLS)) {
		computer_move(g.turn);
		changed = 1;
	}
	return changed;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_speedup(JNIEnv *env, jobject thiz)
{
	g.fast = 1;
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_savegame(JNIEnv *env, jobject thiz, jcharArray buf)
{
	char path[1024];
	jchar avatars[4];
	int f, i;
	FILE *file;
	(*env)->GetCharArrayRegion(env, buf, 0, 4, avatars);
	for (i = 0; i < 4; i++)
		g.avatars[i] = avatars[i];
	if (!save_path(env, thiz, path, sizeof(path)) || (file = fopen(path, "w")) == NULL)
		return 0;
	for (f = 0; f < NFIELDS; f++) {
		fputs(FIELDS[f].name, file);
		for (i = 0; i < FIELDS[f].count; i++)
			fprintf(file, " %d", ((int *)((char *)&g + FIELDS[f].offset))[i]);
		fputc('\n', file);
	}
	return fclose(file) == 0;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_haverec(JNIEnv *env, jobject thiz)
{
	Game game;
	int s;
	if (!read_save(env, thiz, &game) || game.state == NO_ROUND)
		return 0;
	for (s = 1; s <= 4; s++)
		if (game.total[s] <= 0)
			return 0;
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_loadgame(JNIEnv *env, jobject thiz)
{
	Game game;
	if (!read_save(env, thiz, &game))
		return 0;
	g = game;
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_tienlen_GameEngine_getplayerid(JNIEnv *env, jobject thiz, jcharArray buf)
{
	put(env, buf, g.avatars, 4);
	return 1;
}
