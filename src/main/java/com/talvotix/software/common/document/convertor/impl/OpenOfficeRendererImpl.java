/*
 * Builds an ODF text document from an empty one. It sets metadata from the ConvertorData, adds a
 * one-cell centred header table and a two-cell footer table with the footer text on the left and a
 * page-number field on the right, then adds one paragraph per input line, all in 9-point Times New
 * Roman, and saves the result to the output file. Nothing is written to disk until the final save,
 * so a failure before it leaves the output file untouched. Exceptions are logged and rethrown
 * through @SneakyThrows.
 */
package com.talvotix.software.common.document.convertor.impl;

import com.talvotix.software.common.document.convertor.Convertor;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.BufferedReader;
import java.util.Calendar;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.odftoolkit.odfdom.dom.OdfStylesDom;
import org.odftoolkit.simple.TextDocument;
import org.odftoolkit.simple.common.field.Fields;
import org.odftoolkit.simple.common.field.PageNumberField;
import org.odftoolkit.simple.style.Font;
import org.odftoolkit.simple.style.StyleTypeDefinitions;
import org.odftoolkit.simple.table.Table;
import org.odftoolkit.simple.text.Paragraph;

public class OpenOfficeRendererImpl implements Convertor {

    private static final Log log = LogFactory.getLog(OpenOfficeRendererImpl.class);
    private OdfStylesDom stylesDom;

    @Override
    @SneakyThrows
    public void render(ConvertorData convertorData, CancellationEvent cancellationEvent) {
        log.debug("Generate open office doc: " + convertorData);
        // One Font object is shared by the header, footer, page-number and body paragraphs.
        Font font = new Font("Times New Roman", StyleTypeDefinitions.FontStyle.REGULAR, 9);
        
        try {
            TextDocument outputDocument = TextDocument.newTextDocument();
            
            // The creation time is the current moment in the JVM's default time zone; the creator
            // also fills the initial-creator field, and the subject fills both the description and
            // the subject.
            outputDocument.getOfficeMetadata().setCreationDate(Calendar.getInstance(TimeZone.getDefault()));
            outputDocument.getOfficeMetadata().setCreator(convertorData.getCreator());
            outputDocument.getOfficeMetadata().setDescription(convertorData.getSubject());
            outputDocument.getOfficeMetadata().setGenerator(convertorData.getGenerator());
            outputDocument.getOfficeMetadata().setInitialCreator(convertorData.getCreator());
            outputDocument.getOfficeMetadata().setKeywords(convertorData.getKeywordsAsList());
            outputDocument.getOfficeMetadata().setSubject(convertorData.getSubject());
            outputDocument.getOfficeMetadata().setTitle(convertorData.getTitle());
            
            //HEADER
            Table headerTable = outputDocument.getHeader().addTable(1, 1); //Rows, Cols
            Paragraph p = headerTable.getCellByPosition(0, 0).addParagraph(convertorData.getHeader());
            p.setFont(font);
            p.setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.CENTER);

            //FOOTER
            Table footerTable = outputDocument.getFooter().addTable(1, 2); //Rows, Cols
            // getCellByPosition takes the column first, then the row, so (0, 0) is the left footer
            // cell and (1, 0) below is the right one.
            p = footerTable.getCellByPosition(0, 0).addParagraph(convertorData.getFooter());
            p.setFont(font);
            p.setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);

            //PAGE NR
            p = footerTable.getCellByPosition(1, 0).addParagraph("");
            p.setFont(font);
            p.setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.RIGHT);
            // The empty paragraph only serves as a container: the page-number field is appended to
            // its ODF element and shows each page's own number.
            PageNumberField pn = Fields.createCurrentPageNumberField(p.getOdfElement());
            pn.setDisplayPage(PageNumberField.DisplayType.CURRENT_PAGE);

            BufferedReader buffered = new BufferedReader(convertorData.getTextReader());
            String line = "";
            while((line = buffered.readLine()) != null) {
                // readLine drops line terminators, and each line, including empty ones, becomes
                // its own paragraph.
                Paragraph paragraph = outputDocument.addParagraph(line);
                paragraph.setFont(font);
            }
            buffered.close();

            outputDocument.save(convertorData.getOutputFile());
        } catch (Exception ex) {
            // Errors are logged and passed on to the caller.
            log.error("Error:", ex);
            throw ex;
        }
    }
}
