/*
 * Lets the application start when deployed as a WAR in an external servlet container, registering
 * UserManagementApplication as the configuration source in place of main.
 */
package eu.bratavex.uoausermanagment;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(UserManagementApplication.class);
    }

}
