/*
 * Placeholder logo and intro screens that report when 2.5 seconds have passed, plus an exit prompt
 * whose keys map to a result code. The show timer is shared static state keyed by screen number.
 */
package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 通用画面：Logo、简介和退出提示
 * Logo和简介的美术缺失，画的是空白占位
 */
public class Screens {
	/** 每个画面显示的毫秒数 */
	private static final int SHOW_TIME = 2500;
	
	/** 正在显示的画面和开始的时间 */
	private static int shown = -1;
	/**
	 * Time in milliseconds when the screen in shown first appeared.
	 */
	private static long since;
	
	/**
	 * 可以跳过Logo的键：确定、5和左软键
	 */
	public static boolean isSkipKey( int key )
	{
		// -5, -6 and KEY_NUM5 count as skip keys.
		return key == -5 || key == -6 || key == Canvas.KEY_NUM5;
	}
	
	/**
	 * 画Logo，显示完时返回true
	 */
	public static boolean drawLogo( Graphics g )
	{
		return show( g, 0, 0xffffff );
	}
	
	/**
	 * 画简介，显示完时返回true
	 */
	public static boolean drawIntro( Graphics g )
	{
		return show( g, 1, 0x000000 );
	}
	
	private static boolean show( Graphics g, int screen, int color )
	{
		long now = System.currentTimeMillis();
		// The timer restarts only when the screen number changes; shown starts at -1, so the first
		// call for either screen starts it, and repeated calls for the same screen keep counting.
		if( shown != screen ){
			shown = screen;
			since = now;
		}
		g.setColor( color );
		// Clears the whole 240x320 screen and draws a gray frame where the art would go.
		g.fillRect( 0, 0, 240, 320 );
		g.setColor( 0x7f7f7f );
		g.drawRect( 40, 100, 160, 120 );
		// True from 2500 ms after the screen was first drawn.
		return now - since >= SHOW_TIME;
	}
	
	/**
	 * 画退出提示：退出前是否访问链接
	 */
	public static void drawExitPrompt( Graphics g )
	{
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, 240, 320 );
		g.setColor( 0xffffff );
		g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
		g.drawString( "访问更多精彩游戏？", 120, 140, Graphics.HCENTER | Graphics.TOP );
		g.drawString( "确定", 2, 318, Graphics.LEFT | Graphics.BOTTOM );
		g.drawString( "返回", 238, 318, Graphics.RIGHT | Graphics.BOTTOM );
	}
	
	/**
	 * 退出提示的按键
	 * 
	 * @return 0 无动作，1 访问链接后退出，2 直接退出
	 */
	public static int handleExitKey( MIDlet midlet, int key )
	{
		// Key -6 gives 1, key -7 gives 2, and every other key gives 0; the midlet argument is not
		// read.
		switch( key ){
		case -6:
			return 1;
		case -7:
			return 2;
		default:
			return 0;
		}
	}
}
