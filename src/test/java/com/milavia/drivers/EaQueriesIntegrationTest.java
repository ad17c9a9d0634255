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
class EaQueriesIntegrationTest extends BaselatformIntegrationTest {

    private static final String QUERY = "SELECT * FROM Meter ORDER BY METER_ID";

    @Autowired
    private AOPlatformJDBCService jdbcService;

    @Autowired
    private AOPlatformJDBCServiceAsMap jdbcServiceAsMap;

    @BeforeAll
    static void setUpSystemProperties() throws Exception {
        initializeEnvironment("EA", QUERY);
        for (String file : new String[] {"EA/table.log", "EA/empty.log", "maps.log_EA"}) {
            Files.deleteIfExists(Path.of("results", file));
        }
    }

    @Test
    void runQueryWritesPaddedTableUnderEa() throws Exception {
        Assertions.assertTrue(jdbcService.runQuery(QUERY, "table.log"));

        Assertions.assertEquals(
                "METER_ID            LOCATION            READING             \n"
                        + "------------------------------------------------------------\n"
                        + "1                   North Hangar        1520                \n"
                        + "2                   South Gate          null                \n"
                        + "3                   Tower               87                  \n",
                Files.readString(Path.of("results/EA/table.log")));
    }

    @Test
    void runQueryWithNoRowsWritesNoDataLine() throws Exception {
        Assertions.assertTrue(jdbcService.runQuery("SELECT * FROM Meter WHERE METER_ID < 0", "empty.log"));

        Assertions.assertEquals("No data returned.\n", Files.readString(Path.of("results/EA/empty.log")));
    }

    @Test
    void runQueryAsMapWritesOneMapPerRowWithEaSuffix() throws Exception {
        Assertions.assertTrue(jdbcServiceAsMap.runQueryAsMap(QUERY, "maps.log"));

        Assertions.assertEquals(
                "{METER_ID=1, LOCATION=North Hangar, READING=1520}\n"
                        + "{METER_ID=2, LOCATION=South Gate, READING=null}\n"
                        + "{METER_ID=3, LOCATION=Tower, READING=87}\n",
                Files.readString(Path.of("results/maps.log_EA")));
    }

    @Test
    void missingFolderMakesBothServicesReturnFalse() {
        Assertions.assertFalse(jdbcService.runQuery(QUERY, "missing/table.log"));
        Assertions.assertFalse(jdbcServiceAsMap.runQueryAsMap(QUERY, "missing/maps.log"));
    }

}
