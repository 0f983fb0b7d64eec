package eu.bratavex.uoausermanagment.configuration;

import java.util.Date;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The deploy date (when this class was loaded), and the build date and version bound under
 * user-management.global-vars when they are set.
 */
@ConfigurationProperties("user-management.global-vars")
public class GlobalVars {
    public static Date date = new Date();
    private String buildDate;
    private String version;

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
