package com.melsalia.sounds;

import java.util.HashMap;

import net.melsalia.tienlen.R;

/**
 * Sound pool ids mapped to raw sounds. No code plays a voice clip, so the two voice maps are empty.
 */
public class CddSound {
	public static final HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	public static final HashMap<Integer, Integer> womanSoundMap = new HashMap<Integer, Integer>();
	public static final HashMap<Integer, Integer> manSoundMap = new HashMap<Integer, Integer>();

	static {
		soundMap.put(1, R.raw.notice);
		soundMap.put(2, R.raw.round_won);
		soundMap.put(3, R.raw.round_lost);
		soundMap.put(4, R.raw.button);
		soundMap.put(5, R.raw.card_played);
		soundMap.put(6, R.raw.pass);
	}
}
