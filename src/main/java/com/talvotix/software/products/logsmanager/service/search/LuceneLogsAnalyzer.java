/*
 * Builds a Lucene analyzer whose tokens are the runs of punctuation and symbols in a text,
 * lowercased.
 */
package com.talvotix.software.products.logsmanager.service.search;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.util.Version;

public class LuceneLogsAnalyzer extends Analyzer {

    private final Version matchVersion;

    public LuceneLogsAnalyzer(Version version) {
        matchVersion = version;
    }

    @Override
    protected TokenStreamComponents createComponents(final String fieldName, final Reader reader) {
        // The tokenizer splits on whitespace, letters and digits, so 'ERROR [main] a.b' yields the
        // tokens '[', ']' and '.'.
        final LuceneLogsTokenizer src = new LuceneLogsTokenizer(matchVersion, reader);
        TokenStream tok = new StandardFilter(matchVersion, src);
        tok = new LowerCaseFilter(matchVersion, tok);
        return new TokenStreamComponents(src, tok) {
            @Override
            protected void setReader(final Reader reader) throws IOException {
                super.setReader(reader);
            }
        };
    }
}
