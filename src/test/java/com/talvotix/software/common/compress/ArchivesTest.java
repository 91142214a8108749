/*
 * Builds real archives with Commons Compress and java.util.zip, then checks Archives on them. It
 * tests format detection by file name, the extraction of archives nested inside a zip into the
 * folder given to the constructor, the removal of the intermediate archives, and an empty result
 * when cancelled beforehand.
 */
package com.talvotix.software.common.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvotix.software.common.event.CancellationEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class ArchivesTest {

    /**
     * dir holds the inputs. temp, the extraction folder, is kept apart so that what extraction
     * leaves behind can be listed on its own.
     */
    File dir;
    File temp;

    @Before
    public void folders() throws Exception {
        // @Before gives each test a new directory, so one test never sees another's files.
        dir = Files.createTempDirectory("archives").toFile();
        temp = new File(dir, "temp");
        temp.mkdir();
    }

    /**
     * Writes UTF-8 text into dir and returns the file; it is used both for plain inputs and for
     * archive members.
     */
    File log(String name, String text) throws Exception {
        File file = new File(dir, name);
        FileUtils.write(file, text, "UTF-8");
        return file;
    }

    /**
     * logs.zip holding a.log, b.log.bz2 and c.tar, which holds c.log.
     */
    File nestedZip() throws Exception {
        File bz2 = new File(dir, "b.log.bz2");
        OutputStream out = new BZip2CompressorOutputStream(new FileOutputStream(bz2));
        out.write("bee".getBytes("UTF-8"));
        out.close();
        File tar = new File(dir, "c.tar");
        TarArchiveOutputStream tarOut = new TarArchiveOutputStream(new FileOutputStream(tar));
        File c = log("c.log", "sea");
        // This constructor takes size and attributes from c, while the entry name stays a bare
        // "c.log".
        tarOut.putArchiveEntry(new TarArchiveEntry(c, "c.log"));
        // The whole content must be written before closeArchiveEntry, which expects the size
        // recorded in the entry.
        FileUtils.copyFile(c, tarOut);
        tarOut.closeArchiveEntry();
        tarOut.close();

        File zip = new File(dir, "logs.zip");
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
        for (File file : new File[] {log("a.log", "ay"), bz2, tar}) {
            // Bare file names put all three members at the top level of the zip.
            zipOut.putNextEntry(new ZipEntry(file.getName()));
            FileUtils.copyFile(file, zipOut);
            zipOut.closeEntry();
        }
        zipOut.close();
        return zip;
    }

    @Test
    public void extractsNestedArchivesAndDropsThem() throws Exception {
        Archives archives = new Archives(temp);
        // Upper case and a two-part ending must both be recognised.
        assertTrue(archives.isArchive(new File("x.TAR.GZ")));
        assertFalse(archives.isArchive(new File("x.log")));
        // A file that is not an archive yields an empty list, not the file itself.
        assertTrue(archives.uncompress(log("plain.log", "no archive")).isEmpty());

        List<String> logs = new ArrayList<String>();
        for (Object file : archives.uncompress(nestedZip())) {
            // The result may hold directories as well as files, so only files are counted.
            if (((File) file).isFile()) {
                logs.add(((File) file).getName() + "=" + FileUtils.readFileToString((File) file, "UTF-8"));
            }
        }

        assertEquals(3, logs.size());
        // b.log shows that unpacking drops the .bz2 suffix, and c.log comes from two levels down,
        // inside c.tar inside the zip.
        assertTrue(logs.toString(), logs.contains("a.log=ay") && logs.contains("b.log=bee") && logs.contains("c.log=sea"));
        // Each file left in temp must be a non-archive, so the extracted b.log.bz2 and c.tar must
        // have been removed after unpacking.
        for (File left : FileUtils.listFiles(temp, null, true)) {
            assertFalse(left.toString(), archives.isArchive(left));
        }
    }

    @Test
    public void aCancelledExtractionReturnsNothing() throws Exception {
        CancellationEvent cancelled = new CancellationEvent();
        // The event is cancelled before the call, so nothing may be extracted and temp must stay
        // empty.
        cancelled.setCancelled(true);

        List files = new Archives(temp).uncompress(nestedZip(), cancelled);

        assertTrue(files.isEmpty());
        assertTrue(FileUtils.listFiles(temp, null, true).isEmpty());
    }
}
