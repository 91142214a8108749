/*
 * Checks FileHelper against files in fresh temp directories. It covers the progress totals
 * reported during a copy, the removal of the target when a copy is cancelled or its source is
 * missing, and the shortening of long paths.
 */
package com.talvotix.software.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class FileHelperTest {

    @Test
    public void copyReportsTheBytesCopiedSoFar() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File source = new File(dir, "source.log");
        byte[] data = new byte[10000];
        // A nonzero last byte means a copy that drops or zeroes the tail cannot pass
        // assertArrayEquals, which an all-zero source would allow.
        data[9999] = 7;
        FileUtils.writeByteArrayToFile(source, data);
        final List<Long> progress = new ArrayList<Long>();

        FileHelper.copy(source, new File(dir, "copy.log"), new ProgressCallback() {
            @Override
            public void update(long copied) {
                progress.add(copied);
            }
        }, new CancellationEvent());

        // The callback receives running totals, one per chunk. For 10000 bytes in 4096-byte chunks
        // that is 4096, then 8192, then 8192 plus the last 1808 bytes, giving 10000.
        assertEquals("[4096, 8192, 10000]", progress.toString());
        assertArrayEquals(data, FileUtils.readFileToByteArray(new File(dir, "copy.log")));
    }

    @Test
    public void aCancelledOrFailedCopyLeavesNoFile() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File source = new File(dir, "source.log");
        FileUtils.writeByteArrayToFile(source, new byte[10000]);
        final CancellationEvent cancel = new CancellationEvent();

        FileHelper.copy(source, new File(dir, "copy.log"), new ProgressCallback() {
            @Override
            public void update(long copied) {
                // Cancelling inside the first progress report stops the copy midway, after part of
                // the target has been written. The assertion below then requires that partial file
                // to be gone.
                cancel.setCancelled(true);
            }
        }, cancel);

        assertFalse(new File(dir, "copy.log").exists());

        try {
            // The callback is null and cancel is still set from the copy above. A missing source
            // must still end in FileNotFoundException, with no copy.log left behind.
            FileHelper.copy(new File(dir, "missing.log"), new File(dir, "copy.log"), null, cancel);
            fail("A missing source copied");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof FileNotFoundException);
            assertFalse(new File(dir, "copy.log").exists());
        }
    }

    @Test
    public void shortNamesKeepBothEnds() {
        assertEquals("short.log", FileHelper.fileShortName("short.log", 32));
        // Shortening keeps the first 15 and the last 15 characters around "...", so the result is
        // 33 long: the limit of 30 counts only the kept characters. A 9-character name under the
        // limit of 32 comes back unchanged.
        assertEquals("/var/log/applic...ation/today.log", FileHelper.fileShortName("/var/log/application/server/application/today.log", 30));
    }
}
