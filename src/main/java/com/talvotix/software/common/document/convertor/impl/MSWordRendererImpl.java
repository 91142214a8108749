/*
 * Renders text into a Word document by filling a bundled blank .docx template: it rewrites the
 * template's header paragraph and footer cell with the header and footer strings, then appends
 * each input line as its own 9-point paragraph and writes the result to the output file. render
 * opens the template, then the output file, and only then reads the text. The template stream is
 * closed once parsed and the output stream in the finally block. Errors are logged and rethrown,
 * which @SneakyThrows allows for checked exceptions.
 */
package com.talvotix.software.common.document.convertor.impl;

import com.talvotix.software.common.document.convertor.Convertor;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class MSWordRendererImpl implements Convertor {

    private static final Log log = LogFactory.getLog(MSWordRendererImpl.class);
    private XWPFHeaderFooterPolicy headerFooterPolicy;

    @Override
    @SneakyThrows
    public void render(ConvertorData convertorData, CancellationEvent cancellationEvent) {
        
        FileOutputStream out = null; 
        XWPFDocument document = null;

        InputStream template = this.getClass().getResourceAsStream("/templates/word/blank.docx");

        try {
            document = new XWPFDocument(template);
            // The output file is opened only after the template parses, so a missing or unreadable
            // template never creates or truncates it.
            out = new FileOutputStream( convertorData.getOutputFile() );
        } catch (Exception ex) {
            log.error("Error: ", ex);
            throw ex;
        } finally {
            IOUtils.closeQuietly(template);
        }

        
        try {
            updateHeaderFooter(convertorData, document);
            BufferedReader buffered = new BufferedReader(convertorData.getTextReader());
            String line = "";
            while((line = buffered.readLine()) != null) {
                XWPFParagraph tempParagraph = document.createParagraph();
                // Zero spacing after each paragraph keeps consecutive input lines directly below
                // each other.
                tempParagraph.setSpacingAfter(0);
                XWPFRun tempRun = tempParagraph.createRun();
                tempRun.setFontSize(9);
                tempRun.setText(line);
            }
            buffered.close();
            document.write(out);
        } catch (Exception ex) {
            log.error("Error: ", ex);
            throw ex;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
    
    /**
     * Relies on the template layout: a default header whose first paragraph holds the header text,
     * and a default footer whose first table's first row, first cell and first paragraph hold the
     * footer text. If any of these is missing, a lookup fails with an exception.
     */
    private void updateHeaderFooter(ConvertorData convertorData, XWPFDocument document) {
        XWPFParagraph header = document.getHeaderFooterPolicy().getDefaultHeader().getParagraphArray(0);
        changeText(header, convertorData.getHeader());

        List<XWPFTable> xwpfTables = document.getHeaderFooterPolicy().getDefaultFooter().getTables();
        XWPFTable xwpfTable = xwpfTables.get(0);
        List<XWPFTableRow> xwpfTableRows = xwpfTable.getRows(); 
        XWPFTableRow xwpfTableRow = xwpfTableRows.get(0);
        XWPFParagraph footer = xwpfTableRow.getCell(0).getParagraphs().get(0);
        changeText(footer, convertorData.getFooter());
    }

    public void changeText(XWPFParagraph paragraph, String text) {
        List<XWPFRun> runs = paragraph.getRuns();
        // Removes runs from the last down to index 2, highest first so lower indexes stay valid;
        // with 5 runs it removes 4, 3 and 2 and keeps runs 0 and 1.
        for (int i = runs.size() - 1; i > 1; i--) {
            paragraph.removeRun(i);
        }
        XWPFRun tempRun = runs.get(0);
        // Replaces the first text element of run 0, so the text keeps that run's formatting.
        tempRun.setText(text, 0);
    }
}
