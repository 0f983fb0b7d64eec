// Stand-in for the alert service's interface, with the five calls that AlertConnector makes.
package eu.bratavex.api.functionality;

import eu.bratavex.domain.functionality.AlertSubscription;
import eu.bratavex.domain.functionality.ResultPage;

import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.List;

public interface AlertService {

    List<AlertSubscription> getSubscriptions(String alertMode, String subscriber, int limit, int offset) throws AlertServiceException;

    void addSubscription(AlertSubscription subscription) throws AlertServiceException;

    void removeSubscription(String templateId, URL notificationService, String queryId, String resultId, String alertMode, URI subscriber) throws AlertServiceException;

    int countAlertResults(URL notificationService, String queryId, Date date, String resultId) throws AlertServiceException;

    ResultPage getAlertResults(URL notificationService, String queryId, String resultId, Date fromDate, Date toDate, int limit, int offset) throws AlertServiceException;
}
