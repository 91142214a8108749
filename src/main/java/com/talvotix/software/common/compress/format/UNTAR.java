/*
 * Unpacks a plain, uncompressed tar archive into a given directory and returns the directories and
 * files it handled, in archive order. Each entry's path is resolved against the target and checked
 * by isInside before anything is written. Errors are logged and end the walk, including the
 * IllegalStateException for a directory that cannot be made. The list then holds the entries
 * processed so far.
 */
package com.talvotix.software.common.compress.format;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UNTAR {

    private static final Log log = LogFactory.getLog(UNTAR.class);

    public static List decompress(File in, File outDir) {
        log.info(String.format("Untaring %s to dir %s.", in.getAbsolutePath(), outDir.getAbsolutePath()));

        final List untaredFiles = new LinkedList();
        FileInputStream is = null;
        TarArchiveInputStream tarInputStream = null;
        try {
            is = new FileInputStream(in);
            // The tar format is requested by name rather than detected, so the input must already
            // be an uncompressed tar stream.
            tarInputStream = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", is);
            TarArchiveEntry entry = null;
            while ((entry = tarInputStream.getNextEntry()) != null) {
                final File outputFile = new File(outDir, entry.getName());
                if (!isInside(outDir, outputFile)) {
                    log.warn(String.format("Skipping entry outside of target directory: %s.", entry.getName()));
                    continue;
                }
                if (entry.isDirectory()) {
                    log.info(String.format("Attempting to write output directory %s.", outputFile.getAbsolutePath()));
                    if (!outputFile.exists()) {
                        log.info(String.format("Attempting to create output directory %s.", outputFile.getAbsolutePath()));
                        if (!outputFile.mkdirs()) {
                            throw new IllegalStateException(String.format("Couldn't create directory %s.", outputFile.getAbsolutePath()));
                        }
                    }
                } else {
                    log.info(String.format("Creating output file %s.", outputFile.getAbsolutePath()));
                    final FileOutputStream outputFileStream = new FileOutputStream(outputFile);
                    try {
                        // Reading from tarInputStream yields only the current entry's bytes, so
                        // the next getNextEntry starts at the following header.
                        IOUtils.copy(tarInputStream, outputFileStream);
                    } finally {
                        IOUtils.closeQuietly(outputFileStream);
                    }
                }
                // Directories that already existed are listed too, since this runs for both
                // branches.
                untaredFiles.add(outputFile);
            }
        } catch (Exception ex) {
            log.error("Error in UNTAR: ", ex);
        } finally {
            IOUtils.closeQuietly(tarInputStream);
            IOUtils.closeQuietly(is);
        }
        return untaredFiles;
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Comparing against base plus a separator keeps siblings out: with base /out, /out/a
        // passes but /outside/a fails. The endsWith test handles a base that already ends in a
        // separator, such as the root. Equality admits an entry like ./ that names the target
        // itself.
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

}
