/*
 * Application subclass reachable through a static getInstance; its constructor records the
 * instance the framework creates. screenWidth and screenHeight stay -1 until assigned.
 * initGameSound builds a CddSoundPool and loads three sound maps into it, and destroySound
 * releases the pool if one exists.
 */
package net.melsalia.tienlen;

import android.app.Application;

import com.melsalia.sounds.CddSound;
import com.melsalia.sounds.CddSoundPool;

public class MelsaliaApplication extends Application {
	
	private static MelsaliaApplication instance;
	public CddSoundPool soundPool;
	
	public int screenWidth=-1;
	public int screenHeight=-1;
	public MelsaliaApplication()
	{
		instance=this;
	}

	/**
	 * If no instance exists yet, it creates one with new, which the framework has not set up as
	 * the running application.
	 */
	public static synchronized MelsaliaApplication getInstance()
	{
		if(instance==null)
			instance=new MelsaliaApplication();
			
		return instance;
	}
	
	public void destroySound()
	{
		if(soundPool!=null)
			soundPool.destroy();
	}
	
	public void initGameSound()
	{
		soundPool=new CddSoundPool();
		soundPool.initSounds(this);
		soundPool.loadSfxs(CddSound.soundMap);
		soundPool.loadSfxs(CddSound.womanSoundMap);
		soundPool.loadSfxs(CddSound.manSoundMap);
	}
	
	@Override
	public void onCreate() {
		 super.onCreate();
	}
	
	@Override
	public void onLowMemory() {
	 super.onLowMemory();
	}

	@Override
	public void onTerminate() {
	 super.onTerminate();
	}
}
