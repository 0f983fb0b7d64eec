/*
 * Active only under the html profile. It turns the LDAP settings into an initialized
 * LdapContextSource and wraps it in the LdapTemplate bean used for directory access.
 */
package eu.bratavex.uoausermanagment.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

@Configuration
@Profile("html")
public class LDAPConfig {
    private final LDAP ldap;

    public LDAPConfig(Properties properties) {
        this.ldap = properties.getLdap();
    }

    public LdapContextSource ldapContextSource()  {
        LdapContextSource contextSource= new LdapContextSource();
        contextSource.setUrl(ldap.getAddress() + ":" + ldap.getPort());
        contextSource.setBase(ldap.getBaseDN());
        contextSource.setUserDn(ldap.getAdminDN());
        contextSource.setPassword(ldap.getPassword());
        contextSource.afterPropertiesSet();
        return contextSource;
    }

    @Bean
    public LdapTemplate ldapTemplate() {
        return new LdapTemplate(ldapContextSource());
    }
}
