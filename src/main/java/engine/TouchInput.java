/*
 * Turns touches into key codes and sends them to BaseCanvas.current, remembering the pressed key
 * so the release reports the same code.
 */
package engine;

import javax.microedition.lcdui.Canvas;

/**
 * 触摸屏：把触摸转成按键交给当前画布
 * 左右下角的软键标签是左右软键，其余的屏幕左、中、右分别是4、5、6
 */
public class TouchInput {
	/** 按下时转成的键 */
	private static int key;
	
	public static void pointerPressed( int x, int y )
	{
		// Bottom strip y >= 296: x < 60 is -6 and x >= 180 is -7; anywhere else x < 80 is 4, x >=
		// 160 is 6 and the middle is 5, so a touch in the bottom strip between 60 and 180 still
		// counts as 4, 5 or 6.
		if( y >= 296 && x < 60 ){
			key = -6;
		}else if( y >= 296 && x >= 180 ){
			key = -7;
		}else if( x < 80 ){
			key = Canvas.KEY_NUM4;
		}else if( x >= 160 ){
			key = Canvas.KEY_NUM6;
		}else{
			key = Canvas.KEY_NUM5;
		}
		BaseCanvas.current.keyPressed( key );
	}
	
	public static void pointerReleased( int x, int y )
	{
		// Uses the key from the press, not the release position, so press and release always
		// match.
		BaseCanvas.current.keyReleased( key );
	}
}
