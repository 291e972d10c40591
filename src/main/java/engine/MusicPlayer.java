/*
 * Wraps an MMAPI player for one MIDI resource. load realizes it and sets the loop count; play and
 * stop swallow every exception, including a null player after a failed load, so sound failures
 * never reach the game.
 */
package engine;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 音乐播放器（MMAPI）
 * 手机不能播放时静默运行
 */
public class MusicPlayer {
	/** 播放器，载入失败时为null */
	public Player player;
	
	/**
	 * 载入资源中的MIDI音乐
	 * 
	 * @param loops
	 *            播放次数，0为循环播放
	 */
	public void load( String name, int loops )
	{
		try{
			player = Manager.createPlayer( getClass().getResourceAsStream( name ), "audio/midi" );
			player.realize();
			// loops 0 becomes -1, which MMAPI treats as repeating forever.
			player.setLoopCount( loops == 0 ? -1 : loops );
		}catch( Exception e ){
			player = null;
		}
	}
	
	public void play()
	{
		try{
			// With player null the NullPointerException is caught too, so play does nothing.
			player.start();
		}catch( Exception e ){
		}
	}
	
	public void stop()
	{
		try{
			player.stop();
		}catch( Exception e ){
		}
	}
}
