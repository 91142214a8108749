/*
 * Holds what each per-log search service shares: the search folder under the storage folder, the
 * Lucene directory opened on it, a per-field analyzer, and the log's id and info. Subclasses call
 * init first, then add their reader, searcher or writer, and call shutdown to close them. Every
 * constructed instance is kept in a static set until shutdown, and a background thread logs that
 * set each minute so services left open show up.
 */
package com.talvotix.software.products.logsmanager.service.search;

import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.ExitService;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.ui.alert.Alert;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.LogInfoService;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Base for per-log Lucene services; init must run before use, and shutdown releases the analyzer,
 * reader and directory.
 */
public abstract class SearchService {

   public static final String SEARCH_FOLDER = "search";

   final static Log log = LogFactory.getLog(SearchService.class);

   /**
    * These field names are shared by the writer and the readers; renaming one leaves documents in
    * existing indexes unreachable by that field.
    */
   protected final static String FIELD_LINE_NUMBER = "FIELD_LINE_NUM";

   protected final static String FIELD_LOG_ID = "FIELD_LOG_ID";

   protected final static String FIELD_TEXT = "FIELD_TEXT";

   protected File searchFolder;

   protected Directory luceneDirectory;

   /**
    * The reader of a service that reads the index, closed by shutdown.
    */
   protected IndexReader indexReader;

   protected Analyzer luceneAnalyzer;

   protected LocalConfigurationService localConfigurationService;

   protected LogInfoService logInfoService = Services.getInstance().getLogInfoService();

   protected ExitService exitService = Services.getInstance().getExitService();

   protected MainFrame mainFrame;

   protected long logId;

   protected LogInfo logInfo;

   protected ApplicationPropertiesService applicationPropertiesService;

   /**
    * Instances constructed and not yet shut down.
    */
   static Set INSTANCES;

   public SearchService() {
      this.localConfigurationService = Services.getInstance().getLocalConfigurationService();
      this.mainFrame = Services.getInstance().getMainFrame();
      this.applicationPropertiesService = Services.getInstance().getApplicationPropertiesService();

      // For debug purposes, check that they are deleted as we expect
      if (INSTANCES == null) {
         INSTANCES = Collections.synchronizedSet(new HashSet());
         // Started once, with the first instance, and never stops; it only logs the set size and
         // contents every 60 seconds.
         new Thread(new Runnable() {

            @Override
            public void run() {
               while (true) {
                  try {
                     Thread.sleep(60000);
                     log.debug("Search instances opened: " + INSTANCES.size() + " : " + INSTANCES);
                  } catch (InterruptedException e) {
                  }
               }
            }
         }).start();

      }

      INSTANCES.add(this);

   }

   public abstract String getName();

   @Override
   public String toString() {
      return "SearchService [searchFolder=" + searchFolder + ", logInfo=" + logInfo + "] " + getName();
   }

   public void init(long logId) {

      this.logId = logId;
      this.logInfo = logInfoService.getById(logId);

      log.debug("Starting search service: " + logId);

      // For log 42 this gives <storage>/search/42/, the folder name DeleteObsoleteLogs later
      // matches against the known log ids.
      searchFolder = new File(localConfigurationService.get().getStorageFolder() + File.separator + SEARCH_FOLDER + File.separator + logId + File.separator);

      log.debug("Search folder: " + searchFolder);
      if (false == searchFolder.exists()) {
         try {
            FileUtils.forceMkdir(searchFolder);
         } catch (IOException e) {
            log.error("Error: ", e);
            // Without the folder no index can exist, so the user is warned and the application
            // exits.
            Alert.warn("Sorry, the application can not create required folders: " + searchFolder.getAbsolutePath());
            exitService.exit();
         }
      }

      try {
         // A failure here is only logged and leaves luceneDirectory null, so a subclass opening a
         // reader or writer on it then fails.
         luceneDirectory = FSDirectory.open(searchFolder);
      } catch (IOException e) {
         log.error("Error: ", e);
      }

      // Analyzers for different fields
      Map<String, Analyzer> fieldAnalyzers = new HashMap<String, Analyzer>();
      // Line number and log id are each kept as one whole token, while every other field, the text
      // included, goes through StandardAnalyzer, which splits it into words and lowercases them.
      fieldAnalyzers.put(FIELD_LINE_NUMBER, new KeywordAnalyzer());
      fieldAnalyzers.put(FIELD_LOG_ID, new KeywordAnalyzer());
      luceneAnalyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(Version.LUCENE_43), fieldAnalyzers);
   }

   /**
    * The directory must be closed before its folder is removed; if forceDelete fails the
    * IOException reaches the caller.
    */
   public void delete() throws IOException {
      shutdown();
      FileUtils.forceDelete(searchFolder);
   }

   public void shutdown() {

      INSTANCES.remove(this);

      luceneAnalyzer.close();
      // The reader is closed before the directory it reads.
      IOUtils.closeQuietly(indexReader);

      // The null check covers an init whose FSDirectory.open failed.
      if (luceneDirectory != null) {
         try {
            luceneDirectory.close();
         } catch (IOException e) {
            log.error("Can't close lucene directory: " + luceneDirectory, e);
         }
      }
   }
}
