/*
 * Main menu: a vertical list whose entries depend on Options.enabled, moved and chosen with keys,
 * each choice switching GameCanvas state or toggling title music. PlayMenu reuses select and
 * paintItems, so selection wrapping and the arrow layout are shared by both menus.
 */
package cn.valnevel.app;

import engine.Options;
import engine.PaletteFont;
import engine.Sprite;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 主菜单
 */
public class MenuScene {
	/** 菜单项：开始游戏、最高分、音乐开关（Options.enabled时才有）、退出 */
	private static final int START = 0, SCORE = 1, MUSIC = 2, EXIT = 3;
	
	/** 选中的项 */
	int selected;
	
	public void init()
	{
		selected = 0;
	}
	
	/** 菜单没有自己的资源，背景在loadSprite换图时释放 */
	public void release()
	{
	}
	
	/**
	 * The MUSIC entry exists only when Options.enabled is set, so positions shift; handleKey maps
	 * the selected position through this array instead of using the constants as positions.
	 */
	private int[] items()
	{
		return Options.enabled ? new int[]{START, SCORE, MUSIC, EXIT} : new int[]{START, SCORE, EXIT};
	}
	
	/**
	 * 上下键(2、8)移动选择
	 * 
	 * @return 确定键、5或左软键选定时为true
	 */
	boolean select( int key, int count )
	{
		switch( key ){
		case -1:
		case Canvas.KEY_NUM2:
			// Adds count - 1 instead of subtracting 1 so the remainder stays non-negative: with 3
			// entries and selected 0, (0 + 3 - 1) % 3 = 2 wraps to the last entry.
			selected = (selected + count - 1) % count;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			// Down wraps from the last entry back to 0, for example (2 + 1) % 3 = 0.
			selected = (selected + 1) % count;
			break;
		case -5:
		case -6:
		case Canvas.KEY_NUM5:
			return true;
		}
		return false;
	}
	
	public void handleKey( int key )
	{
		// Rebuilt on every key, so the item list always matches the current Options.enabled.
		int[] items = items();
		if( !select( key, items.length ) ){
			return;
		}
		switch( items[selected] ){
		case START:
			GameCanvas.setState( GameCanvas.ST_PLAYING );
			break;
		case SCORE:
			GameCanvas.setSideVisible( false, true );
			GameCanvas.setState( GameCanvas.ST_SCORE );
			break;
		case MUSIC:
			// Flips the stored flag and starts or stops the title tune to match it.
			GameCanvas.musicEnabled = !GameCanvas.musicEnabled;
			if( GameCanvas.musicEnabled ){
				GameCanvas.titleMusic.play();
			}else{
				GameCanvas.titleMusic.stop();
			}
			break;
		case EXIT:
			GameCanvas.setState( GameCanvas.ST_COPYRIGHT );
			break;
		}
	}
	
	public void paint( Graphics g )
	{
		GameCanvas.setSideVisible( true, false );
		Sprite bg = GameCanvas.loadSprite( GameCanvas.ST_MAIN_MENU );
		if( bg != null ){
			bg.setPosition( 120, 160 );
			bg.paint( g );
		}
		int[] items = items();
		// Indexed by the item constants, so the music label is always at index 2 even when that
		// entry is hidden.
		String[] names = {"开始游戏", "最高分", GameCanvas.musicEnabled ? "音乐：开" : "音乐：关", "退出"};
		String[] labels = new String[items.length];
		for( int i = 0; i < items.length; i++ ){
			labels[i] = names[items[i]];
		}
		paintItems( g, labels, 120 );
	}
	
	/**
	 * 从y开始画菜单项，选中的项黄色，两边有箭头
	 */
	void paintItems( Graphics g, String[] labels, int y )
	{
		// Rows are 30 pixels apart, starting at y; the selected row is yellow and every other row
		// is white.
		PaletteFont font = GameCanvas.paletteFont;
		for( int i = 0; i < labels.length; i++ ){
			font.setColor( i == selected ? 0xffff00 : 0xffffff );
			font.drawString( g, labels[i], 120, y + i * 30, Graphics.HCENTER | Graphics.TOP );
		}
		Sprite[] arrows = GameCanvas.arrowSprites;
		// Arrow sprites 3 and 2 bracket the selected row at x 60 and 180, eight pixels below its
		// top: the first row at y 120 puts them at y 128.
		arrows[3].setPosition( 60, y + selected * 30 + 8 );
		arrows[2].setPosition( 180, y + selected * 30 + 8 );
		// Each paint advances the two arrows by one animation frame, so their animation runs at
		// the frame rate.
		for( int i = 2; i < 4; i++ ){
			arrows[i].update();
			arrows[i].paint( g );
		}
	}
}
