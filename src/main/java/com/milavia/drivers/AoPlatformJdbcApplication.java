package com.milavia.drivers;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AoPlatformJdbcApplication {

    /**
     * Boots Spring; component scanning from this package finds the repository and service.
     */
    public static void main(String[] args) {
        SpringApplication.run(AoPlatformJdbcApplication.class, args);
    }

}
