/*
 * Checks that starting the program with no query mode fails, with an IllegalArgumentException that
 * names the missing property.
 */
package com.milavia.drivers;

import com.google.common.base.Throwables;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Without aoplatform.query.mode the services cannot load, so the program does not start.
 */
class MissingQueryModeTest {

    @BeforeAll
    static void setUpSystemProperties() {
        // Clears a mode that another test class in the same JVM may have set.
        System.clearProperty("aoplatform.query.mode");
        System.setProperty("aoplatform.msoQuery", "SELECT * FROM Meter");
    }

    @Test
    void startFailsWhenQueryModeIsNotSet() {
        Throwable thrown = Assertions.assertThrows(Throwable.class,
                () -> AoPlatformJdbcApplication.main(new String[0]));

        // The failure can arrive wrapped by Spring's startup, so the test walks to the innermost
        // cause before checking its type and message.
        Throwable root = Throwables.getRootCause(thrown);
        Assertions.assertInstanceOf(IllegalArgumentException.class, root);
        Assertions.assertEquals("System property aoplatform.query.mode must be non-empty", root.getMessage());
    }

}
