/*
 * Reads and writes rows of the user_verification table over JDBC, mapping each row to a
 * UserVerification that carries an integer id and a username. Each public method builds an
 * anonymous Statement.Initializer that binds parameters by position and hands it to executeQuery,
 * executeUpdate or executeCount. Those helpers take a fresh connection from the injected
 * DataSourceConnector on each call. They close the PreparedStatement through try-with-resources
 * and the connection in a finally block, so nothing stays open between calls.
 */
package eu.bratavex.openaire.user.dao;

import eu.bratavex.openaire.user.pojos.UserVerification;
import eu.bratavex.openaire.user.store.DataSourceConnector;
import eu.bratavex.openaire.user.store.Statement;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "userVertificationDao")
public class UserVerificationDAO {

    private static final Logger logger = Logger.getLogger(UserVerificationDAO.class);

    /**
     * Injected by Spring or set through setDataSourceConnector. It must be present before any
     * query, since each helper asks it for a connection.
     */
    @Autowired
    private DataSourceConnector dataSourceConnector;

    /**
     * Returns every row, or an empty list for an empty table.
     */
    public List<UserVerification> fetchAll() throws SQLException {
        return executeQuery("SELECT * FROM user_verification");
    }

    public UserVerification fetchById(final int id) throws SQLException {
        List<UserVerification> userVerifications = executeQuery("SELECT * FROM user_verification WHERE id = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, id);
            }
        });

        if (userVerifications.isEmpty()) {
            return null;
        }

        return userVerifications.get(0);
    }

    /**
     * Returns the first row for this username, or null. There is no ORDER BY, so if several rows
     * exist, the database picks which one comes first.
     */
    public UserVerification fetchByUsername(final String username) throws SQLException {
        List<UserVerification> userVerifications = executeQuery("SELECT * FROM user_verification WHERE username = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, username);
            }
        });

        if (userVerifications.isEmpty()) {
            return null;
        }

        return userVerifications.get(0);
    }

    /**
     * Returns null when no row holds this code.
     */
    public UserVerification fetchByVerificationCode(final String verificationCode) throws SQLException {
        List<UserVerification> userVerifications = executeQuery("SELECT * FROM user_verification WHERE verification_code = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, verificationCode);
            }
        });

        if (userVerifications.isEmpty()) {
            return null;
        }

        return userVerifications.get(0);
    }

    /**
     * Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws IllegalArgumentException for
     * anything else. That exception is raised inside prepare, so the statement and connection are
     * still closed.
     */
    public UserVerification fetchByDate(final String date) throws SQLException {
        List<UserVerification> userVerifications = executeQuery("SELECT * FROM user_verification WHERE date = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setDate(1, Date.valueOf(date));
            }
        });

        if (userVerifications.isEmpty()) {
            return null;
        }

        return userVerifications.get(0);
    }

    public long countAll() throws SQLException {
        return executeCount("SELECT COUNT(*) FROM user_verification");
    }

    /**
     * Only username, code and date are bound, so the id comes from the table definition and is not
     * read back into the object. Returns true if a row was inserted.
     */
    public boolean insert(final UserVerification userVerification) throws SQLException {
        return executeUpdate("INSERT INTO user_verification (username, verification_code, date ) VALUES (?,?,?)",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, userVerification.getUsername());
                    stmt.setString(2, userVerification.getVerificationCode());
                    stmt.setTimestamp(3, userVerification.getDate());
                }
            }) > 0;
    }

    /**
     * Matches by username, not id, so every row for that username is removed. Returns true if at
     * least one was.
     */
    public boolean delete(final UserVerification userVerification) throws SQLException {
        return executeUpdate("DELETE FROM user_verification WHERE username = ?",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, userVerification.getUsername());
                }
            }) > 0;
    }

    /**
     * Finds the row by id, so the object should carry the id read by fromResultSet. Returns false
     * if no row has that id.
     */
    public boolean update(final UserVerification userVerification) throws SQLException {
        return executeUpdate("UPDATE user_verification SET username = ?, verification_code = ?, date = ? WHERE id = ?",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, userVerification.getUsername());
                    stmt.setString(2, userVerification.getVerificationCode());
                    stmt.setTimestamp(3, userVerification.getDate());
                    stmt.setInt(4, userVerification.getId());
                }
            }) > 0;
    }

    /**
     * Reads the row under the cursor: the username goes to the constructor and the other columns
     * go through setters.
     */
    protected UserVerification fromResultSet(final ResultSet set) throws SQLException {
        UserVerification userVerification = new UserVerification(set.getString("username"));
        userVerification.setId(set.getInt("id"));
        userVerification.setVerificationCode(set.getString("verification_code"));
        userVerification.setDate(set.getTimestamp("date"));
        return userVerification;
    }

    protected int executeUpdate(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        // The statement, opened in try-with-resources, is closed before the finally block closes
        // the connection.
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            init.prepare(stmt);
            return stmt.executeUpdate();
        } finally {
            connection.close();
        }
    }

    /**
     * Closes the ResultSet first, then the statement, then the connection. Returns an empty list
     * when nothing matches.
     */
    protected List<UserVerification> executeQuery(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            init.prepare(stmt);
            ResultSet set = stmt.executeQuery();
            try {
                List<UserVerification> results = new ArrayList<UserVerification>();
                while (set.next()) {
                    results.add(fromResultSet(set));
                }
                return results;
            } finally {
                set.close();
            }
        } finally {
            connection.close();
        }
    }

    protected List<UserVerification> executeQuery(final String sql) throws SQLException {
        return executeQuery(sql, Statement.emptyInitializer());
    }

    public long executeCount(final String sql) throws SQLException {
        return executeCount(sql, Statement.emptyInitializer());
    }

    /**
     * Returns column 1 of the first row as a long, for example the single value of a COUNT(*). A
     * query that yields no row throws IllegalArgumentException with the statement's text.
     */
    public long executeCount(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            init.prepare(stmt);
            ResultSet set = stmt.executeQuery();
            try {
                if (set.next()) {
                    return set.getLong(1);
                }
                throw new IllegalArgumentException(stmt.toString());
            } finally {
                set.close();
            }
        } finally {
            connection.close();
        }
    }

    public DataSourceConnector getDataSourceConnector() {
        return dataSourceConnector;
    }

    public void setDataSourceConnector(final DataSourceConnector dataSourceConnector) {
        this.dataSourceConnector = dataSourceConnector;
    }

}
