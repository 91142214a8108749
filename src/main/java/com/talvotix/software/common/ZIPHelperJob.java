/*
 * Deflates a string's UTF-8 bytes at the default level, using a Deflater built in the constructor;
 * compress ends that Deflater, so each instance serves one compress call.
 */
package com.talvotix.software.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public class ZIPHelperJob {
	Deflater compressor = null;

	public ZIPHelperJob() {
		compressor = new Deflater();
		compressor.setLevel(Deflater.DEFAULT_COMPRESSION);
	}

	@SneakyThrows
	public byte[] compress(final String in) {
		byte[] bytes = in.getBytes(StringHelper.UTF_8);
		compressor.setInput(bytes);
		compressor.finish();

		ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length);
		byte[] buffer = new byte[1024];
		int count = 0;

		// Drains the finished stream into the output, at most 1024 bytes per pass.
		while (!compressor.finished()) {
			count = compressor.deflate(buffer);
			out.write(buffer, 0, count);
		}

		IOUtils.closeQuietly(out);
		compressor.reset();
		compressor.end();

		return out.toByteArray();
	}
}
