/*
 * Adapts an AlertService, fetched from a ServiceLocator on every call, to string-based
 * AlertSubscription and ResultPage objects of this package. Incoming strings are parsed into URL
 * and URI values, outgoing URL and URI values become strings through toString, and long timestamps
 * become Date objects. The locator must be set before any other method is called.
 */
package eu.bratavex.openaire.thrift;

import eu.bratavex.api.functionality.AlertService;
import eu.bratavex.api.functionality.AlertServiceException;

import gr.uoa.di.driver.util.ServiceLocator;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AlertConnector {

    /**
     * Null until setAlertServiceLocator runs, so every method throws NullPointerException before
     * then.
     */
    private ServiceLocator<AlertService> alertServiceLocator;

    public void setAlertServiceLocator(ServiceLocator<AlertService> alertServiceLocator) {
        this.alertServiceLocator = alertServiceLocator;
    }

    public List<AlertSubscription> getSubscriptions(String alertMode, String subscriber, int limit, int offset) throws AlertServiceException {

        final List<AlertSubscription> subs = new ArrayList<AlertSubscription>();
        // Each domain subscription is copied field by field in service order; its notification
        // service URL and subscriber URI become strings.
        for (eu.bratavex.domain.functionality.AlertSubscription sub : alertServiceLocator.getService().getSubscriptions(alertMode, subscriber, limit, offset)) {
            subs.add(new AlertSubscription(sub.getTemplateId(), sub.getNotificationService().toString(), sub.getQueryId(), sub.getResultId(), sub.getAlertMode(), sub.getSubscriber().toString()));
        }
        return subs;
    }

    public void addSubscription(AlertSubscription alertSubInput) throws AlertServiceException, MalformedURLException, URISyntaxException {
        // The URL and URI are parsed before the service is called, so a malformed string throws
        // MalformedURLException or URISyntaxException and nothing is added; the last argument is
        // always true.
        alertServiceLocator.getService().addSubscription(
                new eu.bratavex.domain.functionality.AlertSubscription(
                        alertSubInput.getTemplateId(),
                        new URL(alertSubInput.getNotificationService()),
                        alertSubInput.getQueryId(),
                        alertSubInput.getResultId(),
                        alertSubInput.getAlertMode(),
                        new URI(alertSubInput.getSubscriber()),
                        true));
    }

    public void removeSubscription(AlertSubscription alertSubInput) throws AlertServiceException, MalformedURLException, URISyntaxException {
        // The subscription is identified by the same six fields, parsed the same way as in
        // addSubscription.
        alertServiceLocator.getService().removeSubscription(
                alertSubInput.getTemplateId(),
                new URL(alertSubInput.getNotificationService()),
                alertSubInput.getQueryId(),
                alertSubInput.getResultId(),
                alertSubInput.getAlertMode(),
                new URI(alertSubInput.getSubscriber()));
    }

    public int countAlertResults(String notificationService, String queryId, long date, String resultId) throws AlertServiceException, MalformedURLException {
        // The date is read as milliseconds since the epoch, as java.util.Date(long) takes it.
        return alertServiceLocator.getService().countAlertResults(new URL(notificationService), queryId, new Date(date), resultId);
    }

    // converts the service's result page into the thrift ResultPage
    public ResultPage getAlertResults(String notificationService, String queryId, String resultId, long fromDate, long toDate, int limit, int offset) throws AlertServiceException, MalformedURLException {
        final eu.bratavex.domain.functionality.ResultPage resultPage = alertServiceLocator.getService().getAlertResults(new URL(notificationService), queryId, resultId, new Date(fromDate), new Date(toDate), limit, offset);

        final List<List<String>> rows = new ArrayList<List<String>>();
        for (String[] line : resultPage.getRows()) {
            // Arrays.asList gives a fixed-size list backed by the row array, without copying it.
            rows.add(Arrays.asList(line));
        }

        // Limit and offset are taken from the service's page, not from the arguments passed in.
        return new ResultPage(resultPage.getLimit(), resultPage.getOffset(), Arrays.asList(resultPage.getColumns()), rows);
    }

}
