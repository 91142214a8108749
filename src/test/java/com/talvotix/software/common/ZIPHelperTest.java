/*
 * Round-trips 200 copies of a log line with non-ASCII letters through both ZIPHelper classes and
 * through ZIPHelperJob. It also checks what decompress returns for truncated input and for null.
 */
package com.talvotix.software.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

public class ZIPHelperTest {

    static final String TEXT = StringUtils.repeat("2013-01-01 INFO started ščř\n", 200);

    @Test
    public void bothHelpersCompressAndDecompressText() {
        byte[] compressed = ZIPHelper.compress(TEXT);
        // The repeated lines must shrink to under a tenth of their character count, and the
        // non-ASCII letters must survive the byte round trip unchanged.
        assertTrue(compressed.length < TEXT.length() / 10);
        assertEquals(TEXT, ZIPHelper.decompress(compressed));
        assertEquals(TEXT, com.talvotix.software.common.compress.ZIPHelper.decompress(
                com.talvotix.software.common.compress.ZIPHelper.compress(TEXT)));
    }

    @Test
    public void theJobCompressesForTheHelper() {
        assertEquals(TEXT, ZIPHelper.decompress(new ZIPHelperJob().compress(TEXT)));
    }

    @Test
    public void truncatedInputGivesWhatCouldBeInflated() {
        byte[] compressed = ZIPHelper.compress(TEXT);

        // Half of the compressed bytes must give a proper prefix of the text instead of an
        // exception, and null input must give null.
        String partial = ZIPHelper.decompress(Arrays.copyOf(compressed, compressed.length / 2));

        assertTrue(partial.length() < TEXT.length() && TEXT.startsWith(partial));
        assertEquals(null, ZIPHelper.decompress(null));
    }
}
