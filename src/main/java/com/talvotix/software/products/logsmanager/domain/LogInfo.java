/*
 * Describes one stored log: its id, file name, the path it came from, a date, its size in bytes
 * and its line count. Besides plain getters and setters, three methods format values for display:
 * the size in readable units, the date as day/month/year with the time, and the line count with
 * separators.
 */
package com.talvotix.software.products.logsmanager.domain;

import com.talvotix.software.common.StringHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * One stored log file: a LOG_INFO row.
 */
public class LogInfo implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String fileName;
    private String originalPath;
    private Date date;
    private long size;
    private int lines;

    /**
     * The empty constructor lets every field be filled through the setters, one by one.
     */
    public LogInfo() {
    }

    /**
     * id, size and lines are not set here and stay 0 until their setters are called.
     */
    public LogInfo(String fileName, String originalPath, Date date) {
        this.fileName = fileName;
        this.originalPath = originalPath;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    /**
     * For example "12 KB".
     */
    public String getSizeReadable() {
        // Divides by whole units of 1024 and rounds down, so 12,700 bytes give "12 KB" and
        // 1,500,000 bytes give "1 MB".
        return FileUtils.byteCountToDisplaySize(size);
    }

    public String getDateAsString() {
        // A new formatter on each call, in the default time zone; the pattern gives two-digit day
        // and month, a four-digit year and 24-hour time, so 2:07 in the afternoon shows as 14:07.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    /**
     * For example "1,234".
     */
    public String getLinesAsString() {
        return StringHelper.separate(lines);
    }

    @Override
    public String toString() {
        return "LogInfo [id=" + id + ", fileName=" + fileName + ", originalPath=" + originalPath + ", date=" + date
                + ", size=" + size + ", lines=" + lines + "]";
    }
}
