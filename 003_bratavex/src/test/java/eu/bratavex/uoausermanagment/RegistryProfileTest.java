package eu.bratavex.uoausermanagment;

import static eu.bratavex.uoausermanagment.StandIns.find;
import static eu.bratavex.uoausermanagment.StandIns.lastMail;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import jakarta.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("registry")
class RegistryProfileTest {

    private static final String API = "/api/registry";

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        StandIns.start(registry);
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate db;

    /**
     * Empties pending invitations so that the invitation lists start empty. Created roles and
     * memberships are not reset.
     */
    @BeforeEach
    void noInvitations() {
        db.update("delete from role_verification");
    }

    private ResultActions as(String user, MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.cookie(new Cookie("session", user + "-session")));
    }

    private String invite(String role, String id, String email) throws Exception {
        String body = "{\"link\": \"http://localhost:4200/verify/\", \"email\": {\"recipient\": \"" + email
                + "\", \"subject\": \"Invitation\", \"body\": \"<p>Join " + id + "</p>\"}}";
        return find(as("admin", post(API + "/invite/community/" + id + "/" + role).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "\"verificationId\":\"([^\"]+)\"");
    }

    /**
     * The code is sent as a plain-text body. Role in the path must match the invitation's role, or
     * the request is forbidden (shown with a member invitation in
     * inviteAndVerifyAMemberThenRemoveThem).
     */
    private ResultActions verify(String user, String role, String verification, String code) throws Exception {
        return as(user, post(API + "/verification/" + role + "/" + verification).contentType(MediaType.TEXT_PLAIN).content(code));
    }

    @Test
    void subscribeAndUnsubscribe() throws Exception {
        // Creating a community yields the member role first and the manager role second, with the
        // type and id upper-cased: c1 gives COMMUNITY_C1 and COMMUNITY_C1_MANAGER.
        as("admin", post(API + "/create/community/c1")).andExpect(jsonPath("$[0].role").value("COMMUNITY_C1"))
                .andExpect(jsonPath("$[1].role").value("COMMUNITY_C1_MANAGER"));
        as("member", post(API + "/subscribe/community/c1")).andExpect(jsonPath("$.role").value("COMMUNITY_C1"));
        // The member count needs no cookie, but listing members is refused to plain members and to
        // anonymous requests.
        mvc.perform(get(API + "/community/c1/members/count")).andExpect(jsonPath("$.response").value(1));
        as("admin", get(API + "/community/c1/members")).andExpect(jsonPath("$.response[0].email").value("member@example.org"));
        as("member", get(API + "/community/c1/members")).andExpect(status().isForbidden());
        mvc.perform(get(API + "/community/c1/members")).andExpect(status().isForbidden());
        as("member", post(API + "/unsubscribe/community/c1")).andExpect(status().isOk());
        mvc.perform(get(API + "/community/c1/members/count")).andExpect(jsonPath("$.response").value(0));
        // Members may subscribe to community roles but not to the ri type.
        as("member", post(API + "/subscribe/ri/c1")).andExpect(status().isForbidden());
        mvc.perform(post(API + "/subscribe/community/c1")).andExpect(status().isForbidden());
    }

    @Test
    void createRolesAsPortalAdminOnly() throws Exception {
        // A type without an id creates its curator role, CURATOR_PROJECT.
        as("admin", post(API + "/create/project")).andExpect(jsonPath("$.role").value("CURATOR_PROJECT"));
        as("member", post(API + "/create/project")).andExpect(status().isForbidden());
        // A curator may also create communities, and the curator list is readable without a
        // cookie.
        as("curator", post(API + "/create/community/c2")).andExpect(status().isOk());
        as("member", post(API + "/create/community/c2")).andExpect(status().isForbidden());
        mvc.perform(get(API + "/community/curators")).andExpect(jsonPath("$.response[0].email").value("curator@example.org"));
    }

    @Test
    void inviteAndVerifyAManagerThenRemoveThem() throws Exception {
        as("admin", post(API + "/create/community/c3")).andExpect(status().isOk());
        String verification = invite("manager", "c3", "manager@example.org");
        String mail = lastMail("manager@example.org");
        String code = find(mail, "<b>([^<]+)</b>");
        // The mailed link is the supplied link with the verification id appended.
        assertTrue(mail.contains("http://localhost:4200/verify/" + verification));
        as("admin", get(API + "/invite/community/c3/managers")).andExpect(jsonPath("$.response[0]").value("manager@example.org"));
        // Only the invited user may read the verification; its entity is the community id.
        as("manager", get(API + "/verification/" + verification)).andExpect(jsonPath("$.response.entity").value("c3"));
        as("member", get(API + "/verification/" + verification)).andExpect(status().isForbidden());
        verify("member", "manager", verification, code).andExpect(status().isForbidden());
        // A wrong code gives 400, while a member using the manager path gets 403 just before.
        verify("manager", "manager", verification, "wrong").andExpect(status().isBadRequest());
        verify("manager", "manager", verification, code).andExpect(jsonPath("$.role").value("COMMUNITY_C3_MANAGER"));
        mvc.perform(get(API + "/community/c3/managers")).andExpect(jsonPath("$.response[0].email").value("manager@example.org"));
        // A verified manager also appears as a member and may list members.
        as("manager", get(API + "/community/c3/members")).andExpect(jsonPath("$.response[0].email").value("manager@example.org"));
        as("admin", get(API + "/invite/community/c3/managers")).andExpect(content().string(containsString("[]")));
        // Inviting someone who already holds the manager role answers 409.
        as("admin", post(API + "/invite/community/c3/manager").contentType(MediaType.APPLICATION_JSON)
                .content("{\"link\": \"x\", \"email\": {\"recipient\": \"manager@example.org\", \"subject\": \"s\", \"body\": \"b\"}}"))
                .andExpect(status().isConflict());
        // A manager may remove their own manager role.
        as("manager", delete(API + "/community/c3/manager/manager@example.org")).andExpect(status().isOk());
        mvc.perform(get(API + "/community/c3/managers")).andExpect(jsonPath("$.response").isEmpty());
    }

    @Test
    void inviteAndVerifyAMemberThenRemoveThem() throws Exception {
        as("admin", post(API + "/create/community/c4")).andExpect(status().isOk());
        String verification = invite("member", "c4", "member@example.org");
        verify("member", "manager", verification, find(lastMail("member@example.org"), "<b>([^<]+)</b>")).andExpect(status().isForbidden());
        verify("member", "member", verification, find(lastMail("member@example.org"), "<b>([^<]+)</b>"))
                .andExpect(jsonPath("$.role").value("COMMUNITY_C4"));
        // Accepting the invitation removes it from the pending list.
        as("admin", get(API + "/invite/community/c4/members")).andExpect(jsonPath("$.response").isEmpty());
        as("admin", get(API + "/community/c4/members")).andExpect(jsonPath("$.response[0].email").value("member@example.org"));
        as("admin", delete(API + "/community/c4/member/member@example.org")).andExpect(status().isOk());
        mvc.perform(get(API + "/community/c4/members/count")).andExpect(jsonPath("$.response").value(0));
    }

    @Test
    void removingAMemberWhoseEmailHasAPlusTag() throws Exception {
        as("admin", post(API + "/create/community/c6")).andExpect(status().isOk());
        as("tagged", post(API + "/subscribe/community/c6")).andExpect(status().isOk());
        // The plus sign travels literally in the path, and removal still matches the subscribed
        // user.
        as("admin", delete(API + "/community/c6/member/tess+news@example.org")).andExpect(status().isOk());
        mvc.perform(get(API + "/community/c6/members/count")).andExpect(jsonPath("$.response").value(0));
    }

    @Test
    void cancelAndDeleteInvitations() throws Exception {
        // Community c5 is never created, yet invitations to it are accepted.
        invite("manager", "c5", "manager@example.org");
        String verification = invite("member", "c5", "member@example.org");
        as("admin", delete(API + "/invite/community/c5/manager/manager@example.org")).andExpect(status().isOk());
        as("admin", get(API + "/invite/community/c5/managers")).andExpect(jsonPath("$.response").isEmpty());
        as("admin", get(API + "/invite/community/c5/members")).andExpect(jsonPath("$.response[0]").value("member@example.org"));
        // Only the invitee may decline. Declining answers with the role named in the invitation
        // and removes it from the pending list.
        as("manager", delete(API + "/verification/" + verification)).andExpect(status().isForbidden());
        as("member", delete(API + "/verification/" + verification)).andExpect(jsonPath("$.role").value("COMMUNITY_C5"));
        as("admin", get(API + "/invite/community/c5/members")).andExpect(jsonPath("$.response").isEmpty());
        // Deleting an invitation that is already gone still answers 200.
        as("admin", delete(API + "/invite/community/c5/member/member@example.org")).andExpect(status().isOk());
    }

    @Test
    void helloAndConfigurationForThePortalAdminOnly() throws Exception {
        mvc.perform(get("/")).andExpect(content().string("Hello from uoa-user-management!"));
        // The configuration is readable only by the portal admin and includes the role-management
        // URL registered by StandIns.
        as("admin", get("/configuration")).andExpect(jsonPath("$['user-management.role-management']").exists());
        as("member", get("/configuration")).andExpect(status().isForbidden());
        mvc.perform(get("/configuration")).andExpect(status().isForbidden());
    }
}
