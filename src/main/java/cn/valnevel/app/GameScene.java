/*
 * Draws the playing screen each frame and drives the game from inside paint. The sub-state is
 * GameCanvas.state shifted right by 16: 0 waits for a key, 1 is turned into 3 on the first paint,
 * 2 shows the play menu over a frozen stage, 3 runs the stage, 4 shows game over. Background,
 * stage, score and level are drawn first, and the overlay for the sub-state is drawn on top of
 * them.
 */
package cn.valnevel.app;

import engine.PaletteFont;
import engine.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏场景：按子状态画关卡
 */
public class GameScene {
	/** 当前的关卡 */
	public static Stage stage;
	
	/** 左右移动：-1向右，1向左，0不动 */
	public static int moveDirection;
	
	public void paint( Graphics g )
	{
		int sub = GameCanvas.state >> 16;
		// Changing the sub-state here rather than waiting a frame lets this same paint already run
		// its first stage update.
		if( sub == 1 ){
			GameCanvas.setSubState( 3 );
			sub = 3;
		}
		// The stage moves only in sub-state 3, before drawing, so the frame shows the new
		// positions; the play menu and game over leave it still.
		if( sub == 3 ){
			stage.update();
		}
		Sprite bg = GameCanvas.loadSprite( GameCanvas.ST_PLAYING );
		if( bg != null ){
			bg.setPosition( 120, 160 );
			bg.paint( g );
		}
		stage.paint( g );
		
		PaletteFont font = GameCanvas.paletteFont;
		font.setColor( 0xffffff );
		font.drawString( g, "分数 " + stage.score, 4, 4, Graphics.LEFT | Graphics.TOP );
		font.drawString( g, "第" + stage.level + "关", 236, 4, Graphics.RIGHT | Graphics.TOP );
		// Sub-state 1 never reaches this switch because it was changed to 3 above.
		switch( sub ){
		case 0:
			GameCanvas.setSideVisible( false, false );
			font.drawString( g, "按任意键开始", 120, 160, Graphics.HCENTER | Graphics.TOP );
			break;
		case 2:
			GameCanvas.playMenu.paint( g );
			break;
		case 3:
			GameCanvas.setSideVisible( false, true );
			break;
		case 4:
			GameCanvas.setSideVisible( true, true );
			font.setColor( 0xffff00 );
			font.drawString( g, "游戏结束", 120, 130, Graphics.HCENTER | Graphics.TOP );
			font.drawString( g, "分数 " + stage.score, 120, 160, Graphics.HCENTER | Graphics.TOP );
			break;
		}
	}
}
