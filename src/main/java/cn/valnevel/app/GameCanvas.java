/*
 * Runs the whole game as a state machine. The low 16 bits of `state` hold the current scene and
 * the high 16 bits hold a sub-state used while playing. setState frees what the scene being left
 * holds, sets up the scene being entered, and stores the new value last. keyPressed and drawFrame
 * dispatch on the low bits. drawFrame also steps the startup screens through to the main menu and,
 * after each scene, draws the two side sprites flagged visible. High scores are three pages of
 * four entries, read lazily from record storage and written back whenever insertRecord places a
 * new score.
 */
package cn.valnevel.app;

import engine.BaseCanvas;
import engine.ImageCache;
import engine.MathUtil;
import engine.MusicPlayer;
import engine.Options;
import engine.PaletteFont;
import engine.Platform;
import engine.Screens;
import engine.Sprite;
import engine.TileSet;
import engine.TouchInput;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import ui.ImageText;
import util.DataStream;
import util.RecordStorage;

/**
 * 游戏画布类
 * 管理游戏的所有场景和状态
 *
 */
public final class GameCanvas extends BaseCanvas implements CommandListener {
	/** 音乐开关 */
	public static boolean musicEnabled = true;
	
	/** 文本字体 */
	public static PaletteFont paletteFont;
	
	/** 显示调色板 */
	private static int palette[] = {0xffffff, 0x000000, 0xff0000, 0x000000, 0x00ff00, 0x000000, 0x00ffff, 0x000000, 0xffff00, 0x000000, 0xf0008e, 0xffffff, 0xf26521, 0x000000, 0xffffff, 0xffffffff, 0xff0000, 0xffffffff, 0x00ff00, 0xffffffff, 0x0000ff, 0xffffffff, 0xffff00, 0xffffffff, 0x800080, 0xffffffff, 0xf26521, 0xffffffff, 0x7f7f7f, 0x000000, 0x000000, 0xffffff, 0xec008c, 0xffffff, 0xf7941c, 0x000000, 0xf7941c, 0xffffffff, };
	
	
	/** 箭头 */
	public static Sprite[] arrowSprites = new Sprite[4];
	
	/** 当前显示的精灵 */
	private static Sprite currentSprite;
	
	/** 当前显示精灵的索引 */
	private static int currentSpriteIndex = -1;
	
	/** 左右两个Sprite */
	private static Sprite[] sideSprites = new Sprite[2];
	
	/** 左右对象可见性标志 */
	private static boolean[] sideVisible = new boolean[2];
	
	/** 每一个图片的坐标 */
	private static short[][] sidePositions;
	
	/** 游戏当前的状态 */
	public static int state = GameCanvas.ST_NULL;
	
	// 游戏的所有状态定义
	/** 空状态 */
	public static final int ST_NULL = 0;
	/** Logo画面 */
	public static final int ST_LOGO = 1;
	/** 简介画面 */
	public static final int ST_INTRO = 2;
	/** 制作公司画面 */
	public static final int ST_COMPANY = 3;
	/** 主菜单状态 */
	public static final int ST_MAIN_MENU = 4;
	/** 游戏进行时的状态 */
	public static final int ST_PLAYING = 5;
	/** 游戏暂停 */
	public static final int ST_PAUSED = 6;
	/** 游戏成绩 */
	public static final int ST_SCORE = 7;
	/** 退出提示状态 */
	public static final int ST_COPYRIGHT = 9;
	/** 演示状态 */
	public static final int ST_DEMO = 10;
	
	/** 主菜单 */
	private static MenuScene menuScene;
	
	/** 标题音乐 */
	public static MusicPlayer titleMusic;
	
	/** 游戏场景 */
	private static GameScene gameScene;
	
	/** 游戏中弹出的菜单 */
	public static PlayMenu playMenu;
	
	/** 最高分纪录 */
	public static int[][] scores;
	
	/** 最高分纪录对应的名字 */
	private static String[][] scoreNames;
	
	/** 进入成绩画面时要插入的分数 */
	private static int newScore = 0;
	
	/** 记时器 */
	private static int frameCounter;
	
	/**
	 * Column x positions for the score table; drawFrame reads only element 0, as the centre x of
	 * each name.
	 */
	private static int[] columnX = new int[4];
	
	/** 当前显示的纪录页 */
	private static int currentPage = 0;
	
	/** 新纪录所在的行，高亮显示 */
	private static int highlightRow = -1;
	/**
	 * Page of the highlighted row; a row is drawn highlighted only when both this and highlightRow
	 * match currentPage and the row index.
	 */
	private static int highlightPage = 0;
	
	/** 数字图片 */
	private static ImageText digitsFirst, digitsSecond, digitsThird, digitsFourth;
	
	/**
	 * Stops the title music while the canvas is hidden; onResume starts it again when music is
	 * enabled.
	 */
	public final void hideNotify()
	{
		super.hideNotify();
		if( titleMusic != null ){
			titleMusic.stop();
		}
	}
	
	static {
		String[] labels = { "确定", "返回" };
	}
	
	/**
	 * 载入精灵Sprite
	 */
	public static Sprite loadSprite( int index )
	{
		// 考虑缓冲
		if( index == currentSpriteIndex && currentSprite != null ){
			// The same index returns the cached sprite without reloading. A failed load leaves
			// currentSprite null, so the next call with that index loads again.
			return currentSprite;
		}
		// A negative index clears the cached sprite. Otherwise row `index` of SpriteData.files
		// names the sprite data file first and its image files after it, so a three-entry row
		// yields two image names.
		if( index >= 0 ){
			// 立刻释放当前的图片
			if( currentSprite != null ){
				// The old image is released before loading, so at most one sprite loaded here
				// holds its image at a time.
				ImageCache.release( currentSprite.getImage(), true, true );
			}
			// 载入新的Sprite
			String[] images = new String[SpriteData.files[index].length - 1];
			System.arraycopy( SpriteData.files[index], 1, images, 0, images.length );
			try{
				// Any load failure is printed and leaves currentSprite null, which the null check
				// below and callers rely on.
				currentSprite = DataStream.loadSprite( SpriteData.files[index][0], images );
			}catch( Exception e ){
				e.printStackTrace();
				currentSprite = null;
			}
			
			if( currentSprite != null ){
				// 设置初始的动画帧
				currentSprite.setAnimation( 0, -1 );
			}
		}else{
			currentSprite = null;
		}
		
		// 缓存索引
		currentSpriteIndex = index;
		
		return currentSprite;
	}
	
	public static void pairStrings( String left, String right )
	{
		String[] pair = {left, right};
	}
	
	/**
	 * 设置左右对象可见性标志
	 */
	public static void setSideVisible( boolean left, boolean right )
	{
		// Index 0 is the left sprite and index 1 the right one, as drawFrame reads them.
		sideVisible = new boolean[]{left, right};
	}
	
	/**
	 * 设置当前状态下的子状态
	 */
	public final static void setSubState( int subState )
	{
		// Keeps the scene bits and replaces the upper bits. For example, ST_PLAYING (5) with
		// sub-state 3 gives 5 | 3<<16 = 196613; `& 0xffff` still yields 5 and `>> 16` yields 3.
		state = (state & 0xffff) | subState << 16;
	}
	
	/**
	 * 设置游戏的状态。
	 * 
	 * @param state
	 *            指定的状态
	 * @return 之前的状态
	 */
	public final static int setState( int state )
	{
		// Only the scene bits are compared and returned, so callers never see the sub-state. The
		// new value is stored as passed, so entering a scene resets the sub-state to 0.
		int prev = GameCanvas.state & 0xffff;
		
		switch( prev ){
		case ST_NULL:
			break;
		
		case ST_LOGO:
			break;
		
		case ST_INTRO:
			break;
		
		case ST_COMPANY:
			break;
		
		case ST_MAIN_MENU:
			if( menuScene != null ){
				menuScene.release();
				menuScene = null;
			}
			break;
		
		case ST_PLAYING:
			// Leaving play needs playMenu and the stage, which entering ST_PLAYING always creates
			// first.
			playMenu.release();
			GameScene.stage.stop();
			break;
		
		case ST_PAUSED:
			break;
		
		case ST_SCORE:
			// Setting -1 stops the `newScore > 0` check from inserting the same score again on the
			// next visit to the score screen.
			newScore = -1;
			digitsFirst.release();
			digitsSecond.release();
			digitsThird.release();
			digitsFourth.release();
			break;
		
		case ST_COPYRIGHT:
			break;
		
		case ST_DEMO:
			digitsFirst.release();
			digitsFourth.release();
			break;
		
		default:
			break;
		}
		
		switch( state ){
		case ST_NULL:
			break;
		
		case ST_LOGO:
			break;
		
		case ST_INTRO:
			break;
		
		case ST_COMPANY:
			break;
		
		case ST_MAIN_MENU:
			// loadRecords reads storage only while scores is still null, so later entries reuse
			// the tables already in memory.
			loadRecords();
			if( menuScene == null ){
				menuScene = new MenuScene();
				menuScene.init();
			}
			// One player is created and reused on each entry; it plays only while musicEnabled is
			// set.
			if( titleMusic == null ){
				titleMusic = new MusicPlayer();
				titleMusic.load( "/title.mid", 0 );
			}
			if( musicEnabled ){
				titleMusic.play();
			}
			break;
		
		case ST_PLAYING:
			if( gameScene == null ){
				gameScene = new GameScene();
			}
			if( playMenu == null ){
				playMenu = new PlayMenu();
			}
			// playMenu is created once but initialised on every entry, and a new Stage replaces
			// the old one each time.
			playMenu.init();
			// Movement is cleared before a fresh Stage starts, so a direction held from an earlier
			// game does not carry over.
			GameScene.moveDirection = 0;
			(GameScene.stage = new Stage()).start( new Player() );
			break;
		
		case ST_PAUSED:
			break;
		
		case ST_SCORE:
		{
			highlightRow = -1;
			loadRecords();
			// A pending score goes on page 0. insertRecord also moves currentPage to that page and
			// sets the highlight.
			if( newScore > 0 )
				insertRecord( 0, newScore );
			// ////////////////////////////////////////////////
			// 载入成绩画面
			frameCounter = 0;
			// ////////////////////////////////////////////////
			// 载入图片数字
			digitsFirst = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
			// Four separate ImageText objects share the same digit images; the score screen draws
			// names with the second and scores with the third, and leaving the screen releases all
			// four.
			digitsSecond = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
			digitsThird = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
			digitsFourth = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
		}
			break;
		
		case ST_COPYRIGHT:
			break;
		
		case ST_DEMO:
			// The demo screen uses only the first and fourth, matching the two released when it is
			// left.
			digitsFirst = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
			digitsFourth = new ImageText( "/number.bmp", "/number.png", "0123456789", 0, 16, 16 );
			break;
		
		default:
			break;
		}
		
		// Stored only after both switches, so the release switch above still saw the old scene.
		GameCanvas.state = state;
		
		return prev;
	}
	
	/**
	 * 构造函数
	 */
	public GameCanvas( Object image, Object commands )
	{
		// Each arrow sprite shares the one arrow tile set and plays animation i, so
		// arrowSprites[i] shows arrow i.
		super( image, commands );
		
		// 初始化一些必要的精灵Sprite
		TileSet arrowTiles = ImageCache.loadTiles( "/arrow.bmp", new String[]{"/arrow.png"} );
		for( int i = 0; i < arrowSprites.length; i++ ){
			arrowSprites[i] = DataStream.createSprite( arrowTiles );
			arrowSprites[i].setAnimation( i, -1 );
		}
		
		// 初始化一些管理器
		Options.enabled = true;
		// The text font is built from its image using the palette table above, then loaded before
		// use.
		paletteFont = new PaletteFont( "/jy.png", palette );
		paletteFont.load();
		
		Platform.init();
	}
	
	// 处理事件
	// //////////////////////////////////////////////////////////////////////////////
	// 菜单命令响应
	// //////////////////////////////////////////////////////////////////////////////
	public final void commandAction( Command c, Displayable d )
	{
	}
	
	public final void pointerPressed( int x, int y )
	{
		TouchInput.pointerPressed( x, y );
	}
	
	public final void pointerReleased( int x, int y )
	{
		TouchInput.pointerReleased( x, y );
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// 键盘事件处理
	// //////////////////////////////////////////////////////////////////////////////
	public final void keyPressed( int keyCode )
	{
		// The base canvas handles the key first, then the key is dispatched on the current scene.
		super.keyPressed( keyCode );
		
		switch( state & 0xffff ){
		case ST_NULL:
			// A skip key leaves the first screen early, the same move drawFrame makes when
			// drawLogo reports it is done.
			if( Screens.isSkipKey( keyCode ) ){
				setState( ST_LOGO );
			}
			break;
		
		case ST_LOGO:
			break;
		
		case ST_INTRO:
			break;
		
		case ST_COMPANY:
			break;
		
		case ST_MAIN_MENU:
			menuScene.handleKey( keyCode );
			break;
		
		case ST_PLAYING:
		{
			// Play sub-states: 0 moves to 1 on any key. In 3, codes -4 and KEY_NUM6 set
			// moveDirection to -1, codes -3 and KEY_NUM4 set it to 1, code -7 opens the play menu
			// as sub-state 2, and the other listed keys do nothing. In 4, a restart or a return to
			// the menu is offered. In 2, the play menu takes the keys.
			switch( state >> 16 ){
			case 3:
				switch( keyCode ){
				default:
					break;
				case -4:
				case KEY_NUM6:
					GameScene.moveDirection = -1;
					break;
				case -3:
				case KEY_NUM4:
					GameScene.moveDirection = 1;
					break;
				case -1:
				case -6:
				case -5:
				case -2:
				case KEY_NUM5:
				case KEY_NUM7:
				case KEY_NUM8:
				case KEY_NUM9:
					break;
				case -7:
					playMenu.active = true;
					setSubState( 2 );
					break;
				}
				break;
			
			case 0:
				setSubState( 1 );
				break;
			
			case 4:
				switch( keyCode ){
				default:
					break;
				case -5:
				case -6:
				case KEY_NUM5:
					GameScene.moveDirection = 0;
					// Restarts on the existing stage with the same movement reset used when play
					// is entered, then returns to sub-state 3.
					GameScene.stage.start( new Player() );
					setSubState( 3 );
					break;
				case -7:
					// setState releases the play menu and stops the stage before the menu loads.
					setState( ST_MAIN_MENU );
					break;
				}
				break;
			
			case 2:
				playMenu.handleKey( keyCode );
				break;
			}
		}
		break;
		
		case ST_PAUSED:
			break;
		
		case ST_SCORE:
		{
			switch( keyCode ){
			case -7:
				setState( ST_MAIN_MENU );
				break;
			default:
				break;
			}
		}
		break;
		
		case ST_COPYRIGHT:
			try{
				// A result of 1 makes a platform request and then closes the app; 2 closes it;
				// anything else does nothing. Exceptions are swallowed, so if the request throws,
				// destroyApp is not reached.
				switch( Screens.handleExitKey( GameMIDlet.instance, keyCode ) ){
				default:
					break;
				case 0:
					break;
				case 1:
					GameMIDlet.instance.platformRequest( "http://wap.games.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID" );
					GameMIDlet.instance.destroyApp( true );
					break;
				case 2:
					GameMIDlet.instance.destroyApp( true );
					break;
				}
			}catch( Exception e ){
			}
			break;
		
		case ST_DEMO:
		{
			switch( keyCode ){
			case -7:
				setState( ST_MAIN_MENU );
				break;
			default:
				break;
			}
		}
		break;
		
		default:
			break;
		}
	}
	
	// 处理键盘抬起事件
	public final void keyReleased( int keyCode )
	{
		super.keyReleased( keyCode );
	}
	
	public final void drawFrame()
	{
		Graphics g = graphics;
		
		Sprite sprite;
		switch( state & 0xffff ){
		case ST_NULL:
			// drawLogo and drawIntro return true once their screen has finished, which moves the
			// scene on by one.
			if( Screens.drawLogo( g ) ){
				setState( ST_LOGO );
			}
			break;
		
		case ST_LOGO:
			if( Screens.drawIntro( g ) ){
				setState( ST_INTRO );
			}
			break;
		
		case ST_INTRO:
			// ST_INTRO and ST_COMPANY draw nothing and each pass on after a single frame, so the
			// main menu follows the intro two frames later.
			setState( ST_COMPANY );
			break;
		
		case ST_COMPANY:
			setState( ST_MAIN_MENU );
			break;
		
		case ST_MAIN_MENU:
			if( menuScene != null ){
				menuScene.paint( g );
			}
			break;
		
		case ST_PLAYING:
			if( gameScene != null ){
				gameScene.paint( g );
			}
			break;
		
		case ST_PAUSED:
			break;
		
		case ST_SCORE:
		{
			int num;
			int max;
			int y = 160;
			sprite = loadSprite( 7 );
			if( sprite != null ){
				sprite.update();
				sprite.setPosition( 120, 160 );
				sprite.paint( g );
			}
			// One more row appears every 12 frames, up to four. At frameCounter 30, max is 2, so
			// rows 0 and 1 are drawn and row 1 (max - 1) shows a MathUtil.random(0, 10000) value
			// instead of its stored score. From frame 60 on, max is at least 5, no row matches,
			// and all stored scores show.
			max = (frameCounter / 12);
			num = max;
			if( num > 4 ){
				num = 4;
			}
			for( int i = 0; i < num; i++, y += 43 ){
				g.setColor( 0 );
				// Names still null, such as the one left by insertRecord, become "" in the table
				// before they reach setText.
				if( scoreNames[currentPage][i] == null ){
					scoreNames[currentPage][i] = "";
				}
				
				// 绘制名字
				digitsSecond.setText( scoreNames[currentPage][i] );
				digitsSecond.paint( g, columnX[0], y, Graphics.HCENTER | Graphics.BOTTOM );
				
				// 绘制分数
				if( i == highlightRow && highlightPage == currentPage ){
					paletteFont.setColor( 0xff0000 );
				}else{
					paletteFont.setColor( 0x000000 );
				}
				int score = scores[currentPage][i];
				if( i == max - 1 ){
					score = MathUtil.random( 0, 10000 );
				}
				digitsThird.setText( String.valueOf( score ) );
				digitsThird.paint( g, 130, y, Graphics.HCENTER | Graphics.BOTTOM );
			}
			
			// Counts only while the score screen is drawn; setState sets it back to 0 on each
			// entry.
			++frameCounter;
		}
			break;
		
		case ST_COPYRIGHT:
			// Both side sprites are hidden on every frame of the exit prompt.
			setSideVisible( false, false );
			Screens.drawExitPrompt( g );
			break;
		
		case ST_DEMO:
		{
			final int scoreX = 120;
			final int scoreY = 60;
			
			// loadSprite keeps the sprite loaded for index 8 between frames; moving between this
			// screen and the score screen (index 7) reloads it.
			sprite = loadSprite( 8 );
			if( sprite != null ){
				sprite.update();
				sprite.setPosition( 120, 160 );
				sprite.paint( g );
			}
			
			digitsFirst.paint( g, scoreX, scoreY, Graphics.HCENTER | Graphics.VCENTER );
			digitsFourth.paint( g, 120, 250, Graphics.HCENTER | Graphics.VCENTER );
		}
			break;
		
		default:
			break;
		}
		
		// 绘制左右对象
		int[] sideOrder = new int[]{0, 1};
		int i;
		// Both side sprites are loaded on the first frame, and positions come from frame 0 of the
		// left sprite. For a frame rect of 0,0,40,60, the left x is 20, the right x is 240 - 20 =
		// 220, and both y values are 320 - 30 = 290.
		if( sidePositions == null ){
			sideSprites[0] = DataStream.loadSprite( "/skl.bmp", new String[]{"/sk.png"} );
			sideSprites[1] = DataStream.loadSprite( "/skr.bmp", new String[]{"/sk.png"} );
			sidePositions = new short[2][2];
			int[] frameRect = sideSprites[0].getFrameRect( 0, 0 );
			sidePositions[0][0] = (short) ((frameRect[2] - frameRect[0]) >> 1);
			sidePositions[1][0] = (short) (240 - ((frameRect[2] - frameRect[0]) >> 1));
			final int ySideBase = 320;
			sidePositions[0][1] = sidePositions[1][1] = (short) (ySideBase - ((frameRect[3] - frameRect[1]) >> 1));
		}
		// sideOrder maps each draw slot to a sprite slot. Position row i is used with sprite j, so
		// both must stay in the same order.
		for( i = 0; i < sideOrder.length; ++i ){
			final int j = sideOrder[i];
			if( sideVisible[j] ){
				sideSprites[j].setPosition( sidePositions[i][0], sidePositions[i][1] );
				sideSprites[j].setAnimation( 0, -1 );
				sideSprites[j].paint( g );
			}
		}
	}
	
	// 恢复运行时的处理
	public final void onResume()
	{
		// Music restarts in any scene once the player exists and music is enabled.
		if( titleMusic != null && musicEnabled ){
			titleMusic.play();
		}
		switch( state & 0xffff ){
		case ST_MAIN_MENU:
			refresh();
			break;
		
		case ST_PLAYING:
			// Resuming mid-game opens the play menu (sub-state 2) unless it is already open, and
			// refresh() redraws the screen.
			if( !playMenu.active ){
				playMenu.active = true;
				setSubState( 2 );
				refresh();
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 载入最高分等纪录
	 */
	private static void loadRecords()
	{
		// ////////////////////////////////////////////////////////////////////////
		// 读取本地保存的纪录
		if( scores == null ){
			// Storage holds three pages of four (int score, string name) pairs, read in page
			// order. If nothing is stored or an exception occurs, loaded stays false and both
			// tables are replaced by fresh ones with zero scores and null names.
			boolean loaded = false;
			try{
				InputStream rs;
				if( (rs = RecordStorage.load( "DOODLE" )) != null ){
					scores = new int[3][4];
					scoreNames = new String[3][4];
					final DataStream in = new DataStream( rs );
					rs.close();
					for( int i = 0; i < 3; i++ ){
						for( int j = 0; j < 4; j++ ){
							scores[i][j] = in.readInt();
							scoreNames[i][j] = in.readString();
						}
					}
					loaded = true;
				}
			}catch( Exception e ){
			}
			
			// 如果没有保存的纪录，则使用默认的纪录
			if( !loaded ){
				scores = new int[3][4];
				scoreNames = new String[3][4];
				
			}
		}
	}
	
	/**
	 * 插入一条新纪录
	 * 
	 * @param field
	 *            纪录页
	 * @param score
	 *            分数
	 * @return 插入纪录的行，没有插入时为 -1
	 */
	public static int insertRecord( int field, int score )
	{
		// Needs the tables from loadRecords. The new score goes above the first entry it strictly
		// beats, and lower entries shift down, dropping the last. For {500,300,200,100} with 300,
		// ties are skipped, so i = 2; the shift gives {500,300,200,200}, then {500,300,300,200},
		// and 2 is returned. A score that beats none returns -1 and leaves no highlight.
		int[] col = scores[field];
		highlightRow = highlightPage = -1;
		currentPage = field;
		
		boolean updated = false;
		int i;
		for( i = 0; i < col.length; ++i ){
			if( score <= col[i] ){
				continue;
			}
			int num = col.length - (i + 1);
			// 把后面的所有数据往后挪
			if( num > 0 ){
				System.arraycopy( col, i, col, i + 1, num );
				System.arraycopy( scoreNames[field], i, scoreNames[field], i + 1, num );
			}
			col[i] = score;
			// The new entry starts with no name, which is saved as "" and shown blank.
			scoreNames[field][i] = null;
			
			// ////////////////////////////////////////////////
			// 更新RMS纪录
			if( scores != null ){
				try{
					// The full 3×4 table is rewritten into a 128-byte buffer. Each name is cut to
					// at most 6 characters and written as a length followed by its bytes, then
					// saved under the same key loadRecords reads.
					byte[] data = new byte[128];
					DataStream dos = new DataStream( data );
					for( int p = 0; p < 3; p++ ){
						for( int j = 0; j < 4; j++ ){
							dos.writeInt( scores[p][j] );
							String name = scoreNames[p][j];
							if( name == null )
								name = "";
							int n = name.length();
							if( n > 6 )
								n = 6;
							name = name.substring( 0, n );
							dos.writeLength( name.length() );
							dos.writeBytes( name.getBytes(), 0, name.length() );
						}
					}
					RecordStorage.save( "DOODLE", data );
				}catch( Exception e ){
				}
			}
			updated = true;
			highlightRow = i;
			highlightPage = field;
			break;
		}
		// The loop breaks right after an insert, so i is the inserted row; without an insert the
		// -1 marks no change.
		return updated ? i : -1;
	}
}
