/*
 * Starts the test application and saves one LogInfo through the service. It then inserts a second
 * row with plain SQL and checks that callIdentity, on that same connection, returns the id one
 * above the first.
 */
package com.talvotix.software.common.db;

import static org.junit.Assert.assertEquals;

import com.talvotix.software.products.logsmanager.TestApp;
import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import org.junit.Test;

public class DBDataSourceTest {

    @Test
    public void callIdentityGivesTheIdTheConnectionInserted() throws Exception {
        TestApp.start();
        DBDataSource dataSource = TestApp.services().getDbDataSource();
        LogInfo first = new LogInfo("first.log", "/first.log", new Date());
        TestApp.services().getLogInfoService().save(first);

        Connection connection = dataSource.getConnection();
        Statement statement = connection.createStatement();
        // This row is inserted outside the service, on the connection whose last generated id is
        // read next.
        statement.executeUpdate("INSERT INTO LOG_INFO (NAME) VALUES ('second.log')");

        // Ids are expected to be consecutive: a first id of 7 must give 8 here.
        assertEquals(first.getId() + 1, dataSource.callIdentity(connection));
        statement.close();
        connection.close();
    }
}
