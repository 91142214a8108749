/*
 * Checks the single-format helpers on archives written with Commons Compress. UNXZ must return the
 * one file it wrote, and UN7Z must return one file per entry, in archive order and with each
 * entry's text.
 */
package com.talvotix.software.common.compress.format;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.junit.Test;

public class SingleFileFormatsTest {

    @Test
    public void unxzReturnsTheFileItWrote() throws Exception {
        // In the temp dir, where the file is written too.
        File xz = new File(SystemUtils.getJavaIoTmpDir(), "unxz-test-" + System.nanoTime() + ".log.xz");
        OutputStream out = new XZCompressorOutputStream(new FileOutputStream(xz));
        out.write("xz text".getBytes("UTF-8"));
        out.close();

        // The returned list, rather than a guessed path, is read, so the test also checks that
        // UNXZ reports where it wrote.
        List files = UNXZ.uncompress(xz);

        assertEquals(1, files.size());
        assertEquals("xz text", FileUtils.readFileToString((File) files.get(0), "UTF-8"));
    }

    @Test
    public void un7zExtractsEachEntry() throws Exception {
        File dir = Files.createTempDirectory("7z").toFile();
        File sevenZ = new File(dir, "logs.7z");
        SevenZOutputFile out = new SevenZOutputFile(sevenZ);
        // A per-run folder prefix on every entry name keeps the entry paths unique between runs.
        String folder = "un7z-test-" + System.nanoTime();
        for (String name : new String[] {"one.log", "sub/two.log"}) {
            // The slash is replaced so the source files stay flat in dir, while the entry name
            // keeps its sub/ part.
            File source = new File(dir, name.replace('/', '_'));
            FileUtils.write(source, "text of " + name, "UTF-8");
            SevenZArchiveEntry entry = out.createArchiveEntry(source, folder + "/" + name);
            out.putArchiveEntry(entry);
            // createArchiveEntry takes only the name and attributes from the source, so the bytes
            // are written separately between put and closeArchiveEntry.
            out.write(FileUtils.readFileToByteArray(source));
            out.closeArchiveEntry();
        }
        out.close();

        List<String> texts = new ArrayList<String>();
        for (Object file : UN7Z.uncompress(sevenZ)) {
            texts.add(FileUtils.readFileToString((File) file, "UTF-8"));
        }

        // Comparing the joined list checks the order of the results as well as their contents.
        assertEquals("[text of one.log, text of sub/two.log]", texts.toString());
    }
}
