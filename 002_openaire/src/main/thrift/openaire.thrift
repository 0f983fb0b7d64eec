include "AlertSubscription.thrift"

namespace java eu.bratavex.openaire.thrift

struct Claim {
	1: string user,
	2: string resultId,
	3: i64 date,
	4: string type,
	5: string xml,
	6: string id
}

struct Author {
	1: string fullName,
	2: string surname,
	3: string name
}

struct Project {
	1: string type,
	2: string projectId
}

struct Project4Index {
	1: string projectId,
	2: string acronym,
	3: string name,
	4: string funder
}

struct ResultPage {
	1: i32 limit,
	2: i32 offset,
	3: list<string> columns,
	4: list<list<string>> rows
}

service OpenAIREConnector {
	list<Claim> getClaimedPublications(1: string user),
	list<Claim> getAllClaimedPublications(1: i64 fromDate, 2: i64 toDate),
	string insertDocument(1: string originalId, 2: string source, 3: string title, 4: string description,
			5: string accessMode, 6: string embargoEndDate, 7: list<Author> authors, 8: string url,
			9: string dcSource, 10: string userEmail, 11: list<string> subjects, 12: string publicationDate,
			13: string publisher, 14: string language, 15: string category, 16: string doi,
			17: list<Project4Index> project4Indexes, 18: list<string> concepts),
	void insertConcept(1: string docId, 2: string documentSource, 3: string concept, 4: string userEmail, 5: string doi),
	void insertProjectRelation(1: string docId, 2: string documentSource, 3: Project project, 4: string userEmail),
	void insertResultRelation(1: string sourceResultId, 2: string sourceResultType, 3: string sourceResultSource,
			4: string targetResultId, 5: string targetResultType, 6: string userEmail),
	list<AlertSubscription.AlertSubscription> getSubscriptions(1: string alertMode, 2: string subscriber, 3: i32 limit, 4: i32 offset),
	void addSubscription(1: AlertSubscription.AlertSubscription subscription),
	void removeSubscription(1: AlertSubscription.AlertSubscription subscription),
	i32 countAlertResults(1: string notificationService, 2: string queryId, 3: i64 date, 4: string resultId),
	ResultPage getAlertResults(1: string notificationService, 2: string queryId, 3: string resultId,
			4: i64 fromDate, 5: i64 toDate, 6: i32 limit, 7: i32 offset),
	void deleteClaim(1: string userEmail, 2: string resultId),
	list<string> getContexts()
}
