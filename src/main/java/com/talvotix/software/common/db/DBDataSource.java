/*
 * Manages one process-wide HSQLDB file database pool, built lazily from the local storage folder
 * and the application's database credentials. init builds the pool, records the table names
 * already in the database, and runs the table scripts that createTable queued before the pool
 * existed; after that, createTable runs a classpath SQL script unless its table is already listed.
 * getDataSource, getConnection and callIdentity all go through the lazy init, and close drops the
 * pool so the next call builds a new one. The setters must be called before init, which
 * dereferences configService and applicationPropertiesService. The pool is static and shared by
 * every instance, while the table-name set and the queue belong to each instance.
 */
package com.talvotix.software.common.db;

import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.ExitService;
import com.talvotix.software.common.service.LocalConfigurationService;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBDataSource {

    private static final Log log = LogFactory.getLog(DBDataSource.class);

    /**
     * Static, so every instance shares one pool; it is null until init builds it, stays null when
     * no storage folder is configured, and is null again after close.
     */
    private static BasicDataSource dataSource;

    private LocalConfigurationService configService;
    private ApplicationPropertiesService applicationPropertiesService;
    private ExitService exitService;
    /**
     * Lowercased table names found in the database when init built the pool; createTable skips any
     * script whose table name is listed here.
     */
    private Set tableNames = new HashSet();
    /**
     * Scripts queued by createTable while no pool existed, keyed by classpath resource with the
     * table name as value; queuing the same script again keeps only the last table name.
     */
    private Map sqlsToRun = new HashMap();

    public void setConfigService(LocalConfigurationService configService) {
        this.configService = configService;
    }

    public void setApplicationPropertiesService(ApplicationPropertiesService applicationPropertiesService) {
        this.applicationPropertiesService = applicationPropertiesService;
    }

    public void setExitService(ExitService exitService) {
        this.exitService = exitService;
    }

    public synchronized void init() {
        log.debug("Init DBDataSource");
        // With no storage folder there is no database: init leaves the pool null, so getDataSource
        // returns null.
        if(StringUtils.isEmpty(configService.get().getStorageFolder())) {
            log.info("NO DBStorageFolder found");
            return;
        }
        // A pool that already exists, possibly built by another instance since the field is
        // static, makes init a no-op.
        if(dataSource != null) {
            return;
        }
        try {
            File dbFolder = new File(configService.get().getStorageFolder(), "db" + File.separator);
            FileUtils.forceMkdir(dbFolder);
            log.debug("DBFolder: " + dbFolder.getAbsolutePath());

            // For a storage folder of /data this gives
            // jdbc:hsqldb:file:/data/db/db;shutdown=true;hsqldb.write_delay=false;hsqldb.default_table_type=cached,
            // so the database files are named db inside the db folder, HSQLDB shuts the database
            // down when its last connection closes, writes changes without delay, and creates new
            // tables as disk-backed cached tables.
            String dbUrl = "jdbc:hsqldb:file:" 
                    + dbFolder.getAbsolutePath() 
                    + File.separator 
                    + "db" 
                    + ";shutdown=true" 
                    + ";hsqldb.write_delay=false" 
                    + ";hsqldb.default_table_type=cached";

            dataSource = new BasicDataSource();
            dataSource.setDriverClassName("org.hsqldb.jdbcDriver");
            dataSource.setUrl(dbUrl);
            dataSource.setUsername(applicationPropertiesService.getDBUserName());
            dataSource.setPassword(applicationPropertiesService.getDBPassword());

            Connection conn = dataSource.getConnection();

            DatabaseMetaData meta = conn.getMetaData();
            // Column 3 of each getTables row is TABLE_NAME; names are lowercased so that
            // createTable's check ignores case.
            ResultSet tables = meta.getTables(null, null, "%", null);
            while(tables.next()) {
                tableNames.add(tables.getString(3).toLowerCase());
            }
            conn.close();
            
            // Run the table scripts registered before the data source existed
            for(Object resource : sqlsToRun.keySet()) {
                String classPath = (String)resource;
                String tableName = (String)sqlsToRun.get(classPath);
                // createTable now sees a non-null pool, so it runs the script instead of queuing
                // it again; its nested getDataSource call re-enters this synchronized lock on the
                // same thread without blocking.
                createTable(classPath, tableName);
            }
        }catch(Exception e) {
            // Any failure is only logged; if the pool object was already assigned it stays set, so
            // later calls do not run init again.
            log.error("Error: ", e);
        }
    }

    /**
     * Runs the SQL script at classpath resource sqlFile, resolved relative to this class, to
     * create tableName; before the pool exists it only queues the pair for init.
     */
    public void createTable(String sqlFile, String tableName) throws IOException {
        
        log.debug("Create tables: " + tableName);

        if(dataSource == null) {
            sqlsToRun.put(sqlFile, tableName);
            return;
        }
        
        if(tableNames.contains(tableName.toLowerCase())) {
            log.debug("Table already exists: " + tableName);
            return;
        }

        QueryRunner queryRunner = new QueryRunner(getDataSource());
        String sql = "";
        // The whole file is sent to the database as a single update statement.
        sql = IOUtils.toString( DBDataSource.class.getResource(sqlFile) );
        try {
            queryRunner.update(sql);
        } catch (SQLException ex) {
            log.error("Error DB: " + ex.getMessage());
            // SQL state 42504 gets only the short message above; any other state also logs the
            // state, vendor error code and message. Neither case throws.
            if( !"42504".equals( ex.getSQLState() ) ) {
                log.error("Error: SQLState: " + ex.getSQLState() + ", Error code: " + ex.getErrorCode() + "\n"+ ex.getMessage());
            }
        }
        log.debug("Table created: " + sqlFile);
    }
    
    /**
     * Synchronized with init, so a caller on another thread waits until the queued table scripts
     * have run.
     */
    public synchronized DataSource getDataSource() {
        if(dataSource == null) {
            init();
        }
        return dataSource;
    }

    /**
     * Closes the pool and its connections; a later getDataSource opens a new one.
     */
    public synchronized void close() {
        log.debug("Shutdown DBDataSource");
        try {
            if(dataSource != null) {
                dataSource.close();
            }
        } catch(SQLException e) {
            log.error("Error: ", e);
        }
        dataSource = null;
    }
    
    /**
     * Runs HSQLDB's CALL IDENTITY() on a connection borrowed from the pool and returns column 1 of
     * the first row.
     */
    public long callIdentity() throws SQLException {
        QueryRunner queryRunner = new QueryRunner(getDataSource());
        ResultSetHandler<Long> h = new ResultSetHandler<Long>() {
                public Long handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return rs.getLong(1);
                        } else {
                            return null;
                        }
                }
        };
        long last = queryRunner.query("CALL IDENTITY();", h);
        return last;
    }

    /**
     * Same query, but on the caller's connection, which QueryRunner leaves open; IDENTITY()
     * reports the last identity value generated in that connection's session, so call it on the
     * connection that did the insert.
     */
    public long callIdentity(Connection connection) throws SQLException {
        QueryRunner queryRunner = new QueryRunner();
        ResultSetHandler<Long> h = new ResultSetHandler<Long>() {
                public Long handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return rs.getLong(1);
                        } else {
                            return null;
                        }
                }
        };
        long last = queryRunner.query(connection, "CALL IDENTITY();", h);
        return last;
    }


    /**
     * Borrows a pooled connection, which the caller must close to return it to the pool; a
     * SQLException is logged and null is returned.
     */
    public Connection getConnection(){
        try {
            return getDataSource().getConnection();
        }catch(SQLException e) {
            log.error("Error: ", e);
        }
        return null;
    }
}
