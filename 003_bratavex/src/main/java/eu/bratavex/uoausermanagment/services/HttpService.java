/*
 * Forwards REST calls to other services through an injected RestTemplate, copying the caller's
 * Cookie header and asking for a JSON response. post, get and delete build the URL from a path
 * plus an optional query string made by createParams, while put sends to the path unchanged.
 * Request bodies are sent as their toString text with a JSON content type. A client error is
 * logged with its URL and rethrown as HttpException with the same status; other failures pass
 * through unchanged.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.HttpException;
import eu.bratavex.uoausermanagment.dto.StringResult;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * @Description Service that provides methods for sending requests with JSON as body.
 */
@Service
public class HttpService {

    private static final Logger logger = LogManager.getLogger(HttpService.class);

    private final RestTemplate restTemplate;

    @Autowired
    public HttpService(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Convenience overload that reads the response as a StringResult.
     */
    public <S> StringResult post(HttpServletRequest request, String path, S body,
                                 Map<String, String> params) {
        return post(request, path, body, params, StringResult.class);
    }

    public <T, S> T post(HttpServletRequest request, String path, S body, Map<String, String> params, Class<T> responseType) {
        // A null params map means no query string; an empty map still appends a lone "?".
        String url = path + (params != null ? createParams(params) : "");

        HttpHeaders headers = createHeaders(request);
        headers.setContentType(MediaType.APPLICATION_JSON);

        // The body is turned into text by toString rather than by a JSON mapper, so its toString
        // must already produce JSON; a null body sends an empty string.
        HttpEntity<String> httpEntity = new HttpEntity<>(body != null ? body.toString() : "", headers);

        try {
            // URI.create takes the URL as given, so the path must already be a valid URI; only the
            // parameter values are encoded, by createParams.
            ResponseEntity<T> responseEntity = restTemplate.exchange(URI.create(url), HttpMethod.POST, httpEntity, responseType);
            if (responseEntity.getBody() == null) {
                return null;
            }
            return responseEntity.getBody();
        } catch (HttpClientErrorException e) {
            logger.error("{}: {}", url, e.getMessage());
            // HttpStatus.resolve returns null for a status code it does not know, in which case
            // the HttpException carries no status.
            throw new HttpException(e.getMessage(), HttpStatus.resolve(e.getStatusCode().value()));
        }
    }

    public <T, S> T put(HttpServletRequest request, String path, S body, Class<T> responseType) {
        HttpHeaders headers = createHeaders(request);
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<String> httpEntity = new HttpEntity<>(body != null ? body.toString() : "", headers);

        try {
            // Unlike the other methods, the path string goes through RestTemplate's URI template
            // handling, so braces in it are treated as template variables.
            ResponseEntity<T> responseEntity = restTemplate.exchange(path, HttpMethod.PUT, httpEntity, responseType);
            if (responseEntity.getBody() == null) {
                return null;
            }
            return responseEntity.getBody();
        } catch (HttpClientErrorException e) {
            logger.error("{}: {}", path, e.getMessage());
            throw new HttpException(e.getMessage(), HttpStatus.resolve(e.getStatusCode().value()));
        }
    }

    /**
     * Returns the body directly, which may be null; the request carries only the headers, with no
     * body and no content type.
     */
    public <T> T get(HttpServletRequest request, String path, Map<String, String> params, Class<T> responseType) {
        String url = path + (params != null ? createParams(params) : "");

        try {
            return restTemplate.exchange(
                    URI.create(url),
                    HttpMethod.GET,
                    new HttpEntity<>(createHeaders(request)),
                    responseType
            ).getBody();
        } catch (HttpClientErrorException e) {
            logger.error("{}: {}", url, e.getMessage());
            throw new HttpException(e.getMessage(), HttpStatus.resolve(e.getStatusCode().value()));
        }
    }

    /**
     * Convenience overload that reads the response as a StringResult.
     */
    public StringResult delete(HttpServletRequest request, String path, Map<String, String> params) {
        return delete(request, path, params, StringResult.class);
    }

    public <T> T delete(HttpServletRequest request, String path, Map<String, String> params, Class<T> responseType) {
        String url = path + (params != null ? createParams(params) : "");

        try {
            ResponseEntity<T> responseEntity = restTemplate.exchange(
                    URI.create(url),
                    HttpMethod.DELETE,
                    new HttpEntity<>(createHeaders(request)),
                    responseType
            );
            if (responseEntity.getBody() == null) {
                return null;
            }
            return responseEntity.getBody();
        } catch (HttpClientErrorException e) {
            logger.error("{}: {}", url, e.getMessage());
            throw new HttpException(e.getMessage(), HttpStatus.resolve(e.getStatusCode().value()));
        }
    }

    /**
     * Joins entries as key=value with "&" between them, each value URL-encoded, e.g. {a=1, b=2}
     * gives "?a=1&b=2"; order follows the map's iteration.
     */
    private String createParams(Map<String, String> params) {
        StringBuilder ret = new StringBuilder("?");
        int count = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            ret.append(param.getKey()).append("=");
            ret.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            count++;
            // Comparing the running count with the entry count leaves out a trailing "&", so a
            // single entry {a=1} gives "?a=1"; keys are appended without encoding.
            if (count != params.entrySet().size()) {
                ret.append("&");
            }
        }
        return ret.toString();
    }

    private HttpHeaders createHeaders(HttpServletRequest request) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // Copies the incoming Cookie header, so the remote service receives the same cookies that
        // the caller sent to this request.
        headers.set("Cookie", request.getHeader(HttpHeaders.COOKIE));
        return headers;
    }

}
