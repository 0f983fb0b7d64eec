/*
 * Reads and writes rows of the role_verification table over JDBC, with each row mapped to a
 * RoleVerification by fromResultSet. Each public lookup builds an anonymous Statement.Initializer
 * that binds parameters by position. It passes that initializer, with the SQL, to executeQuery,
 * executeUpdate, executeCount or getInvitedEmail. Each of those helpers takes a fresh connection
 * from the injected DataSourceConnector and closes it in a finally block, so no connection is
 * shared between calls. Manager and member records share the table and differ only in the
 * verification_type column, which holds the literal "manager" or "member".
 */
package eu.bratavex.openaire.user.dao;

import eu.bratavex.openaire.user.pojos.RoleVerification;
import eu.bratavex.openaire.user.store.DataSourceConnector;
import eu.bratavex.openaire.user.store.Statement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Role Verification DAO
 *
 */

@Component(value = "roleVerificationDAO")
public class RoleVerificationDAO {

    private static final Logger logger = Logger.getLogger(RoleVerificationDAO.class);

    /**
     * Injected by Spring or set through setDataSourceConnector. It must be present before any
     * query runs, because every helper calls getDatasource().getConnection() on it.
     */
    @Autowired
    private DataSourceConnector dataSourceConnector;

    /**
     * Returns the first row that matches email, type and entity with verification_type "manager",
     * or null when none match. The query has no ORDER BY, so if several rows match, the database
     * decides which one comes first.
     */
    public RoleVerification getManagerVerification(final String email, final String type, final String entity) throws SQLException {
        List<RoleVerification> verifications = executeQuery("SELECT * FROM role_verification WHERE email = ? AND type = ? AND entity = ? AND verification_type = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, email);
                stmt.setString(2, type);
                stmt.setString(3, entity);
                stmt.setString(4, "manager");
            }
        });

        if (verifications.size() > 0) {
            return verifications.get(0);
        }

        return null;
    }

    /**
     * Same lookup as getManagerVerification, but the fourth parameter is fixed to "member". A
     * manager record for the same email, type and entity is never returned here.
     */
    public RoleVerification getMemberVerification(final String email, final String type, final String entity) throws SQLException {
        List<RoleVerification> verifications = executeQuery("SELECT * FROM role_verification WHERE email = ? AND type = ? AND entity = ? AND verification_type = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, email);
                stmt.setString(2, type);
                stmt.setString(3, entity);
                stmt.setString(4, "member");
            }
        });

        if (verifications.size() > 0) {
            return verifications.get(0);
        }

        return null;
    }

    /**
     * Binds type, entity and "manager", in that order, to the three placeholders of the query in
     * getInvitedEmail. These positions must match that query, so changing its WHERE clause means
     * changing both initializers. Returns an empty list when nobody is invited.
     */
    public List<String> getInvitedManagers(String type, final String entity) throws SQLException {
        return getInvitedEmail(new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, type);
                stmt.setString(2, entity);
                stmt.setString(3, "manager");
            }
        });
    }

    public List<String> getInvitedMembers(String type, final String entity) throws SQLException {
        return getInvitedEmail(new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, type);
                stmt.setString(2, entity);
                stmt.setString(3, "member");
            }
        });
    }

    /**
     * Looks up by the string id and returns null when no row has it.
     */
    public RoleVerification fetchById(final String id) throws SQLException {
        List<RoleVerification> userVerifications = executeQuery("SELECT * FROM role_verification WHERE id = ?", new Statement.Initializer() {
            @Override
            public void prepare(final PreparedStatement stmt) throws SQLException {
                stmt.setString(1, id);
            }
        });

        if (userVerifications.isEmpty()) {
            return null;
        }

        return userVerifications.get(0);
    }

    /**
     * COUNT(*) always yields exactly one row, so executeCount returns its value (for example 3 for
     * a table of three rows) instead of throwing.
     */
    public long countAll() throws SQLException {
        return executeCount("SELECT COUNT(*) FROM role_verification");
    }

    /**
     * Returns the number of rows inserted, normally 1. The caller supplies the id, because it is
     * bound like every other column.
     */
    public int insert(final RoleVerification roleVerification) throws SQLException {
        return executeUpdate("INSERT INTO role_verification (id, email, verification_code, verification_type, type, entity, date ) VALUES (?,?,?,?,?,?,?)",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {

                    stmt.setString(1, roleVerification.getId());
                    stmt.setString(2, roleVerification.getEmail());
                    stmt.setString(3, roleVerification.getVerificationCode());
                    stmt.setString(4, roleVerification.getVerificationType());
                    stmt.setString(5, roleVerification.getType());
                    stmt.setString(6, roleVerification.getEntity());
                    stmt.setTimestamp(7, roleVerification.getDate());
                }
            });
    }

    /**
     * Returns true only if at least one row with this id was removed. An unknown id gives false,
     * not an exception.
     */
    public boolean delete(final String id) throws SQLException {
        return executeUpdate("DELETE FROM role_verification WHERE id = ?",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, id);
                }
            }) > 0;
    }

    /**
     * The id is bound both as the new value and in the WHERE clause, so the row is found by the
     * object's own id and its id does not change. Returns false when no row has that id.
     */
    public boolean update(final RoleVerification roleVerification) throws SQLException {
        return executeUpdate("UPDATE role_verification SET id = ?, email = ?, verification_code = ?, verification_type = ?, type = ?, entity = ?, date = ? WHERE id = ?",
            new Statement.Initializer() {

                @Override
                public void prepare(final PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, roleVerification.getId());
                    stmt.setString(2, roleVerification.getEmail());
                    stmt.setString(3, roleVerification.getVerificationCode());
                    stmt.setString(4, roleVerification.getVerificationType());
                    stmt.setString(5, roleVerification.getType());
                    stmt.setString(6, roleVerification.getEntity());
                    stmt.setTimestamp(7, roleVerification.getDate());
                    stmt.setString(8, roleVerification.getId());
                }
            }) > 0;
    }

    /**
     * Maps the row under the cursor. The caller must already have called next() and received true.
     */
    protected RoleVerification fromResultSet(final ResultSet set) throws SQLException {
        RoleVerification roleVerification = new RoleVerification();

        roleVerification.setId(set.getString("id"));
        roleVerification.setEmail(set.getString("email"));
        roleVerification.setVerificationCode(set.getString("verification_code"));
        roleVerification.setVerificationType(set.getString("verification_type"));
        roleVerification.setType(set.getString("type"));
        roleVerification.setEntity(set.getString("entity"));
        roleVerification.setDate(set.getTimestamp("date"));

        return roleVerification;
    }

    /**
     * Runs any INSERT, UPDATE or DELETE and returns the affected row count. The connection is
     * closed in finally even when prepare or the update throws.
     */
    protected int executeUpdate(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement(sql);
            init.prepare(stmt);
            return stmt.executeUpdate();
        } finally {
            connection.close();
        }
    }

    /**
     * Unlike executeQuery, this reads only the email column. DISTINCT drops repeats, so an address
     * invited twice for the same type, entity and role appears once.
     */
    protected List<String> getInvitedEmail(Statement.Initializer init) throws SQLException {

        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement("SELECT DISTINCT email FROM role_verification WHERE type = ? AND entity = ? AND verification_type = ?");
            init.prepare(stmt);
            ResultSet set = stmt.executeQuery();
            try {
                List<String> results = new ArrayList<String>();
                while (set.next()) {
                    results.add(set.getString("email"));
                }
                return results;
            } finally {
                set.close();
            }
        } finally {
            connection.close();
        }
    }


    /**
     * Collects every row into a list, which is empty when nothing matches. The ResultSet is closed
     * before the connection, each in its own finally.
     */
    protected List<RoleVerification> executeQuery(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement(sql);
            init.prepare(stmt);
            ResultSet set = stmt.executeQuery();
            try {
                List<RoleVerification> results = new ArrayList<RoleVerification>();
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

    /**
     * Shortcut for SQL with no placeholders.
     */
    protected List<RoleVerification> executeQuery(final String sql) throws SQLException {
        return executeQuery(sql, Statement.emptyInitializer());
    }

    public long executeCount(final String sql) throws SQLException {
        return executeCount(sql, Statement.emptyInitializer());
    }

    /**
     * Returns the first column of the first row as a long. If the query yields no row, it throws
     * IllegalArgumentException carrying the statement's text.
     */
    public long executeCount(final String sql, final Statement.Initializer init) throws SQLException {
        Connection connection = dataSourceConnector.getDatasource().getConnection();
        try {
            PreparedStatement stmt = connection.prepareStatement(sql);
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
