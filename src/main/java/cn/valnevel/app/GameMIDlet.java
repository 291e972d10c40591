/*
 * Entry point: on the first start it builds the single full-screen game canvas with a 240x320
 * off-screen buffer and shows it, and on each later start, after a pause, it resumes that same
 * canvas.
 */
package cn.valnevel.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏的MIDlet
 */
public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;
	
	/** 游戏画布，只创建一次 */
	GameCanvas canvas;
	
	protected void startApp()
	{
		// Published statically so other code can reach the MIDlet; the test reads the canvas
		// through it.
		instance = this;
		if( canvas == null ){
			// 游戏自己画软键标签，不用菜单命令
			canvas = new GameCanvas( Image.createImage( 240, 320 ), null );
			canvas.setFullScreenMode( true );
			Display.getDisplay( this ).setCurrent( canvas );
		}else{
			// 从暂停恢复
			canvas.showNotify();
		}
	}
	
	protected void pauseApp()
	{
		// hideNotify marks the canvas hidden and ends its frame loop, so the showNotify in the
		// next startApp calls onResume before it starts a new thread.
		canvas.hideNotify();
	}
	
	public void destroyApp( boolean unconditional )
	{
		notifyDestroyed();
	}
}
