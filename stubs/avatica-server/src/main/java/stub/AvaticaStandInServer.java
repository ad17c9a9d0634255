/*
 * Stand-in for the platform's Avatica server, which can't be had here. It loads a seed script
 * into an in-memory H2 database and serves that database over Avatica's HTTP protocol, so the
 * program and its tests have a real remote JDBC endpoint to query.
 */
package stub;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.calcite.avatica.jdbc.JdbcMeta;
import org.apache.calcite.avatica.remote.Driver;
import org.apache.calcite.avatica.remote.LocalService;
import org.apache.calcite.avatica.server.HttpServer;
import org.h2.tools.RunScript;

public class AvaticaStandInServer {

    private static final String URL = "jdbc:h2:mem:platform;DB_CLOSE_DELAY=-1";
    private static final int PORT = 8765;

    /**
     * Loads the seed script named by the first argument, then serves the database on port 8765
     * with PROTOBUF serialization until the process is killed.
     */
    public static void main(String[] args) throws Exception {
        try (Connection connection = DriverManager.getConnection(URL);
             Reader seed = new FileReader(args[0])) {
            RunScript.execute(connection, seed);
        }
        HttpServer server = new HttpServer.Builder<>()
                .withHandler(new LocalService(new JdbcMeta(URL)), Driver.Serialization.PROTOBUF)
                .withPort(PORT)
                .build();
        server.start();
        server.join();
    }

}
