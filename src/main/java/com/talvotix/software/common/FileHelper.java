package com.talvotix.software.common;

import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper to operate files
 */
public class FileHelper {

	private static final Log log = LogFactory.getLog(FileHelper.class);
	
	/**
	 * Copy a file and call back the copy process
	 * @param source Source file
	 * @param callback
	 * @param destination Destination file
	 */
	@SneakyThrows
	public static void copy(final File source, final File destination, ProgressCallback callback, CancellationEvent cancellationEvent) {
		// An existing destination is kept and overwritten from its start by the stream opened
		// below.
		boolean created = false;
		if (!destination.exists()) {
			created = destination.createNewFile();
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);

			byte[] buf = new byte[4096];
			long total = 0;
			int count = 0;

			// read returns -1 at end of file, so any result that is not positive ends the copy.
			while ((count = in.read(buf)) > 0) {
				out.write(buf, 0, count);
				total += count;
				// The callback receives the running byte total, not the chunk size: a 10000-byte
				// file reports 4096, 8192, then 10000.
				callback.update(total);
				// Checked after each 4096-byte chunk; a cancelled copy closes both streams and
				// removes the partly written destination.
				if (cancellationEvent.isCancelled()) {
					log.info("Cancelled");
					in.close();
					out.close();
					FileUtils.deleteQuietly(destination);
					return;
				}
			}

			in.close();
			out.close();

			log.debug("File is copied successful!");
		} catch (IOException e) {
			// The caller gets the error. A destination made here or already opened for writing
			// holds no whole copy and is removed; one never opened is left as it was.
			log.error("Error copying file: " + e);
			IOUtils.closeQuietly(out);
			if (created || out != null) {
				FileUtils.deleteQuietly(destination);
			}
			throw e;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
		
	/**
	 * Make short name for a long name.
	 * 
	 * @param in the long name.
	 * @return short name
	 */
	public static String fileShortName(String in, int maxSize) {
		String out = in;
		
		if (out.length() > maxSize) {
			// Keeps maxSize/2 characters from each end around "...", so with 50 a 120-character name
			// becomes 25 + 3 + 25 = 53 characters.
			String first = out.substring(0, maxSize/2);
			String end = out.substring(out.length() - maxSize/2, out.length());
			out = first + "..." + end;
		}
		
		return out;
	}
	
	public static void main(String[] args) {
		System.out.println(fileShortName("D:\\qaxml\\qaxml-com-website\\target\\2341234\\13241234\\sdsdfasdf\\2341234\\13241234\\sdsdfasdf\\\\2341234\\13241234\\sdsdfasdf\\\\2341234\\13241234\\sdsdfasdf\\\\2341234\\13241234\\sdsdfasdf\\", 50));
	}
}
