/*
 * Decompresses one gzip file into a chosen folder, reports progress, honours cancellation and
 * returns a list holding the output file. The copy loop stops at end of stream or once the
 * cancellation event fires. The callback gets the running byte total at throttled intervals. After
 * the streams close, a cancelled run deletes the output and returns an empty list.
 */
package com.talvotix.software.common.compress.format;

import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UNGZIP {

    private static final Log log = LogFactory.getLog(UNGZIP.class);

    @SneakyThrows
    public static List ungzip(File src, File outFolder, CancellationEvent cancellationEvent, ProgressCallback cb) {

        List files = new ArrayList();
        FileOutputStream out = null;
        GzipCompressorInputStream gzipIn = null;
        FileInputStream fin = null;
        BufferedInputStream in = null;
        // GzipUtils strips the suffix, e.g. a.tar.gz becomes a.tar and b.tgz becomes b.tar.
        File dest = new File(outFolder, GzipUtils.getUncompressedFilename(src.getName()));
        files.add(dest);
        try {

            fin = new FileInputStream(src);
            in = new BufferedInputStream(fin);
            out = new FileOutputStream(dest);
            gzipIn = new GzipCompressorInputStream(in);
            final byte[] buffer = new byte[4096];
            int n = 0;
            long start = System.currentTimeMillis();
            long size = 0;
            // The read happens before the cancellation check, so a chunk read just as cancellation
            // arrives is dropped rather than written.
            while (-1 != (n = gzipIn.read(buffer)) && cancellationEvent.isNotCancelled()) {
                out.write(buffer, 0, n);
                size += n;
                // report progress at most every 500 ms
                if (System.currentTimeMillis() - start > 500) {
                    // size counts decompressed bytes, so it can exceed the length of the source
                    // file.
                    cb.update(size);
                    start = System.currentTimeMillis();
                }
            }

        } catch (Exception ex) {
            log.error("Error: ", ex);
            FileUtils.forceDelete(dest);
        } finally {
            IOUtils.closeQuietly(fin);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(gzipIn);

        }
        // Checked after the finally so the streams are already closed when the file is deleted.
        if(cancellationEvent.isCancelled()) {
            log.debug("Cancelled uncompressing");
            FileUtils.forceDelete(dest);
            files.clear();
        }

        return files;
    }

}
