/*
 * Keeps one byte record per RMS store name, always at record id 1: load returns it as a stream or
 * null, and save adds or overwrites it.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * 纪录存储：每个名字一条RMS纪录
 */
public class RecordStorage {
	/**
	 * 读出纪录，没有时返回null
	 */
	public static InputStream load( String name )
	{
		try{
			RecordStore rs = RecordStore.openRecordStore( name, false );
			// The first record added to a store gets id 1, which is the only id this class uses.
			byte[] data = rs.getRecord( 1 );
			rs.closeRecordStore();
			return new ByteArrayInputStream( data );
		}catch( Exception e ){
			// A missing store or any other failure gives null rather than an exception.
			return null;
		}
	}
	
	/**
	 * 保存纪录，替换原有的
	 */
	public static void save( String name, byte[] data ) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore( name, true );
		// An empty store gets the data as its first record, id 1; otherwise record 1 is
		// overwritten.
		if( rs.getNumRecords() == 0 ){
			rs.addRecord( data, 0, data.length );
		}else{
			rs.setRecord( 1, data, 0, data.length );
		}
		rs.closeRecordStore();
	}
}
