package com.talvotix.software.common.compress.format;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;

public class UNXZ {

    /**
     * Decompresses src into the system temp dir and returns the file written; any error is
     * rethrown unchecked.
     */
    public static List uncompress(File src) {
        FileInputStream fin = null;
        FileOutputStream out = null;
        try {

            List ret = new ArrayList();

            fin = new FileInputStream(src);
            BufferedInputStream in = new BufferedInputStream(fin);

            // The xz suffix is stripped, e.g. a.log.xz becomes a.log, so a source already in the
            // temp dir is not opened again as its own destination.
            File dest = new File(SystemUtils.getJavaIoTmpDir(), XZUtils.getUncompressedFilename(src.getName()));
            out = new FileOutputStream(dest);

            XZCompressorInputStream xzIn = new XZCompressorInputStream(in);
            final byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = xzIn.read(buffer))) {
                out.write(buffer, 0, n);
            }

            out.close();
            xzIn.close();
            ret.add(dest);

            return ret;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        } finally {
            IOUtils.closeQuietly(fin);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Typed to return RuntimeException so callers can write throw sneakyThrow(ex); it never
     * returns normally.
     */
    private static RuntimeException sneakyThrow(Throwable t) {
        return UNXZ.<RuntimeException>sneakyThrow0(t);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> T sneakyThrow0(Throwable t) throws T {
        throw (T) t;
    }
}
