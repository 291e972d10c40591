/*
 * Base for a canvas driven by its own frame thread. run calls refresh about every 60 ms; refresh
 * repaints and waits, and paint calls the subclass's drawFrame on either the off-screen buffer or
 * the screen Graphics. showNotify starts the thread and, after a hide, calls onResume first;
 * hideNotify clears the thread field so the loop stops. The canvas built last is kept in current
 * for touch input.
 */
package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画布基类
 * 每帧调用drawFrame()画到graphics上，隐藏后再显示时调用onResume()
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
	/** 每帧的毫秒数 */
	private static final int FRAME_TIME = 60;
	
	/** 当前的画布，触摸事件交给它 */
	public static BaseCanvas current;
	
	/** drawFrame()所画的图形 */
	protected Graphics graphics;
	
	/** 缓冲图片，为null时直接画在屏幕上 */
	private Image buffer;
	
	/** 帧线程 */
	private Thread thread;
	
	/** 画布被隐藏过 */
	private boolean hidden;
	
	/**
	 * @param image
	 *            缓冲图片(Image)，可为null
	 * @param commands
	 *            菜单命令(Command[])，可为null，由子类的commandAction处理
	 */
	public BaseCanvas( Object image, Object commands )
	{
		// Overwritten by every new canvas, so TouchInput sends events to the canvas constructed
		// last.
		current = this;
		buffer = (Image) image;
		if( buffer != null ){
			// With a buffer, graphics is fixed once here and drawFrame always draws into the
			// image.
			graphics = buffer.getGraphics();
		}
		if( commands != null ){
			Command[] list = (Command[]) commands;
			for( int i = 0; i < list.length; i++ ){
				addCommand( list[i] );
			}
			// The cast needs the subclass to implement CommandListener whenever commands are
			// given, or a ClassCastException is thrown here.
			setCommandListener( (CommandListener) this );
		}
	}
	
	/** 画一帧 */
	public abstract void drawFrame();
	
	/** 恢复显示时调用 */
	public abstract void onResume();
	
	/** 立刻重画 */
	public void refresh()
	{
		repaint();
		// serviceRepaints blocks until paint has finished, so the time measured in run includes
		// the drawing.
		serviceRepaints();
	}
	
	protected void paint( Graphics g )
	{
		if( buffer == null ){
			// Without a buffer, graphics is the Graphics passed to paint, which is valid only
			// during that call.
			graphics = g;
		}
		drawFrame();
		if( buffer != null ){
			g.drawImage( buffer, 0, 0, Graphics.TOP | Graphics.LEFT );
		}
	}
	
	public void showNotify()
	{
		if( hidden ){
			hidden = false;
			onResume();
		}
		if( thread == null ){
			thread = new Thread( this );
			thread.start();
		}
	}
	
	public void hideNotify()
	{
		hidden = true;
		// Clearing the field ends run after its current frame; a later showNotify then starts a
		// fresh thread.
		thread = null;
	}
	
	public void run()
	{
		Thread self = Thread.currentThread();
		// Comparing with the thread that is running lets a new thread from showNotify take over,
		// while any older loop sees a different field and exits.
		while( thread == self ){
			long start = System.currentTimeMillis();
			refresh();
			// Sleeps for whatever is left of 60 ms, but never less than 10: a 45 ms frame sleeps
			// 15, and a 55 ms frame sleeps 10.
			long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			try{
				Thread.sleep( rest > 10 ? rest : 10 );
			}catch( InterruptedException e ){
			}
		}
	}
	
	/** 按键按下，由子类处理；公开给TouchInput */
	public void keyPressed( int keyCode )
	{
	}
	
	/** 按键抬起，由子类处理 */
	public void keyReleased( int keyCode )
	{
	}
}
