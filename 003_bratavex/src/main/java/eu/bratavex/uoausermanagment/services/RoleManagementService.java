/*
 * Builds REST paths under the configured role-management base URL and hands each one to
 * HttpService together with the incoming request. Role changes are POST or DELETE calls that
 * return a StringResult. Listing calls are GETs that return UserDetails arrays or a count. The
 * membership checks fetch a whole list and search it for an email.
 */
package eu.bratavex.uoausermanagment.services;

import eu.bratavex.uoausermanagment.configuration.Properties;
import eu.bratavex.uoausermanagment.dto.StringResult;
import eu.bratavex.uoausermanagment.dto.UserDetails;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * @Description Calls the role-management service at user-management.role-management. The caller
 * of each call is the user of the forwarded cookie.
 */
@Service
@Profile("registry")
public class RoleManagementService {

    private final HttpService httpService;

    private final String url;

    public RoleManagementService(HttpService httpService, Properties properties) {
        this.httpService = httpService;
        this.url = properties.getRoleManagement();
    }

    /**
     * The single parameter sent by the calls that act on another user's email.
     */
    private static Map<String, String> email(String email) {
        return Collections.singletonMap("email", email);
    }

    /**
     * For example, type "community" and id "x" post to the base URL followed by
     * /member/community/x, with no parameters and no body.
     */
    public StringResult assignMemberRole(String type, String id, HttpServletRequest request) {
        return httpService.post(request, url + "/member/" + type + "/" + id, null, null);
    }

    /**
     * Sends no email parameter, unlike the overload below that names the user to remove.
     */
    public StringResult removeMemberRole(String type, String id, HttpServletRequest request) {
        return httpService.delete(request, url + "/member/" + type + "/" + id, null);
    }

    public StringResult removeMemberRole(String type, String id, String email, HttpServletRequest request) {
        return httpService.delete(request, url + "/member/" + type + "/" + id, email(email));
    }

    public StringResult assignManagerRole(String type, String id, HttpServletRequest request) {
        return httpService.post(request, url + "/manager/" + type + "/" + id, null, null);
    }

    public StringResult removeManagerRole(String type, String id, String email, HttpServletRequest request) {
        return httpService.delete(request, url + "/manager/" + type + "/" + id, email(email));
    }

    public StringResult createCuratorRole(String type, HttpServletRequest request) {
        return httpService.post(request, url + "/curator/" + type, null, null);
    }

    /**
     * Creates the member and the manager role of the entity.
     */
    public List<StringResult> createMemberRole(String type, String id, HttpServletRequest request) {
        // A single POST to the /create path returns one StringResult per role created, as an array
        // that is wrapped as a fixed-size list.
        return Arrays.asList(httpService.post(request, url + "/member/" + type + "/" + id + "/create", null, null, StringResult[].class));
    }

    public boolean isManager(String type, String id, String email, HttpServletRequest request) {
        return Arrays.stream(getAllManagers(type, id, request)).anyMatch(user -> user.getEmail().equalsIgnoreCase(email));
    }

    public boolean isMember(String type, String id, String email, HttpServletRequest request) {
        // Same case-insensitive search, over the member list.
        return Arrays.stream(getAllMembers(type, id, request)).anyMatch(user -> user.getEmail().equalsIgnoreCase(email));
    }

    public Integer getAllMembersCount(String type, String id, HttpServletRequest request) {
        // The count path puts the type first, as /{type}/{id}/members/count, unlike the
        // role-change paths.
        return httpService.get(request, url + "/" + type + "/" + id + "/members/count", null, Integer.class);
    }

    public UserDetails[] getAllMembers(String type, String id, HttpServletRequest request) {
        return httpService.get(request, url + "/" + type + "/" + id + "/members", null, UserDetails[].class);
    }

    public UserDetails[] getAllManagers(String type, String id, HttpServletRequest request) {
        return httpService.get(request, url + "/" + type + "/" + id + "/managers", null, UserDetails[].class);
    }

    public UserDetails[] getAllCurators(String type, HttpServletRequest request) {
        // Curators belong to a type as a whole, so the path has no entity id.
        return httpService.get(request, url + "/" + type + "/curators", null, UserDetails[].class);
    }
}
