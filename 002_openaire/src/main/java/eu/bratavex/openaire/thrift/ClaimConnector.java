/*
 * Stores, lists and deletes user claims as rows of a claims table over JDBC, and reads context
 * profiles from a lookup service. Each method takes its connection from the configured DataSource
 * through Spring's DataSourceUtils. The insert methods build an XML payload with ActionUtils and
 * store it under a type tag (dmf2actions, updates2actions or rels2actions) and a set name.
 * insertDocument also feeds the same metadata to an index through IndexUtils. deleteClaim depends
 * on insert order: a relation claim may be paired with the row whose id is one lower.
 * setDatasource, setLookupServiceLocator and setDirectClaimAPIUrl must be called before use,
 * because the three instance fields start null.
 */
package eu.bratavex.openaire.thrift;

import eu.bratavex.api.enabling.ISLookUpService;
import eu.bratavex.api.enabling.ISLookUpServiceException;
import eu.bratavex.openaire.action.ActionUtils;
import eu.bratavex.openaire.action.IndexUtils;

import gr.uoa.di.driver.enabling.ISLookUpException;
import gr.uoa.di.driver.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Applied to the whole class, so every public method runs in a Spring-managed transaction when the
 * bean is called through its proxy; DataSourceUtils.getConnection then returns the connection
 * bound to that transaction.
 */
@Transactional
public class ClaimConnector {
	private static Logger logger = Logger.getLogger(ClaimConnector.class);

	/**
	 * Used only as the last argument to IndexUtils.feedIndex in insertDocument.
	 */
	private String directClaimAPIUrl = null;
	private DataSource datasource = null;
	/**
	 * Used only by getContexts to reach the lookup service.
	 */
	private ServiceLocator<ISLookUpService> lookupServiceLocator = null;
	
	/**
	 * Returns every claim row whose agent equals user, or an empty list for an unknown user. Each
	 * Claim is built as (agent, resultid, date in epoch millis, type, xml, id), with the agent
	 * taken from the argument rather than the row. The date column must be non-null, because
	 * getTime() is called on it directly.
	 */
	public List<Claim> getClaimedPublications(String user) throws SQLException {
		Connection con = DataSourceUtils.getConnection(datasource);
		PreparedStatement stmt = con
				.prepareStatement("select \"resultid\", \"date\" , \"type\", \"xml\", \"id\" from claims where \"agent\" = ?");
		stmt.setString(1, user);
		ResultSet rs = stmt.executeQuery();
		List<Claim> res = new ArrayList<Claim>();
		
		while (rs.next())
			res.add(new Claim(user, rs.getString(1), rs.getTimestamp(2).getTime(), rs.getString(3), rs.getString(4), rs.getString(5)));
	
		rs.close();

		stmt.close();

		logger.info("Returning " + res.size() + " claimed publications for user " + user);
		
		return res;
	}
	
	/**
	 * Both bounds are inclusive and are cast to timestamp in SQL, and rows whose agent is
	 * 'inference' are left out. For example, when from equals to, only claims dated exactly at
	 * that instant are returned. Unlike the per-user overload, the agent comes from the first
	 * column of each row.
	 */
	public List<Claim> getClaimedPublications(Date from, Date to) throws SQLException {
		Connection con = DataSourceUtils.getConnection(datasource);
		PreparedStatement stmt = con
				.prepareStatement("select \"agent\", \"resultid\", \"date\" , \"type\", \"xml\",  \"id\"  from claims where \"agent\" != 'inference' and \"date\" >= ?::timestamp and \"date\" <= ?::timestamp ");
		stmt.setTimestamp(1, new Timestamp(from.getTime()));
		stmt.setTimestamp(2, new Timestamp(to.getTime()));
		ResultSet rs = stmt.executeQuery();
		List<Claim> res = new ArrayList<Claim>();
		while (rs.next())
			res.add(new Claim(rs.getString(1), rs.getString(2), rs.getTimestamp(3).getTime(), rs.getString(4), rs.getString(5), rs.getString(6)));
		rs.close();
		stmt.close();
		logger.debug("number of claims: "+res.size());
		logger.info("Returning " + res.size() + " claimed publications for date " + from + "-" + to);
		return res;
	}

	/**
	 * id is the numeric claim row id as text; a non-numeric value throws NumberFormatException
	 * before any query runs. The row is first looked up by id alone to learn its resultid and
	 * type, and if no row matches, nothing is deleted. The delete itself also filters on agent, so
	 * a row owned by another agent is left in place; the pairing step below still runs, but its
	 * delete filters on agent too.
	 */
	public void deleteClaim(String userEmail, String id) throws SQLException {
		logger.info("Deleting claim with id " + id + " for agent " + userEmail);
		Connection con = DataSourceUtils.getConnection(datasource);
		int claim_id=Integer.parseInt(id);
		PreparedStatement stmt;
		ResultSet rs;
		String resultid=null;
		String type=null;
		stmt = con.prepareStatement("select "+"\"resultid\", "+"\"type\" from claims where \"id\" =?");
		stmt.setInt(1, claim_id);
		rs = stmt.executeQuery();
		String xml=null;
		// The id should match at most one row; if several rows matched, the values of the last one
		// would be kept.
		while (rs.next()) {
			resultid=rs.getString("resultid");
			type=rs.getString("type");
		}
		rs.close();
		stmt.close();
		
		// resultid stays null only when no row has this id.
		if(resultid!=null){
			stmt = con.prepareStatement("delete from claims where \"agent\" =? and \"id\" =?");
			stmt.setString(1, userEmail);
			stmt.setInt(2, claim_id);
			stmt.executeUpdate();
			stmt.close();
			logger.info("Deleted claim with claim id: "+claim_id+", result id: " +resultid +" and type: "+type+".");
			
			// a relation claim may have been inserted right after the document claim it refers to
			int claim2_id=claim_id-1;
			// Only relation claims trigger the paired delete. Example: deleting rels2actions claim
			// 42 with resultid R checks row 41; if row 41 also has resultid R, has type
			// dmf2actions and its xml does not contain oaf:concept, it is deleted as well.
			if(type!=null && type.equals("rels2actions")){
				con = DataSourceUtils.getConnection(datasource);
				stmt = con.prepareStatement("select "+"\"type\", "+"\"xml\" from claims where \"id\" =? and \"resultid\"=?");
				stmt.setInt(1, claim2_id);
				stmt.setString(2, resultid);
				rs = stmt.executeQuery();
				// When no row matches, type keeps its earlier value rels2actions, which fails the
				// dmf2actions test below, so nothing more is deleted.
				while (rs.next()) {
					type=rs.getString("type");
					xml=rs.getString("xml");
				}
				rs.close();
				stmt.close();
				if(type!=null && type.equals("dmf2actions") && xml !=null && !xml.contains("oaf:concept")){
					stmt = con.prepareStatement("delete from claims where \"agent\" =? and \"id\" =? and \"resultid\" =? and \"type\" = ?");
					stmt.setString(1, userEmail);
					stmt.setInt(2, claim2_id);
					stmt.setString(3, resultid);
					stmt.setString(4, "dmf2actions");
					stmt.executeUpdate();
					logger.info("Deleted claim with id "+claim2_id+" and type: dmf2actions.");
				}
			}
		}
		stmt.close();
		logger.info("Deleted claim with id " + id + " for agent " +userEmail);
	}

	/**
	 * Returns the identifier that ActionUtils.getIdentifier builds from the source's prefix and
	 * id, whether or not a row is written. A dmf2actions row is stored only for a non-openaire
	 * source with a non-null title. Any exception in this first block is logged and rethrown, so
	 * the index is not fed after a failed insert. project4Indexes and concepts go only to the
	 * index, not into the stored DMF.
	 */
	public String insertDocument(String id, String source, String title, String description, String access_mode, String embargoEndDate,
			List<Author> authors, String url, String dcSource, String userEmail, List<String> subjects, String publicationDate,
			String publisher, String language, String category, String doi, List<Project4Index> project4Indexes, List<String> concepts) throws Exception {

		logger.info("Request to insert document with id " + id + " and source " + source);
		logger.info("The title is: "+title);
		String resultId;
		try {
			Connection con = DataSourceUtils.getConnection(datasource);
			resultId = ActionUtils.getIdentifier(ActionUtils.getPrefix(source), id);

			// The source is compared here without regard to case, while the index step below
			// compares it exactly. So a source of "OpenAIRE" skips the row insert but still feeds
			// the index.
			if (!source.toLowerCase().equals("openaire") && title != null) {
				PreparedStatement stmt = con.prepareStatement("insert into claims (\"agent\", \"resultid\", \"date\", type, xml, set, provenance, nsprefix) values (?, ?, ?, ?, ?, ?, ?, ?)");
				String dmf = ActionUtils.createDMF(id, source, title, description, access_mode, embargoEndDate,
						authors, url, dcSource, doi, Collections.<String> emptyList(), subjects,
						Collections.<String> emptyList(), publicationDate, publisher, language, category, false);
				stmt.setString(1,  userEmail);
				stmt.setString(2,  resultId);
				// The claim is dated with the current time when the insert runs. The other insert
				// methods do the same.
				stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
				stmt.setString(4,  "dmf2actions");
				stmt.setString(5,  dmf);
				stmt.setString(6,  "userclaim_dmf");
				stmt.setString(7,  ActionUtils.getProvenance(source));
				stmt.setString(8,  ActionUtils.getPrefix(source));
				stmt.executeUpdate();
				stmt.close();				
			}
		} catch (Exception e) {
			logger.error("Error inserting document", e);
			throw e;
		}

		// Runs even when title is null, because only the database insert above checks for a title.
		if (!source.equals("openaire")) {
			IndexUtils.feedIndex(
					id, 
					source,
					title,
					description, 
					access_mode, 
					embargoEndDate,
					authors, 
					url, 
					dcSource, 
					doi,
					Collections.<String> emptyList(),
					subjects,
					Collections.<String> emptyList(), 
					publicationDate, 
					publisher, 
					language, 
					category, 
					false, 
					project4Indexes, 
					concepts,
					directClaimAPIUrl);
		}

		logger.info("Inserted document with id " + id + ", source " + source + " and given resultId " + resultId);

		return resultId;
	}

	/**
	 * Stores an updates2actions claim under documentId exactly as given, with no identifier
	 * mapping, unlike insertDocument. The DMF carries only the id, source, doi and a one-element
	 * concept list, with the final flag true.
	 */
	public void insertConceptRelation(String documentId, String documentSource, String concept, String userEmail, String doi) throws Exception {
		logger.info("Request for concept relation between document with id " + documentId + " with source " + documentSource + " and concept " + concept+ "with doi " +doi);
		
		try {
			Connection con = DataSourceUtils.getConnection(datasource);

			PreparedStatement stmt = con.prepareStatement("insert into claims (\"agent\", \"resultid\", \"date\", type, xml, set, provenance, nsprefix) values (?, ?, ?, ?, ?, ?, ?, ?)");
			String dmf = ActionUtils.createDMF(documentId, documentSource, null, null, null, null, Collections.<String> emptyList(), null, null, doi,
					Collections.<String> emptyList(), Collections.<String> emptyList(), Arrays.asList(concept), null, null, null, null, true);
			stmt.setString(1,  userEmail);
			stmt.setString(2,  documentId);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setString(4,  "updates2actions");
			stmt.setString(5,  dmf);
			stmt.setString(6,  "userclaim_dmf");
			stmt.setString(7,  ActionUtils.getProvenance(documentSource));
			stmt.setString(8,  ActionUtils.getPrefix(documentSource));
			stmt.executeUpdate();
			stmt.close();
		} catch (Exception e) {
			logger.error("Error adding concept", e);
			throw e;
		}
		
		logger.info("Inserted concept relation between document with id " + documentId + " with source " + documentSource + " and concept " + concept);
	}

	public void insertProjectRelation(String docId, String documentSource, Project project, String userEmail) throws Exception {
		logger.info("Request for project relation between document with id " + docId + " with source " + documentSource + " and project " + project);
		
		try {
			Connection con = DataSourceUtils.getConnection(datasource);

			// A source of exactly "openaire" is passed on as null. Provenance and prefix below are
			// still derived from the original documentSource.
			String xml = ActionUtils.createResultProjectRelation("openaire".equals(documentSource) ? null : documentSource, docId, project.getType(), project.getProjectId());
			PreparedStatement stmt = con.prepareStatement("insert into claims (\"agent\", \"resultid\", \"date\", type, xml, set, provenance, nsprefix) values (?, ?, ?, ?, ?, ?, ?, ?)");
			stmt.setString(1,  userEmail);
			stmt.setString(2,  docId);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			// rels2actions is the type that makes deleteClaim also remove a matching document
			// claim at the preceding id.
			stmt.setString(4,  "rels2actions");
			stmt.setString(5,  xml);
			stmt.setString(6,  "userclaim_result_project");
			stmt.setString(7,  ActionUtils.getProvenance(documentSource));
			stmt.setString(8,  ActionUtils.getPrefix(documentSource));
			stmt.executeUpdate();
			stmt.close();
			
		} catch (Exception e) {
			logger.error("Error adding project", e);
			throw e;
		}

		logger.info("Inserted project relation between document with id " + docId + " with source " + documentSource + " and project " + project);
	}
	
	/**
	 * The claim row is keyed by sourceResultId, and its provenance and prefix come from
	 * sourceResultSource. The target appears only inside the generated XML. Like project
	 * relations, it is stored as rels2actions, so deleteClaim's pairing applies.
	 */
	public void insertResultRelation(String sourceResultId, String sourceResultType, String sourceResultSource, String targetResultId, String targetResultType, String userEmail) throws Exception {
		
		logger.info("Request for result relation between source document with id " + sourceResultId + ", type " + sourceResultType + "and source " + sourceResultSource + " and " + "target document with id " + targetResultId + ", type " + targetResultType);
		
		try {
			Connection con = DataSourceUtils.getConnection(datasource);
			
			String xml = ActionUtils.createResultResultRelation(sourceResultId, sourceResultType, targetResultId, targetResultType);
			PreparedStatement stmt = con.prepareStatement("insert into claims (\"agent\", \"resultid\", \"date\", type, xml, set, provenance, nsprefix) values (?, ?, ?, ?, ?, ?, ?, ?)");
			stmt.setString(1,  userEmail);
			stmt.setString(2,  sourceResultId);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setString(4,  "rels2actions");
			stmt.setString(5,  xml);
			stmt.setString(6,  "userclaim_result_result");
			stmt.setString(7,  ActionUtils.getProvenance(sourceResultSource));
			stmt.setString(8,  ActionUtils.getPrefix(sourceResultSource));
			stmt.executeUpdate();
			stmt.close();
		} catch (Exception e) {
			logger.error("Error adding result relation", e);
			throw e;
		}
		logger.info("Inserted result relation between source document with id " + sourceResultId + ", type " + sourceResultType + "and source " + sourceResultSource + " and "
				+ "target document with id " + targetResultId + ", type " + targetResultType);
	}

	/**
	 * @return the datasource
	 */
	public DataSource getDatasource() {
		return datasource;
	}

	/**
	 * @param datasource the datasource to set
	 */
	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	/**
	 * @return the lookupServiceLocator
	 */
	public ServiceLocator<ISLookUpService> getLookupServiceLocator() {
		return lookupServiceLocator;
	}

	/**
	 * @param lookupServiceLocator the lookupServiceLocator to set
	 */
	public void setLookupServiceLocator(ServiceLocator<ISLookUpService> lookupServiceLocator) {
		this.lookupServiceLocator = lookupServiceLocator;
	}

	/**
	 * Sends an XQuery over the context resource collection and returns each matching profile as a
	 * string. lookupServiceLocator must be set first.
	 */
	public List<String> getContexts() throws ISLookUpException, ISLookUpServiceException {
		return this.lookupServiceLocator.getService().quickSearchProfile("for $x in collection('/db/DRIVER/ContextDSResources/ContextDSResourceType') return $x");
	}

	public String getDirectClaimAPIUrl() {
		return directClaimAPIUrl;
	}

	public void setDirectClaimAPIUrl(String directClaimAPIUrl) {
		this.directClaimAPIUrl = directClaimAPIUrl;
	}
}
