/*
 * Deletes the per-log search folders whose log id the log-info service no longer knows, working on
 * a background thread so that run returns at once.
 */
package com.talvotix.software.products.logsmanager.service.search;

import com.talvotix.software.products.logsmanager.Services;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Destroy all search data for logs that were deleted.
 */
public class DeleteObsoleteLogs {

   final static Log log = LogFactory.getLog(DeleteObsoleteLogs.class);

   public void run() {
      log.debug("DeleteObsoleteLogs started");
      new Thread(new Runnable() {

         @Override
         public void run() {
            // If the service returns null the list becomes empty, and then every folder under the
            // search folder counts as obsolete and is deleted.
            List ids = Services.getInstance().getLogInfoService().getAllIds();
            if (ids == null) {
               ids = Collections.emptyList();
            }

            File searchFolder = new File(Services.getInstance().getLocalConfigurationService().get().getStorageFolderFile(), SearchService.SEARCH_FOLDER);
            // Before the first log is added there is no search folder yet, so nothing is obsolete.
            if (!searchFolder.isDirectory()) {
               return;
            }
            for (File folder : searchFolder.listFiles()) {
               // Each subfolder is named after a log id, matching the folder layout
               // SearchService.init builds.
               long logId = Long.parseLong(folder.getName());
               if (false == ids.contains(logId)) {
                  try {
                     FileUtils.deleteDirectory(folder);
                  } catch (Exception e) {
                     log.error("Error: ", e);
                  }
                  log.debug("Delete obsolete log: " + folder);
               }

               try {
                  // The pause runs after every folder, kept or deleted, so 100 folders take about
                  // 50 seconds.
                  Thread.sleep(500);
               } catch (InterruptedException e) {
               }
            }
         }
      }).start();
   }

}
