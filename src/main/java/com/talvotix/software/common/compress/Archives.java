/*
 * Extracts archives into one temporary folder and lists the extracted files. The archive type is
 * chosen by file extension and handed to a format extractor. Then the whole folder is scanned
 * recursively: every file there with an archive extension is extracted in turn and deleted, and
 * its files are added to the list. The cancellation event is checked after each nested archive and
 * once more at the end.
 */
package com.talvotix.software.common.compress;

import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.compress.format.UNBZ2;
import com.talvotix.software.common.compress.format.UNGZIP;
import com.talvotix.software.common.compress.format.UNTAR;
import com.talvotix.software.common.compress.format.UNZIP;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Archives {

  private static final Log log = LogFactory.getLog(Archives.class);

  private static final String BZ2 = "bz2";
  private static final String JAR = "jar";
  private static final String TAR = "tar";
  private static final String GZ = "gz";
  private static final String ZIP = "zip";
  
  /**
   * Every extractor writes here, and it is the root of each nested-archive scan; it is set only by
   * the constructor.
   */
  private File tempFolder = null;

  public Archives(File f) {
    tempFolder = f;
  }

  /**
   * Compares only the last extension, case-insensitively, so "data.tar.gz" gives "gz" and true,
   * while a name with no extension gives "" and false.
   */
  public boolean isArchive(File f) {
    log.debug("Is Archive? " + f.getAbsolutePath());
    String[] extensions = {ZIP, GZ, TAR, JAR, BZ2};

    String ext = FilenameUtils.getExtension(f.getAbsolutePath()).toLowerCase();
    for (String extension : extensions) {
      if (ext.equalsIgnoreCase(extension)) {
        log.debug("Yes");
        return true;
      }
    }

    log.debug("No");

    return false;
  }

  /**
   * Passes deleteF false, so the caller's own archive file is kept.
   */
  private List uncompress(File f, CancellationEvent e, ProgressCallback c) throws IOException {
    return uncompress(f, e, c, false);
  }

  /**
   * The null callback is handed on unchanged to the ZIP and GZIP extractors.
   */
  public List uncompress(File f, CancellationEvent e) throws IOException {
    return uncompress(f, e, null);
  }

  /**
   * A missing, unreadable or non-regular file, or one of no known archive type, gives an empty
   * list rather than an exception.
   */
  public List uncompress(File f, CancellationEvent e, ProgressCallback cb, boolean deleteF) throws IOException {
    if (false == f.exists()) {
      log.error("Archive file does not exist.");
      return new ArrayList();
    }
    if (false == f.canRead() || false == f.isFile()) {
      return new ArrayList();
    }
    List retList = new ArrayList();
    String ext = FilenameUtils.getExtension(f.getAbsolutePath()).toLowerCase();

    if (ext.equalsIgnoreCase(ZIP) || ext.equalsIgnoreCase(JAR)) {
      retList = UNZIP.uncompress(f, tempFolder, e, cb);
    } else if (ext.equalsIgnoreCase(GZ)) {
      retList = UNGZIP.ungzip(f, tempFolder, e, cb);
    } else if (ext.equalsIgnoreCase(TAR)) {
      // The TAR and BZ2 extractors get neither the cancellation event nor the callback.
      retList = UNTAR.decompress(f, tempFolder);
    } else if (ext.equalsIgnoreCase(BZ2)) {
      retList = UNBZ2.unzip(f, tempFolder);
    }

    // Runs after extraction whether or not it was cancelled.
    if (deleteF) {
      log.debug("Delete archive: " + f);
      FileUtils.forceDelete(f);
    }

    // The listing is taken before any recursion. Nested calls pass deleteF true and delete their
    // own archive, so a later entry may already be gone; the exists check at the top then returns
    // an empty list for it.
    Collection<File> fs = FileUtils.listFiles(tempFolder, null, true);
    for (File nf : fs) {
      if (isArchive(nf)) {
        log.debug("New archive: " + nf);
        List nestedFiles = uncompress(nf, e, cb, true);
        retList.addAll(nestedFiles);
        log.debug("Delete decompressed archive: " + nf);
        FileUtils.deleteQuietly(nf);
        // Returns the list built so far and skips the cleanup below.
        if (e.isCancelled()) {
          return retList;
        }
      }
    }
    log.debug("1. Files in archive: (" + retList.size() + ")" + retList);

    // On cancellation every listed file is deleted and the list is emptied, so the caller gets an
    // empty list.
    if (e.isCancelled()) {
      deleteDecompressed(retList);
    }

    return retList;
  }

  /**
   * Each element is cast to File. A forceDelete failure throws IOException and stops the loop
   * before clear.
   */
  private void deleteDecompressed(List retList) throws IOException {
    log.debug("Uncompress was cancelled, delete files");
    for (Object n : retList) {
      FileUtils.forceDelete((File) n);
    }
    retList.clear();
  }

  /**
   * Uses a new CancellationEvent and a callback that does nothing; through the private overload
   * the file is kept.
   */
  public List uncompress(File f) throws IOException {
    // progress is not reported anywhere
    return uncompress(f, new CancellationEvent(), new ProgressCallback() {
      @Override
      public void update(long progress) {
      }
    });

  }
}
