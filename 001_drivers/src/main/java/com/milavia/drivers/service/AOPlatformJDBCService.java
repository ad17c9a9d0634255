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

@Service
public class AOPlatformJDBCService {

    private static final Logger LOGGER = Logger.getLogger(AOPlatformJDBCService.class.getName());
    private static final String LOG_FILE = "results.log";

    /**
     * These are read once at class load. A missing or empty property throws
     * IllegalArgumentException, so the class fails to initialize.
     */
    private static final String QUERY_MODE = requiredNonEmptySystemProperty("aoplatform.query.mode");
    private static final String MSO_QUERY = requiredNonEmptySystemProperty("aoplatform.msoQuery");

    private final AOPlatformJdbcRepository repository;

    public AOPlatformJDBCService(AOPlatformJdbcRepository repository) {
        this.repository = repository;
    }

    private static String requiredNonEmptySystemProperty(String propertyName) {
        String value = System.getProperty(propertyName);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(value),
                String.format("System property %s must be non-empty", propertyName));
        return value;
    }

    public boolean runQuery() {
        // With the default name, rows go to results/results.log_MSO or results/results.log_EA,
        // depending on the mode.
        return this.runQuery(MSO_QUERY, LOG_FILE);
    }

    public boolean runQuery(String query, String logFile) {
        // Any mode other than MSO, compared case-insensitively, runs the EA path.
        return "MSO".equalsIgnoreCase(QUERY_MODE) ? runMsoQuery(query, logFile) : runEaQuery(query, logFile);
    }

    private boolean runMsoQuery(String query, String logFile) {
        // Closing the stream releases the database cursor even when writing fails.
        try (Stream<Map<String, Object>> rowStream = repository.streamMsoQuery(query)) {
            writeStreamToLogFile(rowStream, logFile+"_MSO");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "MSO Query operation failed.", e);
            return false;
        }
    }

    private boolean runEaQuery(String query, String logFile) {
        try (Stream<Map<String, Object>> rowStream = repository.streamEaQuery(query)) {
            writeStreamToLogFile(rowStream, logFile+"_EA");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "EA Query operation failed.", e);
            return false;
        }
    }

    private void writeStreamToLogFile(Stream<Map<String, Object>> rowStream, String logFile) throws IOException {
        // The results directory must already exist, and an existing file is overwritten.
        try (FileWriter fileWriter = new FileWriter("results/"+ logFile)) {
            rowStream.forEach(row -> {
                try {
                    // Write each row to the file as it is read
                    fileWriter.write(row.toString());
                    fileWriter.write("\n");
                } catch (IOException e) {
                    // The forEach lambda cannot throw the checked IOException, so it is wrapped.
                    throw new RuntimeException("Error writing row to file", e);
                }
            });
            LOGGER.info("\n==============================\n" + "Results written to log file: " + logFile + "\n"
                    + "==============================");
        }
    }

}
