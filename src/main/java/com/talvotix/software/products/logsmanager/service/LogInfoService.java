/*
 * Stores and reads log records in the LOG_INFO table through the shared data source, using
 * QueryRunner for most queries and plain JDBC for the insert that has to return a generated key.
 * Every method catches its SQL errors and logs them, so callers get 0, null or an unchanged object
 * instead of an exception. init must run after setDbDataSource so the table exists before any
 * query.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.db.DBDataSource;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.loginfo.LogInfoResultHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogInfoService {
    private static final Log log = LogFactory.getLog(LogInfoService.class);
    private DBDataSource dbDataSource;
    /**
     * One handler shared by getById and both getAll methods; each of them casts its result to
     * LogInfo[].
     */
    private ResultSetHandler resultSetHandler = new LogInfoResultHandler();

    public void setDbDataSource(DBDataSource dbDataSource) {
        this.dbDataSource = dbDataSource;
    }

    /**
     * Creates the table from the bundled script; a failure is only logged, so startup continues.
     */
    public void init() {
        try {
            dbDataSource.createTable("/sql/LOG_INFO_create_table.sql", "LOG_INFO");
        } catch (Exception e) {
            log.error("Error: ", e);
        }
    }

    /**
     * Returns 0 when the query fails, which callers cannot tell apart from an empty table.
     */
    public int count() {
        int result = 0;
        String sql = "SELECT COUNT(1) AS C FROM LOG_INFO";
        QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
        try {
            result = queryRunner.query(sql, new ResultSetHandler<Integer>() {
                @Override
                public Integer handle(ResultSet rs) throws SQLException {
                    // A COUNT query always returns exactly one row, so next is called without
                    // checking its result.
                    rs.next();
                    return rs.getInt("C");
                }
            });
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
        return result;
    }

    /**
     * On success the generated key is written back into the given object through setId; on any
     * failure the error is logged and the id stays as it was.
     */
    public void save(LogInfo logInfo) {
        String sql = "INSERT INTO LOG_INFO (NAME,FILE_PATH,DATE_ADDED,FILE_SIZE, LINES) VALUES (?,?,?,?,?);";
        log.debug("Saving: " + logInfo);

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = dbDataSource.getConnection();
            ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, logInfo.getFileName());
            ps.setString(2, logInfo.getOriginalPath());
            // The Date value is passed as its millisecond value wrapped in java.sql.Date.
            ps.setDate(3, new java.sql.Date(logInfo.getDate().getTime()));
            ps.setLong(4, logInfo.getSize());
            ps.setInt(5, logInfo.getLines());

            int affectedRows = ps.executeUpdate();

            // Both thrown exceptions are caught by the catch below, so they only end up in the
            // log.
            if (affectedRows == 0) {
                throw new SQLException("Creating user failed, no rows affected.");
            }

            rs = ps.getGeneratedKeys();
            if (rs.next()) {
                logInfo.setId(rs.getLong(1));
            } else {
                throw new SQLException("Creating user failed, no generated key obtained.");
            }

        } catch (Exception e) {
            log.error("Error: ", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }
        log.debug("Saved: " + logInfo);
    }

    /**
     * Takes the first element of the handler's array.
     */
    public LogInfo getById(Long infoId) {
        LogInfo result = null;
        String sql = "SELECT * FROM LOG_INFO WHERE LOG_INFO_ID=?";
        QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
        try {
            result = ((LogInfo[]) queryRunner.query(sql, resultSetHandler, infoId))[0];
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
        return result;
    }

    /**
     * Updates only the LINES column, matched by id, so the object must already carry the id set by
     * save.
     */
    public void setLines(LogInfo logInfo) {
        String sql = "UPDATE LOG_INFO SET LINES=? WHERE LOG_INFO_ID=?";
        try {
            QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
            int updated = queryRunner.update(sql, logInfo.getLines(), logInfo.getId());
            log.debug("Updated: " + updated);
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
    }

    /**
     * Returns a raw list of Long ids in the order the database returns them, or null when the
     * query fails.
     */
    public List getAllIds() {
        String sql = "SELECT LOG_INFO_ID FROM LOG_INFO";
        QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
        List result = null;
        try {
            result = queryRunner.query(sql, new ResultSetHandler<List>() {
                @Override
                public List handle(ResultSet rs) throws SQLException {
                    List list = new ArrayList();
                    while (rs.next()) {
                        list.add(rs.getLong("LOG_INFO_ID"));
                    }
                    return list;
                }
            });
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
        return result;
    }

    public LogInfo[] getAll() {
        LogInfo[] result = null;
        // Newest entries come first; returns null when the query fails.
        String sql = "SELECT * FROM LOG_INFO ORDER BY DATE_ADDED DESC";
        QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
        try {
            result = (LogInfo[]) queryRunner.query(sql, resultSetHandler);
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
        return result;
    }

    /**
     * pageStart is a page index, not a row offset: pageStart 2 with pageSize 20 skips 40 rows and
     * returns rows 41 to 60 in newest-first order.
     */
    public LogInfo[] getAll(int pageStart, int pageSize) {
        log.debug("Get all: pageStart: " + pageStart + ", pageSize: " + pageSize);
        LogInfo[] result = null;
        String sql = "SELECT * FROM LOG_INFO ORDER BY DATE_ADDED DESC OFFSET ? ROWS FETCH FIRST ? ROWS ONLY";
        QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
        try {
            result = (LogInfo[]) queryRunner.query(sql, resultSetHandler, pageStart * pageSize, pageSize);
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
        return result;
    }

    /**
     * An unknown id deletes nothing and only logs a count of 0.
     */
    public void delete(long id) {
        String sql = "DELETE FROM LOG_INFO WHERE LOG_INFO_ID=?";
        try {
            QueryRunner queryRunner = new QueryRunner(dbDataSource.getDataSource());
            int deleted = queryRunner.update(sql, id);
            log.debug("Deleted: " + deleted);
        } catch (SQLException e) {
            log.error("Error: ", e);
        }
    }
}
