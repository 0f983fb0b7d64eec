// Stand-in for the authorization library's role names and current user.
package eu.bratavex.uoaauthorizationlibrary.authorization.security;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class AuthorizationService {

    public final String PORTAL_ADMIN = "PORTAL_ADMINISTRATOR";

    public String curator(String type) {
        return "CURATOR_" + type.toUpperCase();
    }

    public String manager(String type, String id) {
        return member(type, id) + "_MANAGER";
    }

    public String member(String type, String id) {
        return type.toUpperCase() + "_" + id.toUpperCase();
    }

    /**
     * The current user's email, or null for an anonymous request.
     */
    public String getEmail() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication instanceof UsernamePasswordAuthenticationToken ? (String) authentication.getPrincipal() : null;
    }
}
