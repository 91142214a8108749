/*
 * Runs LuceneLogsAnalyzer over short texts and collects the terms in order, checking that only
 * runs of symbol characters become tokens while letters and spaces split them and are dropped.
 */
package com.talvotix.software.products.logsmanager.service.search;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class LuceneLogsAnalyzerTest {

    /**
     * Follows the TokenStream contract: reset before the first incrementToken, end and close after
     * the last; the term attribute is reused, so its text is copied per token.
     */
    List<String> tokens(LuceneLogsAnalyzer analyzer, String text) throws Exception {
        List<String> tokens = new ArrayList<String>();
        TokenStream stream = analyzer.tokenStream("text", new StringReader(text));
        CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
        stream.reset();
        while (stream.incrementToken()) {
            tokens.add(term.toString());
        }
        stream.end();
        stream.close();
        return tokens;
    }

    @Test
    public void tokensAreRunsOfSymbols() throws Exception {
        LuceneLogsAnalyzer analyzer = new LuceneLogsAnalyzer(Version.LUCENE_43);

        assertEquals("[->, ::]", tokens(analyzer, "a->b :: c").toString());
        // the reused components read the next text from its start
        assertEquals("[=>, [, ]]", tokens(analyzer, "x => [Y]").toString());
    }
}
