package eu.bratavex.openaire.action;

import eu.bratavex.openaire.thrift.Author;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds the identifiers and the XML records of the claims.
 */
public class ActionUtils {

	private static final String NAMESPACES = " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:oaf=\"http://namespace.openaire.eu/oaf\" xmlns:dri=\"http://www.driver-repository.eu/namespace/dri\" xmlns:dr=\"http://www.driver-repository.eu/namespace/dr\"";

	/**
	 * The namespace prefix of a source: its name in lower case, cut or padded with '_' to 12
	 * characters.
	 */
	public static String getPrefix(String source) {
		StringBuilder prefix = new StringBuilder(source.toLowerCase());
		while (prefix.length() < 12)
			prefix.append('_');
		return prefix.substring(0, 12);
	}

	/**
	 * The result id: the prefix, "::" and the MD5 of the original id.
	 */
	public static String getIdentifier(String prefix, String id) throws NoSuchAlgorithmException {
		return prefix + "::" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8)));
	}

	public static String getProvenance(String source) {
		return "user:claim:" + source.toLowerCase();
	}

	/**
	 * The document's record. A record that updates a known result (update true) carries the id as
	 * given and only the lists; a new one gets its result id from the source and the original id.
	 */
	public static String createDMF(String id, String source, String title, String description, String accessMode,
			String embargoEndDate, List<?> authors, String url, String dcSource, String doi, List<String> projects,
			List<String> subjects, List<String> concepts, String publicationDate, String publisher, String language,
			String category, boolean update) throws NoSuchAlgorithmException {
		StringBuilder xml = new StringBuilder("<record").append(NAMESPACES).append("><header>");
		element(xml, "dri:objIdentifier", update ? id : getIdentifier(getPrefix(source), id));
		if (!update) {
			element(xml, "originalId", id);
			element(xml, "collectedfrom", source);
		}
		xml.append("</header><metadata><oaf:result>");
		element(xml, "dc:title", title);
		element(xml, "dc:description", description);
		for (Object object : authors) {
			Author author = (Author) object;
			xml.append("<dc:creator surname=\"").append(escape(author.getSurname())).append("\" name=\"")
					.append(escape(author.getName())).append("\">").append(escape(author.getFullName())).append("</dc:creator>");
		}
		element(xml, "oaf:accessrights", accessMode);
		element(xml, "oaf:embargoenddate", embargoEndDate);
		element(xml, "dc:identifier", url);
		element(xml, "dc:source", dcSource);
		element(xml, "oaf:doi", doi);
		for (String project : projects)
			element(xml, "oaf:projectid", project);
		for (String subject : subjects)
			element(xml, "dc:subject", subject);
		for (String concept : concepts)
			xml.append("<oaf:concept id=\"").append(escape(concept)).append("\"/>");
		element(xml, "oaf:dateAccepted", publicationDate);
		element(xml, "dc:publisher", publisher);
		element(xml, "dc:language", language);
		element(xml, "dr:CobjCategory", category);
		return xml.append("</oaf:result></metadata></record>").toString();
	}

	/**
	 * A claim that the result belongs to the project; the source is named unless it is null.
	 */
	public static String createResultProjectRelation(String source, String resultId, String projectType, String projectId) {
		return "<oaf:relation" + NAMESPACES + " relType=\"resultProject\" source=\"" + escape(resultId) + "\" target=\""
				+ escape(projectId) + "\" projectType=\"" + escape(projectType) + "\""
				+ (source == null ? "" : " datasource=\"" + escape(source) + "\"") + "/>";
	}

	public static String createResultResultRelation(String sourceResultId, String sourceResultType, String targetResultId, String targetResultType) {
		return "<oaf:relation" + NAMESPACES + " relType=\"resultResult\" source=\"" + escape(sourceResultId) + "\" sourceType=\""
				+ escape(sourceResultType) + "\" target=\"" + escape(targetResultId) + "\" targetType=\"" + escape(targetResultType) + "\"/>";
	}

	static String escape(String value) {
		return value == null ? "" : StringEscapeUtils.escapeXml(value);
	}

	private static void element(StringBuilder xml, String name, String value) {
		if (value != null)
			xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}
}
