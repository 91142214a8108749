/*
 * Turns the rows of a log-info query into an array of LogInfo objects, reading each row's name,
 * path, date, size, id and line count by column name and logging each one at debug level.
 */
package com.talvotix.software.products.logsmanager.service.loginfo;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogInfoResultHandler implements ResultSetHandler {
    private static final Log log = LogFactory.getLog(LogInfoResultHandler.class);

    @Override
    public LogInfo[] handle(ResultSet resultSet) throws SQLException {
        List<LogInfo> logs = new ArrayList<LogInfo>();
        // One LogInfo is made per row, in the order the result set returns them; with no rows the
        // returned array is empty.
        while (resultSet.next()) {

            String fileName = resultSet.getString("NAME");
            String filePath = resultSet.getString("FILE_PATH");
            Timestamp date = resultSet.getTimestamp("DATE_ADDED");
            // For SQL NULL, getLong and getInt return 0, so a missing size, id or line count shows
            // up as zero.
            long size = resultSet.getLong("FILE_SIZE");
            long id = resultSet.getLong("LOG_INFO_ID");
            int lines = resultSet.getInt("LINES");

            LogInfo logInfo = new LogInfo();
            logInfo.setDate(date);
            logInfo.setFileName(fileName);
            logInfo.setOriginalPath(filePath);
            logInfo.setSize(size);
            logInfo.setId(id);
            logInfo.setLines(lines);
            logs.add(logInfo);
            log.debug("Loaded: " + logInfo);
        }
        return logs.toArray(new LogInfo[0]);
    }
}
