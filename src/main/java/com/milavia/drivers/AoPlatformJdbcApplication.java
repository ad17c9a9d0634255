package com.milavia.drivers;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

import com.milavia.drivers.service.AOPlatformJDBCService;
import com.milavia.drivers.service.AOPlatformJDBCServiceAsMap;

@SpringBootApplication
public class AoPlatformJdbcApplication {

    /**
     * Boots Spring; component scanning from this package finds the repository and service.
     * Then runs the default query through both services: as a table, then as maps.
     */
    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(AoPlatformJdbcApplication.class, args);
        context.getBean(AOPlatformJDBCService.class).runQuery();
        context.getBean(AOPlatformJDBCServiceAsMap.class).runQueryAsMap();
    }

}
