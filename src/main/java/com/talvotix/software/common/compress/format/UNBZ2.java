/*
 * Decompresses a single bzip2 file into a chosen folder and returns a one-element list naming the
 * output file. The output name comes from stripping the bzip2 suffix, and the bytes are streamed
 * through a 4096-byte buffer. Read or write errors are logged rather than thrown, and the partly
 * written output is deleted.
 */
package com.talvotix.software.common.compress.format;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2Utils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UNBZ2 {

    private static final Log log = LogFactory.getLog(UNBZ2.class);

    @SneakyThrows
    public static List unzip(File src, File outFolder) {
        log.debug("Uncompressing from BZ2: " + src);

        List files = new ArrayList();
        FileOutputStream out = null;
        BZip2CompressorInputStream bzip2In = null;
        FileInputStream fin = null;
        BufferedInputStream in = null;
        // BZip2Utils maps a.txt.bz2 to a.txt and x.tbz2 to x.tar.
        String filename = BZip2Utils.getUncompressedFilename(src.getName());
        log.debug("uncompressedFilename: " + filename);
        File dest = new File(outFolder, filename);
        // The destination is added before any bytes are read, so the list names it even when the
        // catch path returns early.
        files.add(dest);
        log.debug("Will be un-bz2 into: " + dest);

        try {
            fin = new FileInputStream(src);
            in = new BufferedInputStream(fin);
            out = new FileOutputStream(dest);
            bzip2In = new BZip2CompressorInputStream(in);
            final byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = bzip2In.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            log.error("Error: ", ex);
            // Closes and removes the partial output, if any, before the early return.
            IOUtils.closeQuietly(out);
            FileUtils.deleteQuietly(dest);
            return files;
        } finally {
            log.debug("File: " + dest.length());
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fin);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(bzip2In);
        }

        return files;
    }

}
