/*
 * Holds the player square's position and vertical speed; Stage reads and changes these fields on
 * every update.
 */
package cn.valnevel.app;

/**
 * 玩家：位置和下落速度，由Stage移动
 */
public class Player {
	/** 边长 */
	static final int SIZE = 16;
	
	int x, y, vy;
}
