/*
 * Builds one log's search index: init opens an IndexWriter on the shared directory, add stores
 * each line as a document, commit makes added lines visible to readers opened afterwards, and
 * shutdown closes the writer before the base class closes the directory.
 */
package com.talvotix.software.products.logsmanager.service.search;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.Version;

/**
 * Read the text, build search indexes.
 */
public class WriterSearchService extends SearchService {

   private static final Log log = LogFactory.getLog(WriterSearchService.class);

   private IndexWriter indexWriter;

   @Override
   public void init(long logId) {
      log.debug("Starting write search service: " + logId);

      try {
         super.init(logId);
         IndexWriterConfig searchIndexWriterConfig = new IndexWriterConfig(Version.LUCENE_43, luceneAnalyzer);
         // An existing index in the folder is appended to rather than replaced, so adding the same
         // lines again stores them twice.
         searchIndexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);

         // 1 year open the lock until application will shutdown
         searchIndexWriterConfig.setWriteLockTimeout(1000l * 60l * 60l * 24l * 365l);
         // One year is 1000 x 60 x 60 x 24 x 365 = 31,536,000,000 ms, beyond int range, hence the
         // long literals; the static default also applies to every IndexWriterConfig created later
         // in the program.
         IndexWriterConfig.setDefaultWriteLockTimeout(1000l * 60l * 60l * 24l * 365l);
         indexWriter = new IndexWriter(luceneDirectory, searchIndexWriterConfig);
      } catch (IOException e) {
         log.error("Error: ", e);
      }

   }

   public void add(String text, LogInfo logInfo, int lineNumber) {
      try {
         Document doc = new Document();
         doc.add(new TextField(FIELD_TEXT, text, Field.Store.YES));
         // The log id comes from the LogInfo argument, not from the logId given to init.
         doc.add(new LongField(FIELD_LOG_ID, logInfo.getId(), Field.Store.YES));
         doc.add(new IntField(FIELD_LINE_NUMBER, lineNumber, Field.Store.YES));
         indexWriter.addDocument(doc);
      } catch (Exception e) {
         // A failing line is only logged, so the rest of the log is still indexed.
         log.error("Error: ", e);
      }

   }

   public void commit() {
      log.debug("Start commit...");
      long start = System.currentTimeMillis();
      try {
         indexWriter.commit();
      } catch (IOException e) {
         log.error("Error: ", e);
      }
      log.debug("Finished commit, took: " + (System.currentTimeMillis() - start) + " ms.");
   }

   @Override
   public void shutdown() {
      if (indexWriter != null) {
         try {
            indexWriter.close();
         } catch (IOException e) {
            log.error("Can't close index writer: " + indexWriter, e);
         }
      }

      super.shutdown();
   }

   @Override
   public String getName() {
      return this.getClass().getName();
   }

}
