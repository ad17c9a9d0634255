package com.milavia.drivers.service;

import com.milavia.drivers.repository.AOPlatformJdbcRepository;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.springframework.stereotype.Service;

/**
 * A service implementation that delegates to {@link AOPlatformJdbcRepository}
 * and streams results to separate files (e.g., "results/results.log_MSO" or "results/results.log_EA")
 * based on the query mode specified by system property.
 *
 * Each row is written as a Map<String, Object> (column name -> value).
 */
@Service
public class AOPlatformJDBCServiceAsMap {

    private static final Logger LOGGER = Logger.getLogger(AOPlatformJDBCServiceAsMap.class.getName());
    private static final String LOG_FILE = "results.log";

    private static final String QUERY_MODE = requiredNonEmptySystemProperty("aoplatform.query.mode");

    /**
     * Both properties are read once, when the class loads. An unset or empty property fails class
     * initialization.
     */
    private static final String MSO_QUERY = requiredNonEmptySystemProperty("aoplatform.msoQuery");

    private final AOPlatformJdbcRepository repository;

    public AOPlatformJDBCServiceAsMap(AOPlatformJdbcRepository repository) {
        this.repository = repository;
    }


    private static String requiredNonEmptySystemProperty(String propertyName) {
        String value = System.getProperty(propertyName);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(value),
                String.format("System property %s must be non-empty", propertyName));
        return value;
    }

    /**
     * Runs the default query (MSO_QUERY) in the configured query mode.
     */
    public boolean runQueryAsMap() {
        return runQueryAsMap(MSO_QUERY, LOG_FILE);
    }

    /**
     * Runs the specified query, writing logs into either results/logFile_MSO or results/logFile_EA.
     */
    public boolean runQueryAsMap(String query, String logFile) {
        // Modes other than "MSO", compared ignoring case, go to the EA path.
        if ("MSO".equalsIgnoreCase(QUERY_MODE)) {
            return runMsoQueryAsMap(query, logFile);
        } else {
            return runEaQueryAsMap(query, logFile);
        }
    }

    private boolean runMsoQueryAsMap(String query, String logFile) {
        try (Stream<Map<String,Object>> rowStream = repository.streamMsoQueryAsMap(query)) {
            // The suffix is appended after the whole file name, so the default gives
            // results/results.log_MSO. The results directory must already exist.
            writeStreamToLogFileAsMap(rowStream, logFile + "_MSO");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "MSO Query operation failed.", e);
            return false;
        }
    }

    private boolean runEaQueryAsMap(String query, String logFile) {
        try (Stream<Map<String,Object>> rowStream = repository.streamEaQueryAsMap(query)) {
            writeStreamToLogFileAsMap(rowStream, logFile + "_EA");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "EA Query operation failed.", e);
            return false;
        }
    }

    /**
     * Write the stream of Map<String,Object> rows to the file. Each row is written as a map.
     */
    private void writeStreamToLogFileAsMap(Stream<Map<String,Object>> rowStream, String logFile) throws IOException {
        try (FileWriter fileWriter = new FileWriter("results/" + logFile)) {
            // An empty result writes nothing, leaving an empty file with no marker line. An
            // existing file is overwritten.
            rowStream.forEach(row -> {
                try {
                    // Print entire map as a single line
                    fileWriter.write(row.toString());
                    // Each row ends with a newline. With the map's toString, a row reads like
                    // {ID=7, NAME=null}.
                    fileWriter.write("\n");
                } catch (IOException e) {
                    // This unchecked wrapper is not caught by the IOException handlers, so a write
                    // failure partway through the stream propagates to the caller.
                    throw new RuntimeException("Error writing row to file", e);
                }
            });

            LOGGER.info("\n==============================\n" +
                    "Results written to log file: " + logFile +
                    "\n==============================");
        }
    }

}
