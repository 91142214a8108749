/*
 * Saves the text unchanged as a plain-text file by copying the reader's characters to the output
 * file; IOUtils.copy from a Reader to an OutputStream encodes them with the platform default
 * charset.
 */
package com.talvotix.software.common.document.convertor.impl;

import com.talvotix.software.common.document.convertor.Convertor;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TextRendererImpl implements Convertor {

    private static final Log log = LogFactory.getLog(TextRendererImpl.class);

    @Override
    @SneakyThrows
    public void render(ConvertorData convertorData, CancellationEvent cancellationEvent) {
        log.debug("Save to plain text: " + convertorData);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(convertorData.getOutputFile());
            IOUtils.copy(convertorData.getTextReader(), fos);
        }catch(Exception e) {
            log.error("Error: ", e);
            throw e;
        } finally {
            // The stream is flushed before it is closed. A flush failure is ignored and the close
            // is quiet, so only errors from opening the file or copying the text reach the caller.
            try {
                if(fos != null) {
                    fos.flush();
                }
            } catch(IOException ioex) {
            }
            IOUtils.closeQuietly(fos);
        }
    }
}
