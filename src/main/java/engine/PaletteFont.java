/*
 * Draws outlined text with the platform's bold system font. The palette holds (text, outline)
 * color pairs; setColor picks a pair by its text color, and drawString draws the outline color
 * four times around the text and then the text color on top. load must run first to set the font.
 */
package engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 调色板字体
 * 调色板每两个颜色一组：文字颜色和描边颜色。
 * 字模图片缺失（美术占位），文字用手机字体按所选的一组颜色描边绘制。
 */
public class PaletteFont {
	/** 调色板 */
	private int[] palette;
	
	/** 当前颜色组的下标 */
	private int pair;
	
	/** 手机字体 */
	private Font font;
	
	public PaletteFont( String image, int[] palette )
	{
		this.palette = palette;
	}
	
	/**
	 * 载入字体
	 */
	public void load()
	{
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	}
	
	/**
	 * 选择文字颜色为color的一组颜色
	 */
	public void setColor( int color )
	{
		// Steps over text colors only; a color that is not in the palette leaves the previous pair
		// selected.
		for( int i = 0; i < palette.length; i += 2 ){
			if( palette[i] == color ){
				pair = i;
				return;
			}
		}
	}
	
	/**
	 * 绘制描边文字
	 */
	public void drawString( Graphics g, String s, int x, int y, int anchor )
	{
		g.setFont( font );
		g.setColor( palette[pair + 1] );
		for( int i = 0; i < 4; i++ ){
			// Java's remainder keeps the sign, so i = 0 to 3 give offsets (-1, 0), (0, -1), (1, 0)
			// and (0, 1): one pixel left, up, right and down.
			g.drawString( s, x + (i - 1) % 2, y + (i - 2) % 2, anchor );
		}
		g.setColor( palette[pair] );
		g.drawString( s, x, y, anchor );
	}
}
