package com.milavia.drivers.repository;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AOPlatformJdbcRepository {

    private static final Logger LOGGER = Logger.getLogger(AOPlatformJdbcRepository.class.getName());
    private final JdbcTemplate jdbcTemplate;

    public AOPlatformJdbcRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Execute an MSO SQL query and return the results as a streaming cursor.
     *
     * @param query the SQL query to execute
     * @return a Stream of rows represented as a Map of column name to value
     */
    public Stream<Map<String, Object>> streamMsoQuery(String query) {
        LOGGER.log(Level.INFO, "Executing MSO query in streaming mode: {0}", query);
        // The returned stream holds an open JDBC connection and result set until it is closed, so
        // callers must close it, for example with try-with-resources.
        return jdbcTemplate.queryForStream(query, new ColumnMapRowMapper());
    }

    /**
     * Execute an EA SQL query and return the results as a streaming cursor.
     *
     * @param query the SQL query to execute
     * @return a Stream of rows represented as a Map of column name to value
     */
    public Stream<Map<String, Object>> streamEaQuery(String query) {
        LOGGER.log(Level.INFO, "Executing EA query in streaming mode: {0}", query);
        // As with the MSO stream, closing it is what releases the connection.
        return jdbcTemplate.queryForStream(query, new ColumnMapRowMapper());
    }

}
