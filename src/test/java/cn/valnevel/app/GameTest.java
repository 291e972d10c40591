/*
 * Boots the game headless in MicroEmulator, waits for the main menu state, stops the frame thread,
 * and then drives the canvas by calling keyPressed and drawFrame directly, so each test decides
 * exactly which frames run. A proxy around the emulator records platformRequest URLs and destroy
 * calls instead of acting on them. All tests share the static canvas and game state, and toMenu
 * puts the state back at the main menu before each one.
 */
package cn.valnevel.app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import engine.BaseCanvas;

/**
 * 在MicroEmulator中启动游戏，然后用按键驱动画布
 */
public class GameTest {
	static GameCanvas canvas;
	/**
	 * Set while booting if the main menu state appeared.
	 */
	static boolean reachedMenu;
	/**
	 * URL captured from platformRequest by the proxy.
	 */
	static String request;
	/**
	 * Set by the proxy when the MIDlet asks to be destroyed.
	 */
	static boolean destroyed;
	
	@BeforeClass
	public static void startPhone() throws Exception
	{
		// Lets the emulator run without a display.
		System.setProperty( "java.awt.headless", "true" );
		Headless.main( new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", GameMIDlet.class.getName()} );
		// Polls every 50 ms for up to 400 times (20 seconds); the main state is the low 16 bits of
		// GameCanvas.state.
		for( int i = 0; i < 400 && !reachedMenu; i++ ){
			Thread.sleep( 50 );
			reachedMenu = (GameCanvas.state & 0xffff) == GameCanvas.ST_MAIN_MENU;
		}
		canvas = GameMIDlet.instance.canvas;
		// 停下帧线程，由测试自己画帧
		canvas.hideNotify();
		// Gives the frame thread time to finish its last frame, so it never draws at the same time
		// as the tests.
		Thread.sleep( 300 );
		final MicroEmulator phone = MIDletBridge.getMicroEmulator();
		// Records the URL and returns false for platformRequest, and only sets a flag for destroy
		// calls so later tests still have a running MIDlet; every other call is forwarded by
		// reflection.
		MIDletBridge.setMicroEmulator( (MicroEmulator) Proxy.newProxyInstance( MicroEmulator.class.getClassLoader(), new Class[]{MicroEmulator.class}, ( p, m, a ) -> {
			switch( m.getName() ){
			case "platformRequest":
				request = (String) a[0];
				return false;
			case "notifyDestroyed":
			case "destroyMIDletContext":
				destroyed = true;
				return null;
			default:
				return m.invoke( phone, a );
			}
		} ) );
	}
	
	@Before
	public void toMenu()
	{
		GameCanvas.setState( GameCanvas.ST_MAIN_MENU );
		// One frame lets the menu state draw itself before the test's keys arrive.
		canvas.drawFrame();
	}
	
	static void keys( int... keys )
	{
		for( int k : keys ){
			// Each key is followed by one frame, so changes made during paint, such as sub-state 1
			// becoming 3, happen before the next key.
			canvas.keyPressed( k );
			canvas.drawFrame();
		}
	}
	
	static int pixel( int x, int y ) throws Exception
	{
		// Reads the private off-screen buffer by reflection, and the mask drops the alpha byte.
		Field f = BaseCanvas.class.getDeclaredField( "buffer" );
		f.setAccessible( true );
		int[] rgb = new int[1];
		((Image) f.get( canvas )).getRGB( rgb, 0, 1, x, y, 1, 1 );
		return rgb[0] & 0xffffff;
	}
	
	/** 删除保存的纪录并重新读入 */
	static void clearRecords()
	{
		try{
			// Deletion fails when there is no store yet, and that failure is ignored.
			RecordStore.deleteRecordStore( "DOODLE" );
		}catch( Exception e ){
		}
		// Clearing scores and going back to the main menu makes the game read its records again;
		// the tests below rely on this to check what was saved.
		GameCanvas.scores = null;
		GameCanvas.setState( GameCanvas.ST_MAIN_MENU );
	}
	
	@Test
	public void startsAtMainMenuWithArrowsAndSoftKeyLabel() throws Exception
	{
		assertTrue( reachedMenu );
		// The selected-row arrow sits at (60, 120 + 8) and is yellow.
		assertEquals( 0xffff00, pixel( 60, 128 ) );
		// Gray only in the lower-left corner, where the soft-key label is shown, and not in the
		// lower-right.
		assertEquals( 0x7f7f7f, pixel( 10, 315 ) );
		assertNotEquals( 0x7f7f7f, pixel( 230, 315 ) );
	}
	
	@Test
	public void menuChoicesReachTheirStates()
	{
		// Down moves to the second entry, scores, and -5 chooses it.
		keys( -2, -5 );
		assertEquals( GameCanvas.ST_SCORE, GameCanvas.state );
		keys( -7, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5 );
		assertEquals( GameCanvas.ST_COPYRIGHT, GameCanvas.state );
		toMenu();
		// Up then down returns to the first entry, and -6 chooses it.
		keys( -1, -2, -6 );
		assertEquals( GameCanvas.ST_PLAYING, GameCanvas.state );
	}
	
	@Test
	public void musicItemTurnsTheTuneOffAndOn() throws Exception
	{
		Player tune = GameCanvas.titleMusic.player;
		assertEquals( Player.STARTED, tune.getState() );
		// Two downs reach the music entry, which exists only with Options.enabled set; choosing it
		// turns the tune off.
		keys( -2, -2, -5 );
		assertFalse( GameCanvas.musicEnabled );
		assertNotEquals( Player.STARTED, tune.getState() );
		pauseAndResume();
		// The tune stays stopped after a pause and resume, so resuming follows musicEnabled.
		assertNotEquals( Player.STARTED, tune.getState() );
		// The selection is still on the music entry, so -5 turns the tune back on.
		keys( -5 );
		assertTrue( GameCanvas.musicEnabled );
		assertEquals( Player.STARTED, tune.getState() );
	}
	
	/** 手机暂停再恢复MIDlet，然后停下帧线程 */
	static void pauseAndResume() throws InterruptedException
	{
		// pauseApp hides the canvas, so startApp's showNotify runs onResume and starts a new frame
		// thread, which is then stopped again.
		GameMIDlet.instance.pauseApp();
		GameMIDlet.instance.startApp();
		canvas.hideNotify();
		Thread.sleep( 150 );
	}
	
	/** 开始游戏并进入子状态3 */
	static Stage play()
	{
		GameCanvas.setState( GameCanvas.ST_PLAYING );
		// Any key leaves the waiting sub-state 0; the frame drawn after it must leave the game in
		// sub-state 3.
		keys( Canvas.KEY_NUM1 );
		assertEquals( 3, GameCanvas.state >> 16 );
		return GameScene.stage;
	}
	
	@Test
	public void runPlayedToGameOverRecordsItsScoreAndRestarts()
	{
		clearRecords();
		Stage stage = play();
		// A strong upward speed carries the player above TOP, so the stage scrolls and the score
		// grows.
		stage.player.vy = -30;
		for( int i = 0; i < 30; i++ ){
			canvas.drawFrame();
		}
		int score = stage.score;
		assertTrue( score > 0 );
		// Platforms moved off to the left can never overlap the player, so he falls past BOTTOM.
		for( int i = 0; i < stage.platformX.length; i++ ){
			stage.platformX[i] = -1000;
		}
		for( int i = 0; i < 200 && GameCanvas.state >> 16 == 3; i++ ){
			canvas.drawFrame();
		}
		assertEquals( 4, GameCanvas.state >> 16 );
		// With records cleared, the run's score becomes the best entry on page 0.
		assertEquals( score, GameCanvas.scores[0][0] );
		GameCanvas.scores = null;
		// Reloading from storage must give the same best score, which shows insertRecord saved it.
		toMenu();
		assertEquals( score, GameCanvas.scores[0][0] );
		
		GameCanvas.setState( GameCanvas.ST_PLAYING );
		keys( Canvas.KEY_NUM1 );
		GameCanvas.setSubState( 4 );
		// On the game-over screen -5 starts a new run at score 0, and -7 goes back to the main
		// menu.
		keys( -5 );
		assertEquals( 3, GameCanvas.state >> 16 );
		assertEquals( 0, GameScene.stage.score );
		GameCanvas.setSubState( 4 );
		keys( -7 );
		assertEquals( GameCanvas.ST_MAIN_MENU, GameCanvas.state );
	}
	
	@Test
	public void reachingTheLevelScoreStartsTheNextLevel()
	{
		Stage stage = play();
		// One point below level 1's end score. The player at y 100 with vy 0 moves to 101 after
		// gravity, which is 19 above TOP, so the score passes the end score in one frame.
		stage.score = LevelTable.levels[0][0] - 1;
		stage.player.y = 100;
		stage.player.vy = 0;
		canvas.drawFrame();
		assertEquals( 2, stage.level );
		// Level 2 lays out as many platforms as its row's platform column.
		assertEquals( LevelTable.levels[1][1], stage.platformY.length );
	}
	
	@Test
	public void rightMovesThePlayerRightAndLeftMovesHimLeft()
	{
		Stage stage = play();
		stage.player.x = 100;
		// -4 must move the player right and KEY_NUM4 must move him left, each by SPEED in one
		// frame.
		keys( -4 );
		assertTrue( stage.player.x > 100 );
		stage.player.x = 100;
		keys( Canvas.KEY_NUM4 );
		assertTrue( stage.player.x < 100 );
	}
	
	@Test
	public void playMenuStopsAndContinuesPlay()
	{
		Stage stage = play();
		// -7 opens the play menu in sub-state 2, where the stage does not update, so the player's
		// y does not change over a frame.
		keys( -7 );
		assertEquals( 2, GameCanvas.state >> 16 );
		int y = stage.player.y;
		keys( Canvas.KEY_NUM1 );
		assertEquals( y, stage.player.y );
		keys( -5 );
		assertEquals( 3, GameCanvas.state >> 16 );
		// Reopens the menu, moves down to the back-to-menu entry and chooses it.
		keys( -7, -2, -5 );
		assertEquals( GameCanvas.ST_MAIN_MENU, GameCanvas.state );
	}
	
	@Test
	public void insertRecordKeepsEachPageBestFirst() throws Exception
	{
		// Reaches the private name table by reflection so the test can check that names move with
		// their scores.
		Field f = GameCanvas.class.getDeclaredField( "scoreNames" );
		f.setAccessible( true );
		String[] names = ((String[][]) f.get( null ))[0];
		System.arraycopy( new String[]{"1", "2", "3", "4"}, 0, names, 0, 4 );
		GameCanvas.scores[0] = new int[]{900, 700, 500, 300};
		// 600 goes in at index 2, between 700 and 500; 300 drops off, the names below shift down
		// and the new slot has no name.
		assertEquals( 2, GameCanvas.insertRecord( 0, 600 ) );
		assertArrayEquals( new int[]{900, 700, 600, 500}, GameCanvas.scores[0] );
		assertArrayEquals( new String[]{"1", "2", null, "3"}, names );
		// A tie with 700 is placed below the existing 700, at index 2 again; 500 is now lower than
		// all four entries, so it is refused with -1.
		assertEquals( 2, GameCanvas.insertRecord( 0, 700 ) );
		assertEquals( -1, GameCanvas.insertRecord( 0, 500 ) );
		GameCanvas.scores = null;
		toMenu();
		// After the reload the pages match the last inserts, so every insert was saved.
		assertArrayEquals( new int[]{900, 700, 700, 600}, GameCanvas.scores[0] );
	}
	
	@Test
	public void demoScreenDrawsAndGoesBackToTheMenu()
	{
		GameCanvas.setState( GameCanvas.ST_DEMO );
		canvas.drawFrame();
		keys( -7 );
		assertEquals( GameCanvas.ST_MAIN_MENU, GameCanvas.state );
	}
	
	@Test
	public void noRecordGivesEmptyTables()
	{
		clearRecords();
		// With no stored record, page 2 is four zeros.
		assertArrayEquals( new int[4], GameCanvas.scores[2] );
	}
	
	@Test
	public void exitPromptAnswers()
	{
		request = null;
		destroyed = false;
		GameCanvas.setState( GameCanvas.ST_COPYRIGHT );
		keys( Canvas.KEY_NUM5, -5 );
		assertFalse( destroyed );
		// -7 exits without a platform request; -6 asks for an http URL and then exits.
		keys( -7 );
		assertTrue( destroyed );
		assertNull( request );
		destroyed = false;
		keys( -6 );
		assertTrue( destroyed );
		assertTrue( request.startsWith( "http://" ) );
	}
	
	@Test
	public void resumeDuringPlayOpensThePlayMenu() throws Exception
	{
		play();
		// A pause and resume during play leave the game in sub-state 2 with the play menu open.
		pauseAndResume();
		assertEquals( 2, GameCanvas.state >> 16 );
		assertTrue( GameCanvas.playMenu.active );
	}
	
	@Test
	public void touchOnTheRightLabelIsTheRightSoftKey()
	{
		GameCanvas.setState( GameCanvas.ST_SCORE );
		// The point (220, 310) is in the bottom strip at x >= 180, so TouchInput sends -7, which
		// leaves the score screen.
		canvas.pointerPressed( 220, 310 );
		canvas.pointerReleased( 220, 310 );
		assertEquals( GameCanvas.ST_MAIN_MENU, GameCanvas.state );
	}
}
