/*
 * Unpacks a 7z archive with Commons Compress into the Java temp directory and returns the regular
 * files it wrote. Entries are read in archive order. Each file's bytes are copied straight from
 * the archive to disk.
 */
package com.talvotix.software.common.compress.format;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UN7Z {

    private static final Log log = LogFactory.getLog(UN7Z.class);

    /**
     * Extracts the entries of the .7z archive into the system temp dir, as UNXZ does, and returns
     * the files written. Entries that would land outside the temp dir are skipped; an error is
     * thrown as an IllegalStateException.
     */
    public static List uncompress(File src) {
        log.debug("Uncompressing: " + src);

        List ret = new ArrayList();
        File outDir = SystemUtils.getJavaIoTmpDir();
        SevenZFile sevenZFile = null;
        try {
            // Opening through the builder can already fail on a missing or corrupt file; that
            // IOException reaches the catch below like any read error, and closeQuietly copes with
            // a still-null sevenZFile.
            sevenZFile = SevenZFile.builder().setFile(src).get();
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File dest = new File(outDir, entry.getName());
                // The trailing separator makes the prefix test exact: with temp dir /tmp, entry
                // a/b.txt resolves to /tmp/a/b.txt and passes, while ../x resolves to /x and a
                // sibling path such as /tmpx/y also fails.
                if (!dest.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                    log.warn("Skipping entry outside of target directory: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(dest);
                    continue;
                }
                FileUtils.forceMkdirParent(dest);
                OutputStream out = new FileOutputStream(dest);
                try {
                    IOUtils.copy(sevenZFile.getInputStream(entry), out);
                } finally {
                    out.close();
                }
                // Directories are created but not added, so the result lists files only.
                ret.add(dest);
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Can not uncompress: " + src, ex);
        } finally {
            IOUtils.closeQuietly(sevenZFile);
        }
        return ret;
    }
}
