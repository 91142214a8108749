/*
 * Picks a renderer from the export type held in the ConvertorData and hands it the data and the
 * cancellation event. Each call creates a new renderer instance, and exceptions from the renderer
 * reach the caller.
 */
package com.talvotix.software.common.document.convertor;

import com.talvotix.software.common.document.convertor.impl.MSWordRendererImpl;
import com.talvotix.software.common.document.convertor.impl.OpenOfficeRendererImpl;
import com.talvotix.software.common.document.convertor.impl.PDFConvertorImpl;
import com.talvotix.software.common.document.convertor.impl.TextRendererImpl;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

public class TextConvertor {
    /**
     * Export formats: each value selects one renderer in convert, giving plain text, a .docx file,
     * an ODF text document or a PDF.
     */
    public enum ExportTextType {
        TEXT, MS_WORD, OPEN_OFFICE, PDF
    }

    public void convert(ConvertorData convertorData, CancellationEvent cancellationEvent) {
        Convertor convertor = null;
        if(convertorData.getExportTextType().equals(ExportTextType.PDF)) {
            convertor = new PDFConvertorImpl();
        }else if(convertorData.getExportTextType().equals(ExportTextType.MS_WORD)) {
            convertor = new MSWordRendererImpl();
        }else if(convertorData.getExportTextType().equals(ExportTextType.OPEN_OFFICE)) {
            convertor = new OpenOfficeRendererImpl();
        }else if(convertorData.getExportTextType().equals(ExportTextType.TEXT)) {
            convertor = new TextRendererImpl();
        }
        convertor.render(convertorData, cancellationEvent);
    }
}
