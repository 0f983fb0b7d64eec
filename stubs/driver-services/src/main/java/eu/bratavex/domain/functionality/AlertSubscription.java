// Stand-in for the alert service's subscription record.
package eu.bratavex.domain.functionality;

import java.net.URI;
import java.net.URL;

public class AlertSubscription {

    private final String templateId;
    private final URL notificationService;
    private final String queryId;
    private final String resultId;
    private final String alertMode;
    private final URI subscriber;
    private final boolean enabled;

    public AlertSubscription(String templateId, URL notificationService, String queryId, String resultId, String alertMode, URI subscriber, boolean enabled) {
        this.templateId = templateId;
        this.notificationService = notificationService;
        this.queryId = queryId;
        this.resultId = resultId;
        this.alertMode = alertMode;
        this.subscriber = subscriber;
        this.enabled = enabled;
    }

    public String getTemplateId() {
        return templateId;
    }

    public URL getNotificationService() {
        return notificationService;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getResultId() {
        return resultId;
    }

    public String getAlertMode() {
        return alertMode;
    }

    public URI getSubscriber() {
        return subscriber;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
