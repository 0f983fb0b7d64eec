/*
 * Runs the service end to end. It starts a stub claim index, points the server's settings at the
 * stub and at a temporary profiles folder and alerts file, and builds the Spring context. Every
 * operation then goes through the real Thrift client. Claims are checked by reading them back
 * through the client, and what reached the index by reading the stub. The database comes from
 * openaire.properties and is emptied before each test, so row ids restart at 1.
 */
package eu.bratavex.openaire.thrift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import eu.bratavex.openaire.utils.ClaimMigration;
import eu.bratavex.openaire.utils.ConceptImport;
import eu.bratavex.openaire.utils.ISIImport;
import eu.bratavex.openaire.utils.RelationImport;
import eu.bratavex.openaire.utils.ThriftClient;
import eu.bratavex.openaire.utils.WOSConceptImport;
import eu.bratavex.stubs.IndexApi;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.thrift.TException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class OpenAIREServiceTest {

	/**
	 * Every alert row in the file and every subscription below uses this notification address.
	 */
	private static final String NS = "http://localhost:8090/notify";

	/**
	 * Static, so one folder serves the whole class and already exists when start runs.
	 */
	@TempDir
	static Path dir;

	static HttpServer index;
	static AnnotationConfigApplicationContext context;
	static OpenAIREConnector.Client client;
	static JdbcTemplate db;

	@BeforeAll
	static void start() throws Exception {
		// The single file in this nested path is what contextsComeFromTheLookup expects back as
		// the only context.
		Path profiles = Files.createDirectories(dir.resolve("profiles/db/DRIVER/ContextDSResources/ContextDSResourceType"));
		Files.writeString(profiles.resolve("egi.xml"), "<context id=\"egi\"/>");
		// Three rows for query q, dated the tenth of January, February and March, plus one row for
		// another query; the alert tests count and page these.
		Files.writeString(dir.resolve("alerts.tsv"), "ns\tquery\tresult\tdate\ttitle\n"
				+ NS + "\tq\tr\t2026-01-10T00:00:00Z\tfirst\n" + NS + "\tq\tr\t2026-02-10T00:00:00Z\tsecond\n"
				+ NS + "\tq\tr\t2026-03-10T00:00:00Z\tthird\n" + NS + "\tother\tr\t2026-02-10T00:00:00Z\tno\n");
		index = IndexApi.start(0);
		// Set before the context is built so the placeholders resolve to them, since system
		// properties win over openaire.properties.
		System.setProperty("directClaimAPIUrl", "http://localhost:" + index.getAddress().getPort() + "/claims");
		System.setProperty("lookup.profiles", dir.resolve("profiles").toString());
		System.setProperty("alert.results", dir.resolve("alerts.tsv").toString());
		context = new AnnotationConfigApplicationContext(OpenAIREServer.class);
		db = new JdbcTemplate(context.getBean(DataSource.class));
		// Connected only after the context exists, because the server starts serving while the
		// context is built.
		client = new ThriftClient().getConnector();
	}

	@AfterAll
	static void stop() {
		// Closing the context stops the Thrift server through its destroy method.
		context.close();
		index.stop(0);
	}

	@BeforeEach
	void clean() {
		// restart identity resets the id sequences, so the first claim of each test is row 1 and
		// id(2) is the second claim inserted.
		db.execute("truncate claims, old_claims restart identity");
	}

	private static String indexed() throws Exception {
		// A GET on the claim URL returns what the stub has received; tests compare it before and
		// after to see what was fed.
		return new String(URI.create(System.getProperty("directClaimAPIUrl")).toURL().openStream().readAllBytes());
	}

	private static String insert(String source, String user) throws TException {
		// The same document, doc-1, every time, with one author, one project and one concept; only
		// the source and the user vary.
		return client.insertDocument("doc-1", source, "A title", "About it", "OPEN", null,
				Arrays.asList(new Author("Jane Doe", "Doe", "Jane")), "http://localhost/doc-1", null, user,
				Arrays.asList("physics"), "2024-01-01", "Press", "en", "0001", "10.1/x",
				Arrays.asList(new Project4Index("corda::1", "ACR", "A project", "EC")), Arrays.asList("egi::c1"));
	}

	private static String id(int row) {
		return String.valueOf(row);
	}

	@Test
	void insertDocumentStoresTheClaimAndFeedsTheIndex() throws Exception {
		// The prefix is the source padded to 12 characters, here doi followed by nine underscores.
		String resultId = insert("doi", "a@example.org");
		assertTrue(resultId.startsWith("doi_________::"));
		List<Claim> claims = client.getClaimedPublications("a@example.org");
		assertEquals(1, claims.size());
		assertEquals(resultId, claims.get(0).getResultId());
		assertEquals("dmf2actions", claims.get(0).getType());
		assertTrue(claims.get(0).getXml().contains("<dc:title>A title</dc:title>"));
		String records = indexed();
		assertTrue(records.contains(resultId) && records.contains("acronym=\"ACR\"") && records.contains("egi::c1"));
	}

	@Test
	void documentFromOpenaireIsNeitherStoredNorFed() throws Exception {
		// A document from source openaire must add no claim and send nothing, so the stub's
		// content must not change.
		String before = indexed();
		insert("openaire", "a@example.org");
		assertTrue(client.getClaimedPublications("a@example.org").isEmpty());
		assertEquals(before, indexed());
	}

	@Test
	void conceptAndResultRelationsAreClaimed() throws TException {
		// A concept claim comes back as updates2actions and a result-to-result relation as
		// rels2actions, in the order they were inserted.
		client.insertConcept("doi_________::1", "doi", "egi::c1", "a@example.org", "10.1/x");
		client.insertResultRelation("doi_________::1", "publication", "doi", "doi_________::2", "dataset", "a@example.org");
		List<Claim> claims = client.getClaimedPublications("a@example.org");
		assertEquals("updates2actions", claims.get(0).getType());
		assertTrue(claims.get(0).getXml().contains("<oaf:concept id=\"egi::c1\"/>"));
		assertEquals("rels2actions", claims.get(1).getType());
		assertTrue(claims.get(1).getXml().contains("target=\"doi_________::2\""));
	}

	@Test
	void deletingAProjectRelationAlsoDeletesTheDocumentClaimBeforeIt() throws TException {
		String resultId = insert("doi", "a@example.org");
		client.insertProjectRelation(resultId, "doi", new Project("ec", "corda::1"), "a@example.org");
		// Row 2 is the project relation. A delete by another user removes nothing, while a delete
		// by its owner removes both the relation and the document claim in row 1.
		client.deleteClaim("b@example.org", id(2));
		assertEquals(2, client.getClaimedPublications("a@example.org").size());
		client.deleteClaim("a@example.org", id(2));
		assertTrue(client.getClaimedPublications("a@example.org").isEmpty());
	}

	@Test
	void deletingAProjectRelationKeepsADocumentClaimThatCarriesAConcept() throws TException {
		// Row 1 is written directly with a concept in its record, so deleting the relation in row
		// 2 must leave it in place.
		db.update("insert into claims (agent, resultid, date, type, xml) values (?, ?, now(), ?, ?)",
				"a@example.org", "doi_________::1", "dmf2actions", "<record><oaf:concept id=\"c\"/></record>");
		client.insertProjectRelation("doi_________::1", "doi", new Project("ec", "corda::1"), "a@example.org");
		client.deleteClaim("a@example.org", id(2));
		List<Claim> left = client.getClaimedPublications("a@example.org");
		assertEquals(1, left.size());
		assertEquals("dmf2actions", left.get(0).getType());
	}

	@Test
	void allClaimedPublicationsLeaveOutInferenceAndOtherDates() throws TException {
		insert("doi", "a@example.org");
		insert("doi", "inference");
		insert("pubmed", "b@example.org");
		// Moving b's claim to 2000 puts it outside the one-hour window around now, and the claim
		// by inference is left out because of its user.
		db.update("update claims set date = '2000-01-01' where agent = 'b@example.org'");
		long now = System.currentTimeMillis();
		List<Claim> claims = client.getAllClaimedPublications(now - 3600_000, now + 3600_000);
		assertEquals(1, claims.size());
		assertEquals("a@example.org", claims.get(0).getUser());
	}

	@Test
	void contextsComeFromTheLookup() throws TException {
		assertEquals(Collections.singletonList("<context id=\"egi\"/>"), client.getContexts());
	}

	@Test
	void subscriptionsAreAddedListedAndRemoved() throws TException {
		AlertSubscription subscription = new AlertSubscription("t", NS, "q", "r", "email", "mailto:a@example.org");
		client.addSubscription(subscription);
		// With 10 and 0 the list holds the one subscription; with 10 and 1 it is empty.
		assertEquals(Collections.singletonList(subscription), client.getSubscriptions("email", "mailto:a@example.org", 10, 0));
		assertTrue(client.getSubscriptions("email", "mailto:a@example.org", 10, 1).isEmpty());
		client.removeSubscription(subscription);
		assertTrue(client.getSubscriptions("email", "mailto:a@example.org", 10, 0).isEmpty());

		// A namespace that is not a URL is refused with a TException and nothing is added.
		assertThrows(TException.class, () -> client.addSubscription(new AlertSubscription("t", "not a url", "q", "r", "email", "mailto:a@example.org")));
		assertTrue(client.getSubscriptions("email", "mailto:a@example.org", 10, 0).isEmpty());
	}

	@Test
	void alertResultsAreCountedFromADateAndPagedBetweenTwo() throws TException {
		// From the first of February, query q has the February and March rows, so the count is 2;
		// the row of the other query is not counted.
		assertEquals(2, client.countAlertResults(NS, "q", Instant.parse("2026-02-01T00:00:00Z").toEpochMilli(), "r"));
		// Between the first of January and the twenty-eighth of February the matching rows are
		// first and second. The last two arguments select one row after the first, and only the
		// title column comes back.
		ResultPage page = client.getAlertResults(NS, "q", "r", Instant.parse("2026-01-01T00:00:00Z").toEpochMilli(),
				Instant.parse("2026-02-28T00:00:00Z").toEpochMilli(), 1, 1);
		assertEquals(Collections.singletonList("title"), page.getColumns());
		assertEquals(Collections.singletonList(Collections.singletonList("second")), page.getRows());
	}

	private static Path file(String name, String... lines) throws Exception {
		return Files.write(dir.resolve(name), Arrays.asList(lines));
	}

	private static String wos(String id, String title) {
		// 57 cells of x. The test then sets the flag in cell 0, the authors in 6, the title in 9,
		// the DOI in 50 and the WOS id in 56.
		String[] values = new String[57];
		Arrays.fill(values, "x");
		values[0] = "true";
		values[6] = "Doe, Jane; Roe, Richard";
		values[9] = title;
		values[50] = "10.1/" + id;
		values[56] = id;
		return String.join("\t", values);
	}

	@Test
	void isiImportClaimsEachWellFormedWosLine() throws Exception {
		// Only the first line should give a claim, because the second has a short id and the third
		// has only two cells. Claims are filed under the user inference.
		ISIImport.main(new String[] { file("wos.tsv", wos("WOS:000000000000001", "Good"), wos("WOS:1", "Short id"), "two\tcells").toString() });
		List<Claim> claims = client.getClaimedPublications("inference");
		assertEquals(1, claims.size());
		assertTrue(claims.get(0).getXml().contains("<dc:title>Good</dc:title>"));
		assertTrue(claims.get(0).getXml().contains("surname=\"Roe\" name=\"Richard\""));
	}

	@Test
	void relationImportClaimsEachProject() throws Exception {
		// One relation line gives one rels2actions claim whose result id carries the arxiv prefix,
		// arxiv followed by seven underscores.
		RelationImport.main(new String[] { "arxiv", "ec", file("relations.tsv", "arxiv-1\tcorda::1").toString() });
		List<Claim> claims = client.getClaimedPublications("inference");
		assertEquals(1, claims.size());
		assertEquals("rels2actions", claims.get(0).getType());
		assertTrue(claims.get(0).getResultId().startsWith("arxiv_______::"));
	}

	@Test
	void conceptImportClaimsEachConcept() throws Exception {
		// Each of the two concept lines gives its own claim under the egi system user, in file
		// order.
		ConceptImport.main(new String[] { "egi", "arxiv", file("concepts.tsv", "arxiv-1\tegi::a", "arxiv-1\tegi::b").toString() });
		List<Claim> claims = client.getClaimedPublications("sysimport_mining_repository_egi");
		assertEquals(2, claims.size());
		assertTrue(claims.get(1).getXml().contains("egi::b"));
	}

	@Test
	void wosConceptImportClaimsDocumentsWithConceptsOnly() throws Exception {
		// Only WOS record 1 has a concept in the mapping, so it alone is claimed, first as a
		// document and then as an update; record 2 is skipped.
		WOSConceptImport.main(new String[] { "egi", file("wos-concepts.tsv", "WOS:000000000000001\tegi::a").toString(),
				file("wos2.tsv", wos("WOS:000000000000001", "With concept"), wos("WOS:000000000000002", "Without")).toString(), "insert" });
		List<Claim> claims = client.getClaimedPublications("sysimport_mining_repository_egi");
		assertEquals(Arrays.asList("dmf2actions", "updates2actions"), Arrays.asList(claims.get(0).getType(), claims.get(1).getType()));
		assertTrue(claims.get(0).getXml().contains("With concept"));
	}

	@Test
	void claimMigrationMovesOldClaimsWithTheirProjects() throws Exception {
		// An old claim with one creator, one project number, one claiming user and one identifier,
		// each stored as a Postgres array.
		db.update("insert into old_claims (createdfrom, dc_creator, oaf_projectid, creators, dc_identifier, dc_title)"
				+ " values ('driver:od_____::42', array['x§§§Doe'], array['123'], array['a@example.org'], array['http://localhost/42'], 'Old')");
		ClaimMigration.main(new String[] { "jdbc:postgresql://localhost:5432/openaire?user=security&password=security" });
		List<Claim> claims = client.getClaimedPublications("a@example.org");
		// The migration gives a document under the driver prefix and then a relation to the
		// project under the corda prefix, with no concepts.
		assertEquals(new ArrayList<>(Arrays.asList("dmf2actions", "rels2actions")), Arrays.asList(claims.get(0).getType(), claims.get(1).getType()));
		assertTrue(claims.get(0).getResultId().startsWith("driver______::"));
		assertTrue(claims.get(1).getXml().contains("corda_______::123"));
		assertFalse(claims.get(0).getXml().contains("oaf:concept"));
	}
}
