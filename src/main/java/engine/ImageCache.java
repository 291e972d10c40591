/*
 * Loads images once per resource name and builds TileSets from binary sprite data files plus their
 * images. loadTiles fills all three TileSet arrays or throws; release can drop an image from the
 * cache so it can be collected.
 */
package engine;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import util.DataStream;

/**
 * 图片缓存
 */
public class ImageCache {
	/** 资源名到图片 */
	private static Hashtable images = new Hashtable();
	
	/**
	 * 载入图片，已载入的直接返回
	 */
	private static Image load( String name ) throws java.io.IOException
	{
		// Cache hit returns the same Image object, so every sprite sharing a file shares one
		// image.
		Image image = (Image) images.get( name );
		if( image == null ){
			image = Image.createImage( name );
			images.put( name, image );
		}
		return image;
	}
	
	/**
	 * 载入精灵数据文件和它的图片。
	 * 数据文件由int组成：帧数，每帧7个值(见TileSet.frames)；动画数，每个动画的帧数和帧下标。
	 */
	public static TileSet loadTiles( String data, String[] images )
	{
		// Images load first, so a missing image fails before the data file is read.
		TileSet tiles = new TileSet();
		try{
			tiles.images = new Image[images.length];
			for( int i = 0; i < images.length; i++ ){
				tiles.images[i] = load( images[i] );
			}
			DataStream in = new DataStream( ImageCache.class.getResourceAsStream( data ) );
			// The data file starts with a frame count, followed by 7 ints per frame: a count of 2
			// means 14 more ints before the animation count.
			tiles.frames = new int[in.readInt()][7];
			for( int i = 0; i < tiles.frames.length; i++ ){
				for( int j = 0; j < 7; j++ ){
					tiles.frames[i][j] = in.readInt();
				}
			}
			tiles.animations = new int[in.readInt()][];
			for( int i = 0; i < tiles.animations.length; i++ ){
				// Each animation is its own length and then that many frame indexes into frames.
				tiles.animations[i] = new int[in.readInt()];
				for( int j = 0; j < tiles.animations[i].length; j++ ){
					tiles.animations[i][j] = in.readInt();
				}
			}
		}catch( Exception e ){
			// Any failure, such as a missing resource or a short file, becomes an unchecked
			// exception that names the data file; DataStream.loadSprite turns it into null.
			throw new RuntimeException( data + ": " + e );
		}
		return tiles;
	}
	
	/**
	 * 从缓存中释放图片
	 * 
	 * @param remove
	 *            从缓存中移除
	 * @param collect
	 *            立刻回收内存
	 */
	public static void release( Image image, boolean remove, boolean collect )
	{
		if( remove ){
			// Matches by identity, so every name that maps to this exact Image is removed.
			for( Enumeration e = images.keys(); e.hasMoreElements(); ){
				Object key = e.nextElement();
				if( images.get( key ) == image ){
					images.remove( key );
				}
			}
		}
		if( collect ){
			// Asks for a collection at once, so freed image memory can be reused before the next
			// load.
			System.gc();
		}
	}
}
