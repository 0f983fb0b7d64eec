/*
 * Boots the service: it scans the uoausermanagment package, loads three property files, binds
 * Properties and GlobalVars from them, imports the security setup from the authorization library
 * and exposes one shared RestTemplate.
 */
package eu.bratavex.uoausermanagment;

import eu.bratavex.uoaauthorizationlibrary.SecurityConfiguration;
import eu.bratavex.uoausermanagment.configuration.GlobalVars;
import eu.bratavex.uoausermanagment.configuration.Properties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication(scanBasePackages = {"eu.bratavex.uoausermanagment"})
@PropertySources({
		// When two files define the same key, the file listed later wins. The optional override
		// file is skipped if absent, and when present it can replace values from the first two.
		@PropertySource("classpath:authorization.properties"),
		@PropertySource("classpath:user-management.properties"),
		@PropertySource(value = "classpath:dnet-override.properties", ignoreResourceNotFound = true)
})
@EnableConfigurationProperties({Properties.class, GlobalVars.class})
@Import({SecurityConfiguration.class})
public class UserManagementApplication {
    public static void main(String[] args) {
        SpringApplication.run(UserManagementApplication.class, args);
    }

    // A single RestTemplate instance, available for injection wherever outbound HTTP calls are
    // made.
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
