/*
 * Draws a string with a glyph sprite, one animation per character of chars, in fixed-width cells.
 * paint shifts the start point to honor the anchor, then draws each known character.
 */
package ui;

import javax.microedition.lcdui.Graphics;

import engine.ImageCache;
import engine.Sprite;
import util.DataStream;

/**
 * 图片文字：数据文件的动画i是chars中第i个字符的字模
 */
public class ImageText {
	private Sprite glyphs;
	
	private String chars;
	
	/** 字间距和每个字的宽、高 */
	private int spacing, width, height;
	
	private String text = "";
	
	public ImageText( String data, String image, String chars, int spacing, int w, int h )
	{
		// Loads through ImageCache, so a bad data file throws instead of leaving glyphs null.
		glyphs = DataStream.createSprite( ImageCache.loadTiles( data, new String[]{image} ) );
		this.chars = chars;
		this.spacing = spacing;
		width = w;
		height = h;
	}
	
	public void setText( String text )
	{
		this.text = text;
	}
	
	/**
	 * 按anchor对齐绘制文字，字模中没有的字符跳过
	 */
	public void paint( Graphics g, int x, int y, int anchor )
	{
		// Each character takes width + spacing pixels, including the last one.
		int step = width + spacing;
		if( (anchor & Graphics.HCENTER) != 0 ){
			// Centering subtracts half the total run: 5 characters with width 8 and spacing 2 give
			// step 10 and x -= 25.
			x -= text.length() * step / 2;
		}else if( (anchor & Graphics.RIGHT) != 0 ){
			x -= text.length() * step;
		}
		if( (anchor & Graphics.VCENTER) != 0 ){
			y -= height / 2;
		}else if( (anchor & Graphics.BOTTOM) != 0 ){
			y -= height;
		}
		for( int i = 0; i < text.length(); i++, x += step ){
			// A character not found in chars is skipped, but x still advances, leaving a blank
			// cell.
			int c = chars.indexOf( text.charAt( i ) );
			if( c >= 0 ){
				// setAnimation resets the frame to 0, so the first frame of each glyph is drawn.
				glyphs.setAnimation( c, -1 );
				glyphs.setPosition( x, y );
				glyphs.paint( g );
			}
		}
	}
	
	public void release()
	{
		// Drops the glyph image from the cache without forcing a collection.
		ImageCache.release( glyphs.getImage(), true, false );
	}
}
