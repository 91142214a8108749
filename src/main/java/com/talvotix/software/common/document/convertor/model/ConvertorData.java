/*
 * Carries everything a renderer needs for one conversion: where the text is read from, the output
 * file, the export type, the metadata, and the header and footer. Callers fill it through the
 * setters and hand it over; the class holds references only and does no work itself. Besides the
 * accessors, only getKeywordsAsList derives anything: it turns the single comma separated keywords
 * string into a list.
 */
package com.talvotix.software.common.document.convertor.model;

import com.talvotix.software.common.document.convertor.TextConvertor.ExportTextType;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * What a renderer needs: the text to convert, the file to write, the document type and the
 * document's metadata, header and footer.
 */
public class ConvertorData {
    /**
     * Only the reference is kept; nothing in this class reads from the reader or closes it.
     */
    private Reader textReader;
    private File outputFile;
    /**
     * The kind of document to produce, one of TextConvertor's ExportTextType values.
     */
    private ExportTextType exportTextType;
    private String author;
    private String creator;
    private String generator;
    private String title;
    private String subject;
    /**
     * All keywords in one string, separated by commas; getKeywordsAsList splits it.
     */
    private String keywords;
    private String header;
    private String footer;

    public Reader getTextReader() {
        return textReader;
    }

    public void setTextReader(Reader textReader) {
        this.textReader = textReader;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public ExportTextType getExportTextType() {
        return exportTextType;
    }

    public void setExportTextType(ExportTextType exportTextType) {
        this.exportTextType = exportTextType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getGenerator() {
        return generator;
    }

    public void setGenerator(String generator) {
        this.generator = generator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * The comma separated keywords, trimmed; blank ones are left out.
     */
    public List<String> getKeywordsAsList() {
        // A new list on every call, so changing it does not change the keywords field.
        List<String> list = new ArrayList<String>();
        // defaultString turns a null field into an empty string, and splitting that gives no
        // parts, so null keywords give an empty list. Splitting on a char treats a run of commas
        // as one separator. For example, "log, java , ,swing" splits into "log", " java ", " " and
        // "swing".
        for (String keyword : StringUtils.split(StringUtils.defaultString(keywords), ',')) {
            // The part that is only a space is skipped here, and the rest are trimmed, so the
            // example ends as log, java, swing.
            if (StringUtils.isNotBlank(keyword)) {
                list.add(keyword.trim());
            }
        }
        return list;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public String toString() {
        // Only the output file, export type and title go into the text; the reader, metadata,
        // header and footer are left out.
        return "ConvertorData [outputFile=" + outputFile + ", exportTextType=" + exportTextType + ", title=" + title + "]";
    }
}
