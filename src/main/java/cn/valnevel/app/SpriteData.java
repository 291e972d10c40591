/*
 * Sprite resources indexed by state number: each non-null row holds a data file and then its
 * image, and a null row means that index has no sprite.
 */
package cn.valnevel.app;

/**
 * 精灵资源表：每行是数据文件和它的图片；行4、5、7与使用它的状态相同，行8是演示画面的
 */
public class SpriteData {
	public static final String[][] files = {
		null, null, null, null,
		// 4 主菜单背景
		{"/bg.bmp", "/menu.png"},
		// 5 游戏背景
		{"/bg.bmp", "/play.png"},
		null,
		// 7 成绩画面背景
		{"/bg.bmp", "/score.png"},
		// 8 演示画面背景
		{"/bg.bmp", "/play.png"},
	};
}
