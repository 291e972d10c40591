package engine;

import javax.microedition.lcdui.Image;

/**
 * 精灵数据：图片、帧和动画
 */
public class TileSet {
	/** 图片 */
	Image[] images;
	
	/** 每帧：图片下标, 图片中的x, y, 宽, 高, 相对精灵位置的x, y偏移 */
	int[][] frames;
	
	/** 每个动画的帧下标序列 */
	int[][] animations;
}
