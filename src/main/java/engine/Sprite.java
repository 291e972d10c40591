/*
 * Plays a TileSet animation. setAnimation picks an animation and loop count, update steps one
 * frame and handles looping, and paint draws the current frame's image region at the position plus
 * the frame offset.
 */
package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵：按动画播放TileSet中的帧
 */
public class Sprite {
	private TileSet tiles;
	
	/** 当前动画和它的第几帧 */
	private int animation, frame;
	
	/** 剩余的循环次数，-1为无限循环 */
	private int loops;
	
	private int x, y;
	
	public Sprite( TileSet tiles )
	{
		this.tiles = tiles;
	}
	
	public Image getImage()
	{
		return tiles.images[0];
	}
	
	/**
	 * 设置动画
	 * 
	 * @param loops
	 *            循环次数，-1为无限循环
	 */
	public void setAnimation( int animation, int loops )
	{
		this.animation = animation;
		this.loops = loops;
		frame = 0;
	}
	
	/**
	 * 前进一帧，动画结束时停在最后一帧
	 */
	public void update()
	{
		// With loops 0 the sprite stops on the last frame; positive loops count down on each wrap;
		// -1 is never decremented, so it repeats forever. Example with 3 frames and loops 1:
		// frames 0, 1, 2, then back to 0 with loops 0, then 1, 2, where it stays.
		if( ++frame >= tiles.animations[animation].length ){
			if( loops == 0 ){
				frame--;
			}else{
				frame = 0;
				if( loops > 0 ){
					loops--;
				}
			}
		}
	}
	
	public void setPosition( int x, int y )
	{
		this.x = x;
		this.y = y;
	}
	
	public void paint( Graphics g )
	{
		int[] f = tiles.frames[tiles.animations[animation][frame]];
		// Frame values: f[0] image index, f[1] to f[4] source x, y, width and height, f[5] and
		// f[6] offset from the sprite position.
		g.drawRegion( tiles.images[f[0]], f[1], f[2], f[3], f[4], 0, x + f[5], y + f[6], Graphics.TOP | Graphics.LEFT );
	}
	
	/**
	 * 返回动画某帧相对精灵位置的矩形 {x1, y1, x2, y2}
	 */
	public int[] getFrameRect( int animation, int frame )
	{
		int[] f = tiles.frames[tiles.animations[animation][frame]];
		// Right and bottom edges are the offset plus the width and height: offset (2, 3) with size
		// 10x8 gives {2, 3, 12, 11}.
		return new int[]{f[5], f[6], f[5] + f[3], f[6] + f[4]};
	}
}
