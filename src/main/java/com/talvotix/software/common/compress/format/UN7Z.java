package com.talvotix.software.common.compress.format;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UN7Z {

    private static final Log log = LogFactory.getLog(UN7Z.class);

    /**
     * Returns a new empty list on every call; src is only logged.
     */
    public static List uncompress(File src) {
        log.debug("Uncompressing: " + src);

        List ret = new ArrayList();
        return ret;
    }
}
