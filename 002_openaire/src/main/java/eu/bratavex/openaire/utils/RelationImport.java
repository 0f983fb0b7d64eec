/*
 * Reads tab-separated result id and project id pairs. For each line with at least two fields, it
 * inserts a bare document for the result under the given datasource. It then links that document
 * to a Project built from the project type argument and the project id, with claimer "inference"
 * on both calls. No grouping happens, so a result that appears on several lines gets one
 * insertDocument call per line.
 */
package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.OpenAIREConnector;
import eu.bratavex.openaire.thrift.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import org.apache.log4j.BasicConfigurator;

public class RelationImport {
	public static void main(final String[] args) throws Exception {
		BasicConfigurator.configure();

		int count = 0;
		// Three arguments are required: datasource, project type and input file.
		if (args.length != 3) {
			System.err.println("Usage: RelationImport <datatasource (arxiv|pubmed|wos)> <projectType (ec|wt)> < file> ");
			System.exit(1);
		}

		final String datasource = args[0];
		final String projectType = args[1];
		final String filename = args[2];
		final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
		String line = null;
		final OpenAIREConnector.Client client = new ThriftClient().getConnector();

		while ((line = br.readLine()) != null) {
			final String[] values = line.split("\t");
			if (values.length < 2) {
				continue;
			}
			final String resultId = values[0];
			final String projectId = values[1];
			System.out.println("adding relation " + ++count);
			// Only the id, datasource and claimer are set. The returned document id is what the
			// relation call below needs.
			final String docId = client.insertDocument(resultId, datasource, null, null, null, null, Collections.EMPTY_LIST, null,
					null, "inference", Collections.EMPTY_LIST, null,
					null, null, null, null, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
			client.insertProjectRelation(docId, datasource, new Project(projectType, projectId), "inference");
		}
		br.close();
	}

}
