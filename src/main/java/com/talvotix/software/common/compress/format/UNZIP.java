/*
 * Unpacks zip archives with java.util.zip. extract writes into the caller's directory. uncompress
 * writes into a fresh random subfolder and then lists every file found there. Each entry is
 * checked against the target with isInside, its parent folders are made, and its bytes are copied
 * by extractFile. Cancellation is polled between entries and between buffer reads, so a cancelled
 * run can leave a partly written last file. Errors are logged, not thrown.
 */
package com.talvotix.software.common.compress.format;

import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UNZIP {

    private static final Log log = LogFactory.getLog(UNZIP.class);
    private static final int BUFFER_SIZE = 4096;

    @SneakyThrows
    public static List uncompress(File in, File outDir, CancellationEvent cancellationEvent, ProgressCallback cb) {
        log.debug("Uncompress ZIP: " + in);

        File unzipDir = new File(outDir, UUID.randomUUID().toString());
        FileUtils.forceMkdir(unzipDir);
        extract(in, unzipDir, cancellationEvent, cb);

        // A null extension filter with recursion returns every regular file at any depth;
        // directories are not included.
        final Collection collection = FileUtils.listFiles(unzipDir, null, true);
        final ArrayList arrayList = new ArrayList(collection);

        return arrayList;
    }

    public static void extract(File in, File outDir, CancellationEvent event, ProgressCallback cb) {
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(new FileInputStream(in));
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null && event.isNotCancelled()) {
                String fileName = ze.getName();

                // An entry that resolves to outDir itself, such as ./, passes this check and is
                // then only made as a directory.
                if (!isInside(outDir, new File(outDir, fileName))) {
                    log.warn("Skipping entry outside of target directory: " + fileName);
                    continue;
                }

                if (ze.isDirectory()) {
                    mkdirs(outDir, fileName);
                    continue;
                }

                // ensure that the path is present
                String path = dirpart(fileName);
                if (path != null) {
                    mkdirs(outDir, path);
                }

                extractFile(zis, outDir, fileName, event, cb);
                // closeEntry skips any unread bytes of the entry, which matters when extractFile
                // stopped early on cancellation.
                zis.closeEntry();

                if (event.isCancelled()) {
                    return;
                }
            }
        } catch (IOException e) {
            log.error("Error: ", e);
        } finally {
            IOUtils.closeQuietly(zis);
        }
    }

    private static void extractFile(ZipInputStream zis, File outDir, String fileName, CancellationEvent event, ProgressCallback cb) {
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(new File(outDir, fileName)));
            int len;
            while ((len = zis.read(buffer)) != -1 && event.isNotCancelled()) {
                bos.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            log.error("Error: ", ex);
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }



    private static void mkdirs(File outDir, String path) {
        File d = new File(outDir, path);
        if (!d.exists()) {
            d.mkdirs();
        }
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    // zip entry names always use '/' as separator
    private static String dirpart(String name) {
        int s = name.lastIndexOf('/');
        return s == -1 ? null : name.substring(0, s);
    }

}
