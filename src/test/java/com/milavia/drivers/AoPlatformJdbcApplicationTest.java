/*
 * Starts the whole program through main in MSO mode with the seed query, then checks that the
 * table service and the map service each wrote the seed's three rows to their own file. No Spring
 * test context is used, since main builds the services itself, so the properties must be set
 * before main is called.
 */
package com.milavia.drivers;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start's job: main runs the default query through both services against the stand-in.
 */
class AoPlatformJdbcApplicationTest extends BasePlatformIntegrationTest {

    private static final Path TABLE_FILE = Path.of("results/MSO/results.log");
    private static final Path MAP_FILE = Path.of("results/results.log_MSO");

    /** The seed's rows as the table service writes them, the same in either mode. */
    static final String SEED_TABLE = "METER_ID            LOCATION            READING             \n"
            + "------------------------------------------------------------\n"
            + "1                   North Hangar        1520                \n"
            + "2                   South Gate          null                \n"
            + "3                   Tower               87                  \n";

    /** The seed's rows as the map service writes them, the same in either mode. */
    static final String SEED_MAPS = "{METER_ID=1, LOCATION=North Hangar, READING=1520}\n"
            + "{METER_ID=2, LOCATION=South Gate, READING=null}\n"
            + "{METER_ID=3, LOCATION=Tower, READING=87}\n";

    @BeforeAll
    static void setUpSystemProperties() throws Exception {
        initializeEnvironment("MSO", "SELECT * FROM Meter ORDER BY METER_ID");
        // Removes earlier output so the assertions read only what this run of main writes.
        Files.deleteIfExists(TABLE_FILE);
        Files.deleteIfExists(MAP_FILE);
    }

    @Test
    void mainWritesTheDefaultQueryAsTableAndAsMaps() throws Exception {
        AoPlatformJdbcApplication.main(new String[0]);

        // Each cell is padded to 20 characters, so METER_ID gets 12 trailing spaces, and three
        // columns give the 60-dash rule; a SQL NULL prints as null.
        Assertions.assertEquals(SEED_TABLE, Files.readString(TABLE_FILE));
        Assertions.assertEquals(SEED_MAPS, Files.readString(MAP_FILE));
    }

}
