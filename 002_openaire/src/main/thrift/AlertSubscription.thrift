// AlertSubscription is kept as Java source in this module: this file declares it for
// openaire.thrift and is not generated itself.
namespace java eu.bratavex.openaire.thrift

struct AlertSubscription {
	1: string templateId,
	2: string notificationService,
	3: string queryId,
	4: string resultId,
	5: string alertMode,
	6: string subscriber
}
