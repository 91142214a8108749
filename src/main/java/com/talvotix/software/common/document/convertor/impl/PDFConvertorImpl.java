/*
 * Writes text to a PDF with iText: each input line becomes a paragraph in 8-point Helvetica, and a
 * page-event listener draws the header on each page as it starts and the page number and footer as
 * it ends. render opens the output file, attaches the listener to the writer, opens the document,
 * adds metadata and content, then closes the document, which finishes the file. Exceptions in
 * render are logged and rethrown through @SneakyThrows. Those inside the page events are only
 * logged, so a failed header or footer does not stop the document.
 */
package com.talvotix.software.common.document.convertor.impl;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;
import com.talvotix.software.common.document.convertor.Convertor;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PDFConvertorImpl implements Convertor {

    final static Log log = LogFactory.getLog(PDFConvertorImpl.class);
    /**
     * These are instance fields so the anonymous page-event class can use them; normalFont is used
     * for the body text, footer and page number, and smallBold for the header.
     */
    Font normalFont = new Font(Font.HELVETICA, 8, Font.NORMAL);
    Font smallBold = new Font(Font.HELVETICA, 8, Font.BOLD);

    @Override
    @SneakyThrows
    public void render(final ConvertorData convertorData, CancellationEvent cancellationEvent) {
        log.debug("Convert text to PDF");
        FileOutputStream out = null;
        try {
            Document document = new Document();
            out = new FileOutputStream(convertorData.getOutputFile());
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // Only onStartPage and onEndPage do any work; the other methods are required by the
            // PdfPageEvent interface and are left empty.
            writer.setPageEvent(new PdfPageEvent(){
                @Override
                public void onOpenDocument(PdfWriter writer, Document document) {
                }

                @Override
                public void onStartPage(PdfWriter writer, Document document) {
                    try {
                        // Coordinates are points measured from the bottom-left corner; on iText's
                        // default A4 page of 595 by 842 points, y 810 puts the header near the top
                        // edge, left-aligned at x 40.
                        ColumnText.showTextAligned(writer.getDirectContent(),
                                Element.ALIGN_LEFT, new Phrase(convertorData.getHeader(), smallBold),
                                40, 810, 0);
                    }
                    catch(Exception e) {
                        log.error(e);
                    }
                }

                @Override
                public void onEndPage(PdfWriter writer, Document document) {
                    try {
                        // The page number is right-aligned so it ends at x 550, and the footer
                        // starts at x 40; both sit on the y 30 baseline near the bottom.
                        // getPageNumber gives the page that is now ending.
                        ColumnText.showTextAligned(writer.getDirectContent(),
                                Element.ALIGN_RIGHT, new Phrase( String.format("%d" , writer.getPageNumber() ) , normalFont),
                                550, 30, 0);
                        ColumnText.showTextAligned(writer.getDirectContent(),
                                Element.ALIGN_LEFT, new Phrase(convertorData.getFooter(), normalFont),
                                40, 30, 0);
                    } catch (Exception ex) {
                        log.error("Error:", ex);
                    }
                }

                @Override
                public void onCloseDocument(PdfWriter writer, Document document) {
                }

                @Override
                public void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {
                }

                @Override
                public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {
                }

                @Override
                public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
                }

                @Override
                public void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {
                }

                @Override
                public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
                }

                @Override
                public void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {
                }

                @Override
                public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
                }
            });

            // The listener is attached before open, so every page gets its header and footer, the
            // first one included.
            document.open();
            addMetaData(document, convertorData);
            addContent(document, convertorData);
            // Closing ends the last page, which fires its onEndPage, and closes the writer and its
            // output stream.
            document.close();
        }catch(Exception e) {
            // Failures are logged and passed on to the caller.
            log.error("Error PDF: ", e);
            throw e;
        } finally {
            // Already closed by document.close() when all went well.
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Reads the text line by line and adds each line as an 8-point paragraph; iText starts a new
     * page when one fills, and each page fires the header and footer events. The reader is closed
     * here only after every line has been added.
     */
    private void addContent(Document document, ConvertorData data) throws IOException, DocumentException {
        BufferedReader buffered = new BufferedReader(data.getTextReader());
        String line = "";
        while((line = buffered.readLine()) != null) {
            Paragraph paragraph = new Paragraph(line, normalFont);
            document.add(paragraph);
        }
        buffered.close();
    }

    /**
     * Sets author, creator, keywords, subject and title from the data, and the creation date to
     * the current time.
     */
    private static void addMetaData(Document document, ConvertorData convertorData) {
            document.addAuthor(convertorData.getAuthor());
            document.addCreator(convertorData.getCreator());
            document.addCreationDate();
            document.addKeywords(convertorData.getKeywords());
            document.addSubject(convertorData.getSubject());
            document.addTitle(convertorData.getTitle());
    }
}
