/*
 * Reads and writes big-endian ints and one-byte-length strings at a single position in a byte
 * array, either read fully from a stream or supplied for writing. Also holds the helpers that
 * build sprites from ImageCache tiles.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import engine.ImageCache;
import engine.Sprite;
import engine.TileSet;

/**
 * 数据流：从字节数组读写int和字符串（高位在前）
 */
public class DataStream {
	private byte[] data;
	
	/** 读写的位置 */
	private int pos;
	
	/**
	 * 一次读入整个流
	 */
	public DataStream( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		int n;
		// Stops when read returns -1 at the end of the stream, or 0.
		while( (n = in.read( buf )) > 0 ){
			out.write( buf, 0, n );
		}
		data = out.toByteArray();
	}
	
	/**
	 * 写入data
	 */
	public DataStream( byte[] data )
	{
		this.data = data;
	}
	
	public int readInt()
	{
		int v = 0;
		for( int i = 0; i < 4; i++ ){
			// Masking with 0xff stops sign extension: bytes 00 00 01 02 give 258, and bytes FF FF
			// FF FE give -2.
			v = (v << 8) | (data[pos++] & 0xff);
		}
		return v;
	}
	
	/**
	 * 读一个长度(1字节)和它的字节
	 */
	public String readString()
	{
		// The length is 0 to 255, and the bytes are decoded with the platform's default encoding.
		int n = data[pos++] & 0xff;
		pos += n;
		return new String( data, pos - n, n );
	}
	
	public void writeInt( int v )
	{
		for( int i = 24; i >= 0; i -= 8 ){
			// Writes the high byte first, the order readInt expects.
			data[pos++] = (byte) (v >> i);
		}
	}
	
	/**
	 * 写一个长度(1字节)
	 */
	public void writeLength( int n )
	{
		// Keeps only the low 8 bits, so a length of 256 is written as 0.
		data[pos++] = (byte) n;
	}
	
	public void writeBytes( byte[] b, int off, int len )
	{
		// data must have len free bytes at pos, or arraycopy throws.
		System.arraycopy( b, off, data, pos, len );
		pos += len;
	}
	
	/**
	 * 载入精灵，失败时返回null
	 */
	public static Sprite loadSprite( String data, String[] images )
	{
		try{
			return createSprite( ImageCache.loadTiles( data, images ) );
		}catch( Exception e ){
			// Wraps ImageCache's failure so callers only need a null check.
			return null;
		}
	}
	
	public static Sprite createSprite( TileSet tiles )
	{
		return new Sprite( tiles );
	}
}
