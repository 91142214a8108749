package com.talvotix.software.common.compress;

import com.talvotix.software.common.StringHelper;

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
            // Null input throws here; null is returned only when the encoding lookup fails.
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
        // finish() tells the Deflater no more input follows; only then does finished() become true
        // and end the loop.
        d.finish();

        byte[] b = new byte[1024];
        int count;
        // Sized to the input as a first guess; the stream grows if compressed output is larger, as
        // it can be for short or random data.
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        while (!d.finished()) {
            count = d.deflate(b);
            out.write(b, 0, count);
        }
        try {
            out.close();
        } catch (final IOException e) {
            // ignore
        }
      

        byte[] retval = out.toByteArray();
        // end() frees native zlib memory; the Deflater must not be used afterwards.
        d.end();
        return retval;
    }
    
    /**
     * de-compress to bytes
     * @param in{@link types#byte[]}
     * @return{@link types#byte[]} de-compressed bytes
     */
    public static byte[] decompressAsBytes(final byte[] in) {
        if (null == in) {
            return null;
        }
        
        // Create the decoder and initialize its input.
        Inflater d = new Inflater();
        d.setInput(in);

        byte[] b = new byte[1024];
        int count;
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        // finished() turns true only when the end of the compressed stream is reached.
        while (!d.finished()) {
            try {
                count = d.inflate(b);
                out.write(b, 0, count);
                // A chunk with no output while the Inflater wants more input or a preset
                // dictionary means the data is truncated or needs a dictionary; looping on would
                // never progress.
                if (count == 0 && (d.needsInput() || d.needsDictionary())) {
                    break;
                }
            } catch (DataFormatException e) {
                // Corrupt data ends decoding silently; the bytes inflated before the error are
                // still returned.
                break;
            } 
            
        }
        try {
            out.close();
        } catch (final IOException e) {
            // ignore
        }
        
        byte[] retval = out.toByteArray();
        // Releases native memory held by the Inflater.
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
        if (null == in) {
            return null;
        }
        
        String retval = null;
        
        // Never null here, because null input returned above; partial output from damaged input is
        // decoded as it is.
        byte[] bytes = ZIPHelper.decompressAsBytes(in);
        try {
            retval = new String(bytes, StringHelper.UTF_8);
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        }
        return retval;
    }    
}
