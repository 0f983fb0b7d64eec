/*
 * Reads a tab-separated file of result id and concept id pairs and groups the concept ids by
 * result id. Each group is then sent to the connector as one insertDocument call that carries the
 * concept list under a set name built from the context argument. After that comes one
 * insertConcept call per concept on the returned document id.
 */
package eu.bratavex.openaire.utils;

import eu.bratavex.openaire.thrift.OpenAIREConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

public class ConceptImport {
	public static void main(final String[] args) throws Exception {
		BasicConfigurator.configure();

		// Three arguments are required: context, datasource and the path of the input file.
		if (args.length != 3) {
			System.err.println("Usage: ConceptImport <context (egi)> <datatasource (arxiv|pubmed)> < file> ");
			System.exit(1);
		}

		final String setName = "sysimport_mining_repository_" + args[0];
		final String datasource = args[1];
		final String filename = args[2];
		final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
		String line = null;
		final OpenAIREConnector.Client client = new ThriftClient().getConnector();
		// Grouping in memory first gives each result id a single insertDocument call. For example,
		// lines "r1\tc1" and "r1\tc2" give r1 -> [c1, c2]. Duplicate concept ids are kept.
		final Map<String, List<String>> map = new HashMap<>();
		while ((line = br.readLine()) != null) {
			final String[] values = line.split("\t");
			if (values.length < 2) {
				continue;
			}
			final String resultId = values[0];
			final String conceptId = values[1];
			List<String> concepts = map.get(resultId);
			if (concepts == null) {
				concepts = new ArrayList<String>();
				map.put(resultId, concepts);
			}
			concepts.add(conceptId);
		}

		// HashMap iteration does not follow file order, so documents are sent in no fixed order.
		for (final String resultId : map.keySet()) {
			final List<String> concepts = map.get(resultId);
			// Only the id, datasource, set name and concept list are set. All other metadata is
			// null or an empty list.
			final String docId = client.insertDocument(resultId, datasource, null, null, null, null, Collections.EMPTY_LIST, null,
					null, setName, Collections.EMPTY_LIST, null, null, null, null,
					null, Collections.EMPTY_LIST, concepts);
			for (final String concept : concepts)
				client.insertConcept(docId, datasource, concept, setName, null);
		}
		br.close();
	}

}
