package com.talvotix.software.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ZIP compression helper
 */
public final class ZIPHelper {
	private static final Log log = LogFactory.getLog(ZIPHelper.class);
	
	/**
	 * compress a string to bytes
	 * @param in{@link types#String}
	 * @return{@link types#byte[]} compressed bytes
	 */
	public static byte[] compress(final String in) {
		byte[] retval = null;
    	try {
			// A null string throws here; null is returned only when the encoding lookup fails.
			retval = ZIPHelper.compress(in.getBytes(StringHelper.UTF_8));
		} catch (UnsupportedEncodingException e) {
			log.error(e);
		}
    	return retval;
	}
	
	/**
	 * compress a bytes to bytes
	 * @param in{@link types#byte[]}
	 * @return{@link types#byte[]} compressed bytes
	 */
	public static byte[] compress(final byte[] in) {
        // Create the encoder and initialize its input.
        Deflater d = new Deflater();
        d.setLevel(Deflater.BEST_COMPRESSION);
        d.setInput(in);
        // finish() marks the input complete; without it finished() never turns true and the loop
        // below would not end.
        d.finish();

        byte[] b = new byte[1024];
        
        // The input length is only an initial capacity; the stream grows as output is written.
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        while (!d.finished()) {
            int count = d.deflate(b);
            out.write(b, 0, count);
        }
        
        try {
			out.close();
		} catch (IOException e) {
			// ignore
		}      

        byte[] retval = out.toByteArray();
        // Releases the native zlib memory; the Deflater cannot be used after this.
        d.end();
        return retval;
	}
	
	/**
	 * de-compress to bytes
	 * @param in{@link types#byte[]}
	 * @return{@link types#byte[]} de-compressed bytes
	 */
	public static byte[] decompressAsBytes(final byte[] in) {
		if ( null == in ) {
			return null;
		}
		
		// Create the decoder and initialize its input.
        Inflater d = new Inflater();
        d.setInput(in);

        byte[] b = new byte[1024];
        
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        while (!d.finished()) {            
        	try {
        		int count = d.inflate(b);
        		out.write(b, 0, count);
        		// Truncated input or input needing a preset dictionary yields no output and no
        		// progress, so the loop stops and returns what was inflated so far.
        		if (count == 0 && (d.needsInput() || d.needsDictionary())) {
        			break;
        		}
        	} catch (DataFormatException e) {
        		// Corrupt data also stops the loop without an error; the caller receives the
        		// partial output.
        		break;
        	} 
        	
        }
        
        try {
			out.close();
		} catch (IOException e) {
			// ignore
		}
        
        byte[] retval = out.toByteArray();
        d.end();
        return retval;
	}
	
	/**
	 * de-compress to a string
	 * 
	 * @param in{@link types#byte[]}
	 * @return{@link types#String} de-compressed string
	 */
	public static String decompress(final byte[] in) {
		if ( null == in ) {
			return null;
		}
		
		String retval = null;
		
		// Partial output from truncated or corrupt input is decoded as-is, so the string may be
		// cut short.
		byte[] bytes = ZIPHelper.decompressAsBytes(in);
		try {
			retval = new String(bytes, StringHelper.UTF_8);
		} catch (UnsupportedEncodingException e) {
			log.error(e);
		}
		return retval;
	}
}
