package com.talvotix.software.products.logsmanager.service.search;

import java.io.Reader;

import org.apache.lucene.analysis.util.CharTokenizer;
import org.apache.lucene.util.AttributeSource;
import org.apache.lucene.util.Version;

/**
 * Tokens are runs of characters that are neither whitespace nor letters or digits, so "a->b :: c"
 * yields the tokens "->" and "::".
 */
public final class LuceneLogsTokenizer extends CharTokenizer {

    /**
     * Construct a new LuceneLogsTokenizer.
     */
    public LuceneLogsTokenizer(Version matchVersion, Reader in) {
        super(matchVersion, in);
    }

    /**
     * Construct a new LuceneLogsTokenizer using a given {@link org.apache.lucene.util.AttributeSource.AttributeFactory}.
     */
    public LuceneLogsTokenizer(Version matchVersion, AttributeSource.AttributeFactory factory, Reader in) {
        super(matchVersion, factory, in);
    }


    /**
     * Collects only characters which are neither whitespace nor letters or digits.
     */
    @Override
    protected boolean isTokenChar(int c) {
        if (Character.isWhitespace(c)) {
            return false;
        }

        // Letters and digits are not token characters
        if (Character.isLetterOrDigit(c)) {
            return false;
        }

        return true;
    }
}
