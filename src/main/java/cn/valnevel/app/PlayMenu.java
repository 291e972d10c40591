/*
 * In-game pause menu with two fixed entries, continue and back to main menu; it uses MenuScene's
 * key selection and row drawing and switches the GameScene sub-state or the main state.
 */
package cn.valnevel.app;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏中的菜单：继续游戏或回主菜单
 */
public class PlayMenu extends MenuScene {
	/** 菜单打开着 */
	public boolean active;
	
	public void init()
	{
		selected = 0;
		active = false;
	}
	
	public void release()
	{
		active = false;
	}
	
	/** 继续游戏 */
	private void resume()
	{
		active = false;
		// Sub-state 3 makes GameScene.paint update the stage again.
		GameCanvas.setSubState( 3 );
	}
	
	public void handleKey( int key )
	{
		// The -7 key resumes play at once, whatever entry is selected.
		if( key == -7 ){
			resume();
		}else if( select( key, 2 ) ){
			if( selected == 0 ){
				resume();
			}else{
				GameCanvas.setState( GameCanvas.ST_MAIN_MENU );
			}
		}
	}
	
	public void paint( Graphics g )
	{
		GameCanvas.setSideVisible( true, true );
		g.setColor( 0x000000 );
		// Black panel behind the two rows, which are drawn at y 125 and 155.
		g.fillRect( 30, 100, 180, 100 );
		paintItems( g, new String[]{"继续游戏", "回主菜单"}, 125 );
	}
}
