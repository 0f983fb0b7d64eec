/*
 * Copies claim rows from a PostgreSQL database into the connector service over Thrift. main loads
 * the JDBC driver and passes migrate either the first argument or a built-in JDBC URL. migrate
 * runs the SQL text read from the classpath resource claims.sql. For each row it builds lists of
 * authors and projects, then inserts one document per entry of the creators array and links every
 * project to that document.
 */
package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.Author;
import eu.bratavex.openaire.thrift.OpenAIREConnector;
import eu.bratavex.openaire.thrift.Project;
import eu.bratavex.openaire.thrift.Project4Index;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.thrift.TException;

public class ClaimMigration {
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        // Loading the driver class registers it with DriverManager so the postgresql URL can be
        // resolved by getConnection.
        Class.forName("org.postgresql.Driver");

        migrate(args.length > 0 ? args[0] : "jdbc:postgresql://203.0.113.10:5432/dnet_openaire?user=dnet&password=<password>");
    }

    public ClaimMigration() throws ClassNotFoundException {
    }

    private static void migrate(final String url) throws SQLException, IOException, TException {
        OpenAIREConnector.Client client = new ThriftClient().getConnector();
        Connection con = DriverManager.getConnection(url);

        PreparedStatement stmt = con.prepareStatement(readStatement());

        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            String id = rs.getString("createdfrom");
            List<Author> authors = new ArrayList<>();
            List<Project> projects = new ArrayList<>();
            List<String> subjects = new ArrayList<>();

            // Drops everything up to and including the first colon. For example, "doi:10.1/x"
            // becomes "10.1/x", and "driver:abc::123" becomes "abc::123", which the next branch
            // reduces to "123".
            id = id.substring(id.indexOf(':') + 1);
            if (rs.getString("createdFrom").startsWith("driver"))
                id = id.split("::")[1];
            System.out.println("authors: " + rs.getArray("dc_creator"));
            // Null creator entries are skipped. Each other entry is split on "§§§", and the second
            // piece becomes the Author's second field. An entry without that separator would fail
            // on index 1.
            for (String s : (String[])rs.getArray("dc_creator").getArray()) {
                if (s != null)
                    authors.add(new Author(null, s.split("§§§")[1], null));
            }
            // Each project id gets the "corda_______::" prefix.
            for (String s : (String[])rs.getArray("oaf_projectid").getArray()) {
                projects.add(new Project(null,"corda_______::" + s));
            }
            // The document is inserted once per claimer. Two creators give two insertDocument
            // calls with the same metadata but a different claimer, and each call gets its own
            // project relations.
            for (String claimer : (String[])rs.getArray("creators").getArray()) {
            // Any createdfrom value that does not start with "doi" is sent as source "driver".
            String source = rs.getString("createdfrom").startsWith("doi")? "doi" : "driver";
            String resultId = client.insertDocument(id,
                    source,
                    rs.getString("dc_title"),
                    rs.getString("dc_description"),
                    rs.getString("oaf_accessmode"),
                    rs.getString("oaf_embargoenddate"),
                    authors,
                    ((String[])rs.getArray("dc_identifier").getArray())[0],
                    null,
                    claimer,
                    subjects,
                    rs.getString("oaf_publicationdate"),
                    rs.getString("dc_publisher"),
                    rs.getString("dc_language"),
                    rs.getString("dr_CobjCategory"),
                    null,
                    new ArrayList<Project4Index>(),
                    new ArrayList<String>());
            // The resultId returned just above ties these relations to this claimer's document.
            for (Project project : projects)
                client.insertProjectRelation(resultId, source, project, claimer);
            }
        }
        rs.close();
        stmt.close();
        con.close();
    }

    /**
     * Reads the whole claims.sql resource from the system class loader into one string. The stream
     * is copied as characters in the platform default charset.
     */
    private static String readStatement() throws IOException {
        final InputStream is = ClassLoader.getSystemResourceAsStream(
            "eu/bratavex/openaire/utils/claims.sql");
        StringWriter sw = new StringWriter();
        IOUtils.copy(is, sw);
        is.close();
        return sw.toString();
    }
}
