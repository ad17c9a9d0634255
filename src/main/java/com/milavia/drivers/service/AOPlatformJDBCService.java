package com.milavia.drivers.service;

import com.milavia.drivers.repository.AOPlatformJdbcRepository;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.springframework.stereotype.Service;

/**
 * A service implementation that delegates to {@link AOPlatformJdbcRepository}
 * and streams results to separate files (e.g., "results/MSO/results.log" or "results/EA/results.log")
 * based on the query mode specified by system property.
 */
@Service
public class AOPlatformJDBCService {

    private static final Logger LOGGER = Logger.getLogger(AOPlatformJDBCService.class.getName());
    private static final String LOG_FILE = "results.log";

    // Query mode determines whether we write to "results/MSO/" or "results/EA/"
    private static final String QUERY_MODE = requiredNonEmptySystemProperty("aoplatform.query.mode");

    /**
     * Both properties are read once, when the class loads. If either is unset or empty, class
     * initialization fails and the bean cannot be created.
     */
    private static final String MSO_QUERY = requiredNonEmptySystemProperty("aoplatform.msoQuery");

    private final AOPlatformJdbcRepository repository;

    public AOPlatformJDBCService(AOPlatformJdbcRepository repository) {
        this.repository = repository;
    }

    /**
     * Runs the default query (MSO_QUERY) in the configured query mode.
     */
    public boolean runQuery() {
        return runQuery(MSO_QUERY, LOG_FILE);
    }

    /**
     * Runs the specified query, determining the appropriate subdirectory and
     * repository method by the query mode.
     */
    public boolean runQuery(String query, String logFile) {
        // Any mode other than "MSO", compared ignoring case, takes the EA path, including
        // misspelled values.
        if ("MSO".equalsIgnoreCase(QUERY_MODE)) {
            return runMsoQuery(query, logFile);
        } else {
            return runEaQuery(query, logFile);
        }
    }

    /**
     * Executes the MSO query streaming, writing to "results/MSO/logFile".
     */
    private boolean runMsoQuery(String query, String logFile) {
        // Closing the stream here releases the result set even when writing fails. Only
        // IOException is caught, so a RuntimeException from a row write propagates instead of
        // returning false. The same holds in runEaQuery.
        try (Stream<AOPlatformJdbcRepository.RowData> rowStream = repository.streamMsoQuery(query)) {
            // The results/MSO directory must already exist, because FileWriter does not create
            // directories. Its IOException lands in the catch below. An existing file is
            // overwritten.
            writeStreamToLogFile(rowStream, logFile, "MSO");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "MSO Query operation failed.", e);
            return false;
        }
    }

    /**
     * Executes the EA query streaming, writing to "results/EA/logFile".
     */
    private boolean runEaQuery(String query, String logFile) {
        try (Stream<AOPlatformJdbcRepository.RowData> rowStream = repository.streamEaQuery(query)) {
            writeStreamToLogFile(rowStream, logFile, "EA");
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "EA Query operation failed.", e);
            return false;
        }
    }

    /**
     * Writes a stream of RowData objects to [logFile] under the results/[MSO or EA] folder.
     */
    private void writeStreamToLogFile(Stream<AOPlatformJdbcRepository.RowData> rowStream,
                                      String logFile,
                                      String subDirectory) throws IOException {
        // e.g., subDirectory = "MSO" or "EA"
        try (FileWriter fileWriter = new FileWriter("results/" + subDirectory + "/" + logFile)) {
            // The flag records whether any row arrived. The first row also prints the header, and
            // if no row arrives the "No data returned." line is written. getAndSet is used because
            // the lambda cannot reassign a local.
            AtomicBoolean firstRowEncountered = new AtomicBoolean(false);

            rowStream.forEach(row -> {
                try {
                    if (!firstRowEncountered.getAndSet(true)) {
                        printHeader(fileWriter, row.getColumnNames());
                    }
                    printRow(fileWriter, row.getColumnValues());
                } catch (IOException ex) {
                    // The lambda cannot throw IOException, so it is wrapped. The wrapper escapes
                    // past the IOException catch in runMsoQuery and runEaQuery.
                    throw new RuntimeException("Error writing row to file", ex);
                }
            });

            if (!firstRowEncountered.get()) {
                fileWriter.write("No data returned.\n");
            }

            LOGGER.info("\n==============================\n" +
                    "Results written to log file: " + logFile +
                    "\n==============================");
        }
    }

    private void printHeader(FileWriter fileWriter, String[] columnNames) throws IOException {
        StringBuilder header = new StringBuilder();
        for (String colName : columnNames) {
            // Each column is padded to at least 20 characters. Longer text is not cut, so it
            // shifts later columns. Example: 3 short names give a 60-character header and 60
            // dashes.
            header.append(String.format("%-20s", colName));
        }
        fileWriter.write(header.toString() + "\n");
        fileWriter.write("-".repeat(header.length()) + "\n");
    }

    private void printRow(FileWriter fileWriter, Object[] columnValues) throws IOException {
        StringBuilder rowLine = new StringBuilder();
        for (Object value : columnValues) {
            // Null values print as the text "null".
            String text = (value == null) ? "null" : value.toString();
            rowLine.append(String.format("%-20s", text));
        }
        fileWriter.write(rowLine.toString() + "\n");
    }

    private static String requiredNonEmptySystemProperty(String propertyName) {
        String value = System.getProperty(propertyName);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(value),
                String.format("System property %s must be non-empty", propertyName));
        return value;
    }


}
