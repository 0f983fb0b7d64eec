// Stand-in for the authorization library's security configuration: method security on; each
// request's user, email and roles come from the sign-in service, asked with the request's cookies;
// a request without a known cookie is anonymous; CSRF is off for the JSON API.
package eu.bratavex.uoaauthorizationlibrary;

import eu.bratavex.uoaauthorizationlibrary.authorization.security.AuthorizationService;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.web.filter.OncePerRequestFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity
public class SecurityConfiguration {

    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();

    @Value("${authorization.security.userInfoUrl}")
    private String userInfoUrl;

    @Bean(name = "AuthorizationService")
    public AuthorizationService authorizationService() {
        return new AuthorizationService();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        return http.csrf(csrf -> csrf.ignoringRequestMatchers("/api/**"))
                .authorizeHttpRequests(requests -> requests.anyRequest().permitAll())
                .addFilterBefore(new OncePerRequestFilter() {
                    @Override
                    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
                        String cookie = request.getHeader(HttpHeaders.COOKIE);
                        if (cookie != null)
                            signIn(cookie);
                        chain.doFilter(request, response);
                    }
                }, AnonymousAuthenticationFilter.class)
                .build();
    }

    private void signIn(String cookie) throws IOException {
        try {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(userInfoUrl))
                    .header(HttpHeaders.COOKIE, cookie).GET().build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200)
                return;
            JsonNode user = mapper.readTree(response.body());
            List<SimpleGrantedAuthority> roles = new ArrayList<>();
            user.path("roles").forEach(role -> roles.add(new SimpleGrantedAuthority(role.asText())));
            UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(user.path("email").asText(), null, roles);
            authentication.setDetails(user);
            SecurityContextHolder.getContext().setAuthentication(authentication);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
