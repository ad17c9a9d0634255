package com.milavia.drivers.repository;

import java.sql.ResultSetMetaData;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Each stream method returns a Stream backed by an open JDBC result set. The caller must close it,
 * as the services do with try-with-resources, or the connection stays held.
 */
@Repository
public class AOPlatformJdbcRepository {

    private static final Logger LOGGER = Logger.getLogger(AOPlatformJdbcRepository.class.getName());

    private final JdbcTemplate jdbcTemplate;

    public AOPlatformJdbcRepository(JdbcTemplate jdbcTemplate)
    {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Executes an arbitrary MSO query in streaming mode and returns a stream of
     * Map<String,Object> (column name -> value).
     */
    public Stream<Map<String, Object>> streamMsoQueryAsMap(String query) {
        LOGGER.log(Level.INFO, "Executing MSO query in streaming mode: {0}", query);
        // ColumnMapRowMapper builds one map per row in column order. Map keys are unique, so two
        // columns with the same name leave a single entry.
        return jdbcTemplate.queryForStream(query, new ColumnMapRowMapper());
    }

    /**
     * Executes an arbitrary EA query in streaming mode and returns a stream of
     * Map<String,Object> (column name -> value).
     */
    public Stream<Map<String, Object>> streamEaQueryAsMap(String query) {
        LOGGER.log(Level.INFO, "Executing EA query in streaming mode: {0}", query);
        return jdbcTemplate.queryForStream(query, new ColumnMapRowMapper());
    }

    /**
     * Executes an arbitrary MSO query in streaming mode and returns a stream of
     * RowData objects that hold column names and values.
     */
    public Stream<RowData> streamMsoQuery(String query) {
        LOGGER.info("Executing MSO query in streaming mode: " + query);

        // The metadata is read again for every row, and the arrays are built fresh per row, so no
        // two RowData objects share arrays.
        return jdbcTemplate.queryForStream(query, (rs, rowNum) -> {
            ResultSetMetaData meta = rs.getMetaData();
            int columnCount = meta.getColumnCount();

            String[] columnNames = new String[columnCount];
            Object[] columnValues = new Object[columnCount];

            // JDBC columns are numbered from 1, hence i + 1. A result with no columns gives empty
            // arrays.
            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = meta.getColumnName(i + 1);
                columnValues[i] = rs.getObject(i + 1);
            }

            return new RowData(columnNames, columnValues);
        });
    }

    /**
     * Executes an arbitrary EA query in streaming mode and returns a stream of
     * RowData objects that hold column names and values.
     */
    public Stream<RowData> streamEaQuery(String query) {
        LOGGER.info("Executing EA query in streaming mode: " + query);

        return jdbcTemplate.queryForStream(query, (rs, rowNum) -> {
            ResultSetMetaData meta = rs.getMetaData();
            int columnCount = meta.getColumnCount();

            String[] columnNames = new String[columnCount];
            Object[] columnValues = new Object[columnCount];

            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = meta.getColumnName(i + 1);
                columnValues[i] = rs.getObject(i + 1);
            }

            return new RowData(columnNames, columnValues);
        });
    }

    /**
     * Simple data holder for a row's column names and values.
     */
    public static class RowData {
        private final String[] columnNames;
        private final Object[] columnValues;

        public RowData(String[] columnNames, Object[] columnValues) {
            this.columnNames = columnNames;
            this.columnValues = columnValues;
        }

        public String[] getColumnNames() {
            return columnNames;
        }

        public Object[] getColumnValues() {
            return columnValues;
        }
    }
}
