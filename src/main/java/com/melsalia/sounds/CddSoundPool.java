/*
 * Plays short sounds by key through an android.media.SoundPool. initSounds must run first, since
 * it builds the pool and keeps the context that loadSfxs hands to each load; play then looks up
 * the pool's sound id under the key and does nothing for a key never loaded.
 */
package com.melsalia.sounds;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the raw sounds of a map into an android.media.SoundPool and plays them by pool id.
 */
public class CddSoundPool {
	private SoundPool pool;
	private Context context;
	/**
	 * Key to the id returned by SoundPool.load.
	 */
	private final HashMap<Integer, Integer> loaded = new HashMap<Integer, Integer>();

	public void initSounds(Context context) {
		this.context = context;
		pool = new SoundPool.Builder().setMaxStreams(4)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
	}

	public void loadSfxs(Map<Integer, Integer> map) {
		for (Map.Entry<Integer, Integer> entry : map.entrySet())
			loaded.put(entry.getKey(), pool.load(context, entry.getValue(), 1));
	}

	public void play(int id) {
		Integer soundId = loaded.get(id);
		if (soundId != null)
			pool.play(soundId, 1f, 1f, 0, 0, 1f);
	}

	public void destroy() {
		pool.release();
	}
}
