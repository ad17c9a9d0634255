/*
 * Hands MSO mode and a Meter query limited to ten rows to the shared base-class setup, then checks
 * that the service's default run returns success.
 */
package com.milavia.drivers.utilityai;

import com.milavia.drivers.BasePlatformIntegrationTest;
import com.milavia.drivers.service.AOPlatformJDBCService;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Integration test that runs an MSO query against a live Avatica server.
 */
@SpringBootTest
class MsoQueriesIntegrationTest extends BasePlatformIntegrationTest {


    @Autowired
    private AOPlatformJDBCService jdbcService;

    /**
     * The service reads its mode and query into static fields once, when its class is first
     * loaded.
     */
    @BeforeAll
    static void setUpSystemProperties() {
        initializeEnvironment("MSO", "SELECT * FROM Meter t0 LIMIT 10");
    }

    @Test
    void testServiceRunQuery() {
        // This returns false only when opening or closing the results file throws IOException;
        // other errors propagate and fail the test.
        boolean success = jdbcService.runQuery();
        Assertions.assertTrue(success, "Expected the query to run successfully against a live Avatica server");
    }

}
