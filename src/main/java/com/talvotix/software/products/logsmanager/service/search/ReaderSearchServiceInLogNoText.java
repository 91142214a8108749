/*
 * Runs a free-text query against one log's index and passes a page of matching line numbers,
 * without line text, to a callback. init opens the parser and reader, the callback must be set
 * before search, and search calls it on the calling thread.
 */
package com.talvotix.software.products.logsmanager.service.search;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;

/**
 * Search for text and record info that needs to be returned back to the user.
 */
public class ReaderSearchServiceInLogNoText extends SearchService {

   private final static Log log = LogFactory.getLog(ReaderSearchServiceInLogNoText.class);

   private QueryParser parser;

   private IndexSearcher indexSearcher;

   private SearchResultCallback logsSearchService;

   public ReaderSearchServiceInLogNoText() {
      super();
      log.debug("Starting read search service");
   }

   @Override
   public void init(long logId) {
      try {
         super.init(logId);
         parser = new QueryParser(Version.LUCENE_43, FIELD_TEXT, luceneAnalyzer);
         // The reader sees only what was committed when it opened, so lines committed later are
         // not found by this instance.
         indexReader = DirectoryReader.open(luceneDirectory);
         indexSearcher = new IndexSearcher(indexReader);
      } catch (Exception e) {
         log.error("Error: ", e);
      }
   }

   public void search(String query, int from, int pageSize) throws Exception {
      searchInThread(query, from, pageSize);
   }

   private void searchInThread(String query, int from, int pageSize) throws Exception {

      long timeStart = System.currentTimeMillis();

      // Escaping makes the user text literal, so ':' or '*' are not read as query syntax.
      String escapedQuery = QueryParser.escape(query);

      Query q = parser.parse(escapedQuery);
      // Asks for the top from + pageSize hits and keeps only the tail: from 20 and pageSize 10
      // fetches 30 and keeps hits 20 to 29, numbered 21 to 30.
      TopDocs hits = indexSearcher.search(q, from + pageSize);
      ScoreDoc[] matches = hits.scoreDocs;
      int found = hits.totalHits;

      log.debug(found + " total matching documents");

      // With only 25 matches, to is 25, five items are returned and setTo also gives 25.
      int to = Math.min(matches.length, from + pageSize);
      SearchResult searchResult = new SearchResult(query);

      searchResult.setFound(hits.totalHits);
      searchResult.setPageSize(pageSize);
      searchResult.setLogId(logId);

      int number = from + 1;
      for (int i = from; i < to; i++) {

         int docId = matches[i].doc;

         Document d = indexSearcher.doc(docId);
         long logId = Long.parseLong(d.get(FIELD_LOG_ID));
         int lineNumber = Integer.parseInt(d.get(FIELD_LINE_NUMBER));
         SearchResult.Data data = new SearchResult.Data(logId, null, lineNumber);
         data.setResultNumber(number++);
         searchResult.getData().add(data);
      }
      searchResult.setTimeTaken(System.currentTimeMillis() - timeStart);
      searchResult.setFrom(from);
      searchResult.setTo(from + searchResult.getData().size());

      log.debug("searchResult: " + searchResult);
      // Errors in parsing or searching are thrown before this point, so in that case the callback
      // is not called.
      logsSearchService.onSearchComplete(searchResult);
   }

   public void setSearchResultCallback(SearchResultCallback logsSearchService) {
      this.logsSearchService = logsSearchService;
   }

   @Override
   public void shutdown() {
      // no need to log when closed it is just reader
      super.shutdown();
   }

   @Override
   public String getName() {
      return this.getClass().getName();
   }
}
