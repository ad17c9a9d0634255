/*
 * Prepares the shared JVM state that the services read: the query mode and the MSO query as system
 * properties, and the two results folders. The properties stay set for every later test class in
 * the same JVM until they are changed or cleared.
 */
package com.milavia.drivers;

import java.io.File;

/**
 * Base for the integration tests. Subclasses call {@link #initializeEnvironment(String, String)}
 * from a @BeforeAll method, before the Spring context creates the services.
 */
public abstract class BasePlatformIntegrationTest {

    /**
     * Sets the system properties that the services read when they load, and creates the results
     * folders that they write into, since their FileWriter creates no folder.
     */
    protected static void initializeEnvironment(String queryMode, String msoQuery) {
        System.setProperty("aoplatform.query.mode", queryMode);
        System.setProperty("aoplatform.msoQuery", msoQuery);
        new File("results/MSO").mkdirs();
        new File("results/EA").mkdirs();
    }

}
