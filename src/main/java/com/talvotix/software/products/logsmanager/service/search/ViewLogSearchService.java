/*
 * Reads lines of one log back from its index by line number, optionally marking a term in each
 * line. init opens the parser, reader and searcher; the line-number and range overloads build a
 * numeric range query and hand it to the general viewLog, which loads each hit's stored text and
 * number. setHiliteTerm switches highlighting on for all later calls.
 */
package com.talvotix.software.products.logsmanager.service.search;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.util.Version;

public class ViewLogSearchService extends SearchService {

   private final static Log log = LogFactory.getLog(ViewLogSearchService.class);

   private IndexSearcher indexSearcher;

   private QueryParser parser;

   private Highlighter highlighter = null;

   private QueryScorer scorer = null;

   private Fragmenter fragmenter = null;

   private String hiliteTerm;

   public ViewLogSearchService() {
      super();
      log.debug("Starting view log search service");
   }

   @Override
   public void init(long logId) {
      try {
         super.init(logId);
         parser = new QueryParser(Version.LUCENE_43, FIELD_TEXT, luceneAnalyzer);
         // As in the other readers, only lines committed before init are visible.
         indexReader = DirectoryReader.open(luceneDirectory);
         indexSearcher = new IndexSearcher(indexReader);
      } catch (Exception e) {
         log.error("Error: ", e);
      }
   }

   public List viewLog(LogInfo logInfo, int lineNumber) throws Exception {
      // Precision step 4 matches the default IntField uses when WriterSearchService indexes line
      // numbers; the range is that one line, inclusive, and at most one item comes back.
      return viewLog(logInfo, NumericRangeQuery.newIntRange(FIELD_LINE_NUMBER, 4, lineNumber, lineNumber, true, true), 1);
   }

   /**
    * Return content of log from line to line.
    * 
    * @param logInfo
    * @param from first line
    * @param to line after the last, so 0 to 1000 gives lines 0 to 999, and 5 to 5 none
    * @return
    * @throws Exception
    */
   public List viewLog(LogInfo logInfo, int from, int to) throws Exception {
      log.debug("Retrieve log text: " + from + "-" + to + " log: " + logInfo.getFileName());
      // The lower bound is inclusive and the upper exclusive; max is never below 1, so 5 to 5
      // still makes a valid search that simply finds nothing, while 100 to 150 asks for up to 50
      // lines.
      return viewLog(logInfo, NumericRangeQuery.newIntRange(FIELD_LINE_NUMBER, 4, from, to, true, false), Math.max(to - from, 1));
   }

   public List viewLog(LogInfo logInfo, Query luceneQuery, int max) throws Exception {
      List items = new ArrayList();
      assert indexSearcher != null;
      // Items come back in the order the searcher ranks the hits.
      TopDocs hits = indexSearcher.search(luceneQuery, max);

      ScoreDoc[] matches = hits.scoreDocs;
      for (int i = 0; i < matches.length; i++) {
         int docId = matches[i].doc;

         Document d = indexSearcher.doc(docId);
         String text = d.get(FIELD_TEXT);
         int lineNumber = Integer.parseInt(d.get(FIELD_LINE_NUMBER));
         if (hiliteTerm != null) {
            TokenStream tokenstream = TokenSources.getTokenStream(FIELD_TEXT, text, luceneAnalyzer);
            // Of up to five best fragments only the first replaces the line; if none is found the
            // full line is kept.
            String[] frags = highlighter.getBestFragments(tokenstream, text, 5);
            if (frags != null && frags.length > 0) {
               text = frags[0];
            }
         }
         items.add(new ViewLogSearchItem(text, lineNumber));
      }
      return items;
   }

   @Override
   public String getName() {
      return this.getClass().getName();
   }

   public void setHiliteTerm(String hiliteTerm) {
      this.hiliteTerm = hiliteTerm;
      // The term is used as given, not analyzed, while the text is lowercased by the analyzer, so
      // 'error' marks 'ERROR' but 'Error' marks nothing.
      scorer = new QueryScorer(new TermQuery(new Term(FIELD_TEXT, hiliteTerm)));
      highlighter = new Highlighter(scorer);
      fragmenter = new SimpleSpanFragmenter(scorer);
      highlighter.setTextFragmenter(fragmenter);
   }
}
