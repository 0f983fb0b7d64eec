// Stand-in for the web services that 003_bratavex calls, in one HTTP server:
//   /login-service/userInfo   sign-in: who the cookie "session" belongs to (email, name, roles)
//   /role-management/...      the roles and their members; the caller is the cookie's user
//   /recaptcha/api.js         the widget: puts a fresh token into each .g-recaptcha element
//   /recaptcha/api/siteverify the check: success for the right secret and an unused issued token
//   /developers-api/accessToken  an access token for a user's refresh token
// Users come from a JSON file (stubs/web-services/data/users.json). Sign-in and role management
// share them, so a role assigned counts from the next request on. The roles that exist are those the
// users hold in the file and each one created; only those can be assigned or removed. The type "ri"
// is the role service's other name for a community.
// Usage: WebServices [port] [users file] [reCAPTCHA secret] (default 8380, the shipped data, local-secret).
package eu.bratavex.stubs.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebServices {

    public static class User {
        public String session;
        public String email;
        public String name;
        public Set<String> roles = new LinkedHashSet<>();
        public String refreshToken;
    }

    private static final ObjectMapper mapper = new ObjectMapper();

    private final List<User> users;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> roles = new HashSet<>();
    private final String secret;

    private WebServices(List<User> users, String secret) {
        this.users = users;
        this.secret = secret;
        users.forEach(user -> roles.addAll(user.roles));
    }

    public static HttpServer start(int port, File usersFile, String secret) throws IOException {
        WebServices services = new WebServices(new ArrayList<>(Arrays.asList(mapper.readValue(usersFile, User[].class))), secret);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                services.handle(exchange);
            } catch (RuntimeException e) {
                services.answer(exchange, 500, Map.of("message", String.valueOf(e.getMessage())));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8380,
                new File(args.length > 1 ? args[1] : "stubs/web-services/data/users.json"),
                args.length > 2 ? args[2] : "local-secret");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        List<String> path = Arrays.asList(exchange.getRequestURI().getPath().substring(1).split("/"));
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        User caller = caller(exchange.getRequestHeaders().getFirst("Cookie"));
        String service = path.get(0);
        if (service.equals("login-service")) {
            if (caller == null)
                answer(exchange, 401, Map.of("message", "Not signed in"));
            else
                answer(exchange, 200, Map.of("email", caller.email, "name", caller.name, "roles", caller.roles));
        } else if (service.equals("recaptcha") && path.get(1).equals("api.js")) {
            // A single token is issued per load of this script and every .g-recaptcha element on
            // the page gets that same token; since siteverify consumes a token on its first check,
            // only one of those forms can pass. Google's widget gives each rendered widget its own
            // token.
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            // The box is checked and disabled and the token is set as soon as the script runs, so
            // there is no challenge to pass. Google's api.js renders the widget in an iframe and
            // sets the g-recaptcha-response value only after the user completes it.
            send(exchange, 200, "application/javascript", ("document.querySelectorAll('.g-recaptcha').forEach(function (e) {"
                    + " e.innerHTML = '<input type=\"hidden\" name=\"g-recaptcha-response\" value=\"" + token + "\">'"
                    + " + '<label><input type=\"checkbox\" checked disabled> I am not a robot</label>'; });").getBytes(StandardCharsets.UTF_8));
        } else if (service.equals("recaptcha")) {
            // The answer holds only success, and issued tokens never expire. Google's siteverify
            // also returns challenge_ts and hostname on success, returns error-codes on failure,
            // and rejects tokens older than two minutes.
            answer(exchange, 200, Map.of("success", secret.equals(query.get("secret")) && tokens.remove(query.getOrDefault("response", ""))));
        } else if (service.equals("developers-api")) {
            User user = users.stream().filter(u -> u.refreshToken != null && u.refreshToken.equals(query.get("refreshToken"))).findFirst().orElse(null);
            if (user == null)
                answer(exchange, 401, Map.of("message", "Unknown refresh token"));
            else
                answer(exchange, 200, Map.of("accessToken", UUID.randomUUID().toString(), "email", user.email, "expiresIn", 3600));
        } else if (service.equals("role-management")) {
            roleManagement(exchange, method, path.subList(1, path.size()), query.get("email"), caller);
        } else {
            answer(exchange, 404, Map.of("message", "Not found"));
        }
    }

    private void roleManagement(HttpExchange exchange, String method, List<String> path, String email, User caller) throws IOException {
        String first = path.get(0);
        if (method.equals("GET")) {
            String role = path.size() == 2 ? "CURATOR_" + first.toUpperCase() : member(first, path.get(1)) + (path.get(2).equals("managers") ? "_MANAGER" : "");
            List<Map<String, String>> holders = new ArrayList<>();
            users.stream().filter(user -> user.roles.contains(role)).forEach(user -> holders.add(Map.of("email", user.email, "name", user.name)));
            answer(exchange, 200, path.size() == 4 ? holders.size() : holders);
        } else if (caller == null) {
            answer(exchange, 401, Map.of("message", "Not signed in"));
        } else if (first.equals("curator")) {
            answer(exchange, 200, create("CURATOR_" + path.get(1).toUpperCase()));
        } else if (path.size() == 4 && path.get(3).equals("create")) {
            String member = member(path.get(1), path.get(2));
            answer(exchange, 200, List.of(create(member), create(member + "_MANAGER")));
        } else {
            String role = member(path.get(1), path.get(2)) + (first.equals("manager") ? "_MANAGER" : "");
            User user = email == null ? caller : users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
            if (user == null) {
                answer(exchange, 404, Map.of("message", "No such user"));
            } else if (!roles.contains(role)) {
                answer(exchange, 404, Map.of("message", "No such role " + role));
            } else if (method.equals("POST")) {
                user.roles.add(role);
                answer(exchange, 200, Map.of("role", role, "response", "Role has been assigned"));
            } else {
                user.roles.remove(role);
                answer(exchange, 200, Map.of("role", role, "response", "Role has been removed"));
            }
        }
    }

    private Map<String, String> create(String role) {
        roles.add(role);
        return Map.of("role", role, "response", "Role has been created");
    }

    private static String member(String type, String id) {
        return (type.equals("ri") ? "COMMUNITY" : type.toUpperCase()) + "_" + id.toUpperCase();
    }

    private User caller(String cookies) {
        if (cookies != null)
            for (String cookie : cookies.split(";\\s*"))
                if (cookie.startsWith("session="))
                    return users.stream().filter(user -> cookie.substring(8).equals(user.session)).findFirst().orElse(null);
        return null;
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&"))
                values.put(URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.contains("=") ? pair.split("=", 2)[1] : "", StandardCharsets.UTF_8));
        return values;
    }

    private void answer(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
