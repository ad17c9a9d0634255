/*
 * Runs the Spring-injected table and map services in EA mode against the seeded Meter table. The
 * tests pin down where output goes: the table service writes results/EA/<name>, while the map
 * service writes results/<name>_EA. A failure to open the output file comes back as false rather
 * than as an exception.
 */
package com.milavia.drivers;

import com.milavia.drivers.service.AOPlatformJDBCService;
import com.milavia.drivers.service.AOPlatformJDBCServiceAsMap;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * EA mode against the stand-in: both services route to the EA files.
 */
@SpringBootTest
class EaQueriesIntegrationTest extends BasePlatformIntegrationTest {

    private static final String QUERY = "SELECT * FROM Meter ORDER BY METER_ID";

    @Autowired
    private AOPlatformJDBCService jdbcService;

    @Autowired
    private AOPlatformJDBCServiceAsMap jdbcServiceAsMap;

    @BeforeAll
    static void setUpSystemProperties() throws Exception {
        initializeEnvironment("EA", QUERY);
        // Deletes the files from an earlier run so each assertion compares only this run's output.
        for (String file : new String[] {"EA/table.log", "EA/empty.log", "maps.log_EA"}) {
            Files.deleteIfExists(Path.of("results", file));
        }
    }

    @Test
    void runQueryWritesPaddedTableUnderEa() throws Exception {
        Assertions.assertTrue(jdbcService.runQuery(QUERY, "table.log"));

        Assertions.assertEquals(AoPlatformJdbcApplicationTest.SEED_TABLE, Files.readString(Path.of("results/EA/table.log")));
    }

    @Test
    void runQueryWithNoRowsWritesNoDataLine() throws Exception {
        // No seed row has a negative METER_ID, so the query returns nothing and the file holds
        // only the no-data line.
        Assertions.assertTrue(jdbcService.runQuery("SELECT * FROM Meter WHERE METER_ID < 0", "empty.log"));

        Assertions.assertEquals("No data returned.\n", Files.readString(Path.of("results/EA/empty.log")));
    }

    @Test
    void runQueryAsMapWritesOneMapPerRowWithEaSuffix() throws Exception {
        Assertions.assertTrue(jdbcServiceAsMap.runQueryAsMap(QUERY, "maps.log"));

        Assertions.assertEquals(AoPlatformJdbcApplicationTest.SEED_MAPS, Files.readString(Path.of("results/maps.log_EA")));
    }

    @Test
    void missingFolderMakesBothServicesReturnFalse() {
        // initializeEnvironment creates no missing folder, so the FileWriter cannot open either
        // path and each service reports false.
        Assertions.assertFalse(jdbcService.runQuery(QUERY, "missing/table.log"));
        Assertions.assertFalse(jdbcServiceAsMap.runQueryAsMap(QUERY, "missing/maps.log"));
    }

}
