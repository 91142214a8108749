package com.talvotix.software.products.logsmanager.service.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits of one query in one log: the total found and the rows of the page that was asked for.
 */
public class SearchResult {

   /**
    * One matching line of the log.
    */
   public static class Data {
      private long logId;
      private String text;
      private int lineNumber;
      private int resultNumber;

      public Data(long logId, String text, int lineNumber) {
         this.logId = logId;
         this.text = text;
         this.lineNumber = lineNumber;
      }

      public int getLineNumber() {
         return lineNumber;
      }

      public void setText(String text) {
         this.text = text;
      }

      /**
       * The line's text as loaded for display, with the query's term highlighted.
       */
      public String getFragment() {
         return text;
      }

      public void setResultNumber(int resultNumber) {
         this.resultNumber = resultNumber;
      }

      @Override
      public String toString() {
         return "Data [logId=" + logId + ", lineNumber=" + lineNumber + ", resultNumber=" + resultNumber + "]";
      }
   }

   private String query;
   private long logId;
   private int found;
   private int pageSize;
   private int from;
   private int to;
   private long timeTaken;
   private List data = new ArrayList();

   public SearchResult(String query) {
      this.query = query;
   }

   public String getQuery() {
      return query;
   }

   public long getLogId() {
      return logId;
   }

   public void setLogId(long logId) {
      this.logId = logId;
   }

   public int getFound() {
      return found;
   }

   public void setFound(int found) {
      this.found = found;
   }

   public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
   }

   public void setFrom(int from) {
      this.from = from;
   }

   public void setTo(int to) {
      this.to = to;
   }

   public void setTimeTaken(long timeTaken) {
      this.timeTaken = timeTaken;
   }

   /**
    * The rows of SearchResult.Data, in the order the search ranked them; callers add to it.
    */
   public List getData() {
      return data;
   }

   @Override
   public String toString() {
      return "SearchResult [query=" + query + ", logId=" + logId + ", found=" + found + ", pageSize=" + pageSize
            + ", from=" + from + ", to=" + to + ", timeTaken=" + timeTaken + ", data=" + data + "]";
   }
}
