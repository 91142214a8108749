/*
 * Shuts down a log's search service and removes its search folder on a background thread, retrying
 * until the folder is gone.
 */
package com.talvotix.software.products.logsmanager.service.search;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delete current search information for the log.
 */
public class DeleteSearchService extends SearchService {

   final static Log log = LogFactory.getLog(DeleteSearchService.class);

   public DeleteSearchService() {
      super();
   }

   @Override
   public void init(long logId) {
      log.debug("Starting write search service: " + logId);
      super.init(logId);
   }

   @Override
   public void delete() {
      // The Lucene resources are closed before any delete attempt.
      super.shutdown();

      new Thread(new Runnable() {

         @Override
         public void run() {
            // Retries every five seconds until the folder no longer exists; delete returns before
            // that, so the folder may still be there when it does.
            while (searchFolder.exists()) {
               log.debug("Delete folder: " + searchFolder.getAbsolutePath());
               try {
                  FileUtils.forceDelete(searchFolder);
               } catch (Exception e) {
                  log.error("Error: ", e);
               }
               // Also marks the folder for deletion when the JVM exits.
               searchFolder.deleteOnExit();
               try {
                  Thread.sleep(5000);
               } catch (InterruptedException e) {
               }
            }

         }
      }).start();

   }

   @Override
   public String getName() {
      return this.getClass().getName();
   }

}
