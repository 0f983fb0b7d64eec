/*
 * Posts a claim to the direct claim API as one XML body: the record from ActionUtils.createDMF
 * inside a claim element, followed by a projects list with one empty element per project. The
 * record's own concepts and the extra concepts are merged into that record, while the projects are
 * carried beside it. An answer with status 300 or above becomes an IOException.
 */
package eu.bratavex.openaire.action;

import eu.bratavex.openaire.thrift.Author;
import eu.bratavex.openaire.thrift.Project4Index;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a claimed document's record, with its projects and concepts, to the direct claim API.
 */
public class IndexUtils {

	/**
	 * One client is shared by every call. Because it is built with the defaults it does not follow
	 * redirects, so a 3xx answer counts as a failure below.
	 */
	private static final HttpClient client = HttpClient.newHttpClient();

	public static void feedIndex(String id, String source, String title, String description, String accessMode,
			String embargoEndDate, List<Author> authors, String url, String dcSource, String doi, List<String> projects,
			List<String> subjects, List<String> recordConcepts, String publicationDate, String publisher, String language,
			String category, boolean update, List<Project4Index> project4Indexes, List<String> concepts,
			String directClaimAPIUrl) throws Exception {
		// A copy, so the caller's list is left unchanged; recordConcepts must not be null, while
		// concepts and project4Indexes may be.
		List<String> allConcepts = new ArrayList<>(recordConcepts);
		if (concepts != null)
			allConcepts.addAll(concepts);
		StringBuilder body = new StringBuilder("<claim>").append(ActionUtils.createDMF(id, source, title, description,
				accessMode, embargoEndDate, authors, url, dcSource, doi, projects, subjects, allConcepts,
				publicationDate, publisher, language, category, update)).append("<projects>");
		if (project4Indexes != null)
			for (Project4Index project : project4Indexes)
				body.append("<project id=\"").append(ActionUtils.escape(project.getProjectId()))
						.append("\" acronym=\"").append(ActionUtils.escape(project.getAcronym()))
						.append("\" name=\"").append(ActionUtils.escape(project.getName()))
						.append("\" funder=\"").append(ActionUtils.escape(project.getFunder())).append("\"/>");
		body.append("</projects></claim>");

		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(directClaimAPIUrl))
				.header("Content-Type", "application/xml")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() >= 300)
			throw new IOException("The claim API answered " + response.statusCode() + ": " + response.body());
	}
}
