package com.talvotix.software.common.document.convertor;

import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

/**
 * Each implementation writes the reader's text to the output file in one format, and passes a
 * failure on to the caller.
 */
public interface Convertor {
    public void render(ConvertorData convertorData, CancellationEvent cancellationEvent);
}
