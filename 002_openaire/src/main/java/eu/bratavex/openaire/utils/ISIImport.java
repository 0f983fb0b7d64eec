/*
 * Loads records from a tab-separated export into the connector as "wos" documents with claimer
 * "inference". A line is used only if it has exactly 57 fields and a 19-character id in the last
 * field. Fields are taken from fixed column positions. Authors and subjects are split on
 * semicolons, and each accepted line makes one insertDocument call.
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
import java.util.List;

import org.apache.thrift.TException;

public class ISIImport {
	public static void main(final String[] args) throws IOException, TException {
		if (args.length != 1) {
			System.out.println("Usage: ISIImport < file>");
			System.exit(1);
		}
		final String filename = args[0];
		final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
		final OpenAIREConnector.Client client = new ThriftClient().getConnector();
		int count = 0;
		String line;
		while ((line = br.readLine()) != null) {
			final String[] values = line.split("\t");

			// Every line read is counted, including lines skipped below.
			System.out.println("Current line: " + ++count);

			if (values.length != 57) {
				continue;
			}
			final String id = values[56];
			if (id.length() != 19) {
				continue;
			}
			String access_mode = "OPEN";

			// Access mode is CLOSED only when the first field equals "false" in any letter case.
			// Anything else counts as OPEN.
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
			String category = values[13];

			if (doi != null && !doi.isEmpty()) {
				url = "http://dx.doi.org/" + doi;
			}
			// A blank or whitespace-only category is sent as "0000".
			if ((category == null) || category.trim().isEmpty()) {
				category = "0000";
			}

			if (authors != null) {
				// Author entries are trimmed and deduplicated, and first-seen order is kept.
				final List<String> authorSet = new ArrayList<>();
				for (final String author : authors.split(";")) {
					if (!authorSet.contains(author.trim())) {
						authorSet.add(author.trim());
					}
				}
				// Text after the last comma becomes the given name, and everything before that
				// comma becomes the surname. For example, "Doe, J" gives surname "Doe" and name
				// "J". An entry with no comma keeps the surname "UNKNOWN".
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
			// The embargo end date is sent as an empty string.
			client.insertDocument(id, "wos", title, description, access_mode, "", authorList, url,
					dcSource, "inference", subjectList,
					publicationDate, publisher, language, category, doi, new ArrayList<>(), new ArrayList<String>());

		}
		br.close();
	}
}
