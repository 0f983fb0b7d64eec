/*
 * Joins a concept file with the same 57-field tab-separated metadata export that ISIImport reads.
 * readConcepts first maps each result id to its concept ids. main then scans the metadata file and
 * keeps only lines with a 19-character id that has concepts. For each kept line it inserts a "wos"
 * document under a set name built from the context argument, then makes one insertConcept call per
 * concept. The action argument decides between sending full metadata and sending only the id, set
 * name and concepts.
 */
package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.Author;
import eu.bratavex.openaire.thrift.OpenAIREConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class WOSConceptImport {

	/**
	 * Lines with fewer than two tab fields are ignored, and any field after the second is dropped.
	 * Concept ids for a repeated result id are appended in file order, duplicates included.
	 */
	private static Map<String, List<String>> readConcepts(final String filename) throws IOException, TTransportException {
		final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
		final Map<String, List<String>> map = new HashMap<>();
		String line;
		while ((line = br.readLine()) != null) {
			final String[] values = line.split("\t");
			if (values.length < 2) {
				continue;
			}
			final String resultId = values[0];
			final String conceptId = values[1];
			List<String> concepts = map.get(resultId);
			if (concepts == null) {
				concepts = new ArrayList<>();
				map.put(resultId, concepts);
			}
			concepts.add(conceptId);
		}
		br.close();
		return map;
	}

	public static void main(final String[] args) throws IOException, TException {
		// Four arguments are required: context, concept file, metadata file and action.
		if (args.length != 4) {
			System.out.println("Usage: ISIImport <context (egi)> <concept file> <metadata file> <action (insert | update)");
			System.exit(1);
		}
		final Map<String, List<String>> conceptMap = readConcepts(args[1]);
		final String setName = "sysimport_mining_repository_" + args[0];
		final String filename = args[2];
		final String action = args[3];
		final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
		final OpenAIREConnector.Client client = new ThriftClient().getConnector();
		String line;
		while ((line = br.readLine()) != null) {
			final String[] values = line.split("\t");

			if (values.length != 57) {
				continue;
			}
			final String id = values[56];
			// Only records present in both files are sent, so concepts whose id never appears in
			// the metadata file are not used.
			if ((id.length() != 19) || !conceptMap.containsKey(id)) {
				continue;
			}
			String access_mode = "OPEN";

			if (values[0].toLowerCase().equals("false")) {
				access_mode = "CLOSED";
			}
			final String doi = values[50];
			final String authors = values[6];
			final String title = values[9];
			final String description = values[21];
			final List<Author> authorList = new ArrayList<>();
			String url = null;
			final String dcSource = values[10];
			final String subjects = values[54];
			final String publicationDate = values[40];
			final List<String> subjectList = new ArrayList<>();
			final String publisher = values[32];
			final String language = values[12];
			// A blank category is passed on unchanged here.
			final String category = values[13];

			if (doi != null && !doi.isEmpty()) {
				url = "http://dx.doi.org/" + doi;
			}

			if (authors != null) {
				final List<String> authorSet = new ArrayList<>();
				for (final String author : authors.split(";")) {
					if (!authorSet.contains(author.trim())) {
						authorSet.add(author.trim());
					}
				}
				// Text after the last comma becomes the given name and the rest becomes the
				// surname. For example, "Doe, J" gives surname "Doe" and name "J". An entry with
				// no comma keeps the surname "UNKNOWN".
				for (final String author : authorSet) {
					final String[] authorParts = author.trim().split(",");
					String newSurname = "UNKNOWN";
					String name;
					if (authorParts.length == 1) {
						name = authorParts[0];
					} else {
						name = authorParts[authorParts.length - 1];
						newSurname = author.substring(0, author.length() - name.length() - 1);
					}
					authorList.add(new Author("", newSurname.trim(), name.trim()));
				}
			}
			if (subjects != null) {
				for (final String subject : subjects.split(";")) {
					subjectList.add(subject.trim());
				}
			}

			final String docId;
			// Only the exact string "insert" sends full metadata. "update" or any other value
			// sends nulls and empty lists, but still sends the concept list.
			if (action.equals("insert")) {
				docId = client.insertDocument(id, "wos", title, description, access_mode, "", authorList, url,
						dcSource, setName, subjectList, publicationDate, publisher,
						language, category, doi, new ArrayList<>(), conceptMap.get(id));
			} else {
				docId = client.insertDocument(id, "wos", null, null, null, "", new ArrayList<Author>(), null,
						null, setName, new ArrayList<String>(),
						null, null, null,
						null, null, new ArrayList<>(), conceptMap.get(id));
			}
			// Each concept is also inserted on its own against the returned document id, and the
			// DOI goes along as the last argument.
			for (final String concept : conceptMap.get(id)) {
				client.insertConcept(docId, "wos", concept, setName, doi);
			}

		}
		br.close();
	}
}
