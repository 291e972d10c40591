/*
 * Runs a jumping level. Platforms come from the LevelTable row for the current level, the player
 * falls under gravity and bounces on platforms, and climbing above TOP scrolls the platforms down
 * and adds the distance to score. Reaching the row's end score moves to the next level and lays
 * new platforms; dropping below BOTTOM records the score and sets sub-state 4. start must run
 * before update or paint, because those use player and the platform arrays.
 */
package cn.valnevel.app;

import engine.MathUtil;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡：玩家在踏板上向上跳，屏幕随他上升，上升的高度就是分数
 */
public class Stage implements LevelTable {
	// LevelTable中用到的列
	/** 结束本关的分数 */
	private static final int COL_END_SCORE = 0;
	/** 本关的踏板数 */
	private static final int COL_PLATFORMS = 1;
	/** 场地宽度 */
	private static final int COL_WIDTH = 12;
	
	private static final int PLATFORM_W = 40, PLATFORM_H = 6;
	/**
	 * Per frame: vy grows by 1, a bounce sets vy to -14, and sideways movement is 3 pixels.
	 */
	private static final int GRAVITY = 1, JUMP = -14, SPEED = 3;
	/** 玩家高过TOP时屏幕上升，低过BOTTOM时失败 */
	private static final int TOP = 120, BOTTOM = 320;
	
	/** 当前关卡，从1开始 */
	int level;
	
	int score;
	
	Player player;
	
	/** 踏板的位置 */
	int[] platformX, platformY;
	
	/** 场地宽度 */
	private int width;
	
	/**
	 * 从第1关、0分开始，玩家站在最下面的踏板上
	 */
	public void start( Player player )
	{
		this.player = player;
		level = 1;
		score = 0;
		layPlatforms();
		// Centers the player on platform 0: (40 - 16) / 2 = 12 pixels in from its left edge,
		// standing on its top.
		player.x = platformX[0] + (PLATFORM_W - Player.SIZE) / 2;
		player.y = platformY[0] - Player.SIZE;
	}
	
	public void stop()
	{
		player = null;
	}
	
	/** 本关的数据，80关之后一直用第80关的 */
	private int[] row()
	{
		// A level beyond the table keeps using the last row; level 1 reads index 0.
		return levels[Math.min( level, levels.length ) - 1];
	}
	
	/**
	 * 把本关的踏板均匀地铺满屏幕
	 */
	private void layPlatforms()
	{
		int[] row = row();
		width = row[COL_WIDTH];
		int n = row[COL_PLATFORMS];
		platformX = new int[n];
		platformY = new int[n];
		for( int i = 0; i < n; i++ ){
			// Upper bound width - 40 keeps each platform fully inside the field.
			platformX[i] = MathUtil.random( 0, width - PLATFORM_W );
			// Spaces the platforms BOTTOM / n apart, starting 10 pixels above BOTTOM; for n = 10
			// they are at 310, 278, 246 and so on up the screen.
			platformY[i] = BOTTOM - 10 - i * BOTTOM / n;
		}
	}
	
	/**
	 * 每帧更新：左右移动、下落和起跳、屏幕上升、过关和失败
	 */
	public void update()
	{
		Player p = player;
		// moveDirection为-1向右，1向左，0不动
		p.x = (p.x - GameScene.moveDirection * SPEED + width) % width;
		
		// Feet are taken before the move, so a landing needs the feet to cross a platform top
		// during this frame rather than merely touch it.
		int feet = p.y + Player.SIZE;
		p.vy += GRAVITY;
		p.y += p.vy;
		// Checked only while falling; a landing sets vy negative, which also ends the loop.
		for( int i = 0; p.vy > 0 && i < platformY.length; i++ ){
			if( feet <= platformY[i] && p.y + Player.SIZE >= platformY[i] && p.x + Player.SIZE > platformX[i] && p.x < platformX[i] + PLATFORM_W ){
				p.y = platformY[i] - Player.SIZE;
				p.vy = JUMP;
			}
		}
		
		// Climbing above TOP holds the player at TOP and scrolls the world instead: at p.y = 110,
		// d = 10 is added to score and to every platform y.
		if( p.y < TOP ){
			int d = TOP - p.y;
			p.y = TOP;
			score += d;
			for( int i = 0; i < platformY.length; i++ ){
				platformY[i] += d;
				// A platform pushed below BOTTOM comes back 320 pixels higher with a new random x,
				// so the platform count stays fixed.
				if( platformY[i] > BOTTOM ){
					platformY[i] -= BOTTOM;
					platformX[i] = MathUtil.random( 0, width - PLATFORM_W );
				}
			}
			// A new level lays all of its platforms again from its own row, replacing the scrolled
			// ones.
			if( score >= row()[COL_END_SCORE] ){
				level++;
				layPlatforms();
			}
		}
		
		if( p.y > BOTTOM ){
			// The score goes into record page 0 before the game-over sub-state is set.
			GameCanvas.insertRecord( 0, score );
			GameCanvas.setSubState( 4 );
		}
	}
	
	public void paint( Graphics g )
	{
		g.setColor( 0x008000 );
		for( int i = 0; i < platformY.length; i++ ){
			g.fillRect( platformX[i], platformY[i], PLATFORM_W, PLATFORM_H );
		}
		g.setColor( 0xf26521 );
		g.fillRect( player.x, player.y, Player.SIZE, Player.SIZE );
	}
}
