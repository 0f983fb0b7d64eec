/*
 * Exposes REST endpoints under /api/registry, active only in the "registry" Spring profile, that
 * manage curator, manager and member roles on an entity named by a type and an id, plus email
 * invitations to those roles. Role changes and user lookups go to RoleManagementService,
 * invitations and verification codes go to RoleVerificationService, and AuthorizationService
 * supplies the authority string placed beside each response payload. Each guarded method is
 * checked by its @PreAuthorize expression before the body runs. An invite endpoint creates a
 * pending verification. The invited user can then read or delete it, or post its code to a verify
 * endpoint, which assigns the role and then cancels that user's outstanding invitations.
 */
package eu.bratavex.uoausermanagment.controllers;

import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.http.ConflictException;
import eu.bratavex.uoaauthorizationlibrary.authorization.security.AuthorizationService;
import eu.bratavex.uoausermanagment.dto.EmailDetails;
import eu.bratavex.uoausermanagment.dto.Invitation;
import eu.bratavex.uoausermanagment.dto.Result;
import eu.bratavex.uoausermanagment.dto.StringResult;
import eu.bratavex.uoausermanagment.dto.UserDetails;
import eu.bratavex.uoausermanagment.entities.RoleVerification;
import eu.bratavex.uoausermanagment.entities.VerificationType;
import eu.bratavex.uoausermanagment.services.RoleManagementService;
import eu.bratavex.uoausermanagment.services.RoleVerificationService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/registry")
@Profile("registry")
public class RegistryController {

	/**
	 * All three services are set once by the constructor and shared by every request, so the
	 * controller itself keeps no per-request state.
	 */
	private final RoleManagementService roleManagementService;

	private final AuthorizationService authorizationService;

	private final RoleVerificationService roleVerificationService;

	@Autowired
	public RegistryController(RoleManagementService roleManagementService,
							  AuthorizationService authorizationService,
							  RoleVerificationService roleVerificationService) {
		this.roleManagementService = roleManagementService;
		this.authorizationService = authorizationService;
		this.roleVerificationService = roleVerificationService;
	}

	/**
	 * The expression admits only the literal type "community", so any other type is refused before
	 * the service runs. No target email is passed; the service gets only the request, type and id.
	 */
	@RequestMapping(value = "/subscribe/{type}/{id}", method = RequestMethod.POST)
	@PreAuthorize("isAuthenticated() and #type.equals('community')")
	public ResponseEntity<StringResult> subscribe(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(roleManagementService.assignMemberRole(type, id, request));
	}

	/**
	 * This has the same "community"-only guard as subscribe. It calls the request-based
	 * removeMemberRole overload, unlike removeMemberRole below, which names a user by email.
	 */
	@RequestMapping(value = "/unsubscribe/{type}/{id}", method = RequestMethod.POST)
	@PreAuthorize("isAuthenticated() and #type.equals('community')")
	public ResponseEntity<StringResult> unsubscribe(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(roleManagementService.removeMemberRole(type, id, request));
	}

	/**
	 * Only a portal admin may create the curator role for a whole type. No entity id is involved.
	 */
	@RequestMapping(value = "/create/{type}", method = RequestMethod.POST)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN)")
	public ResponseEntity<StringResult> createCuratorRole(HttpServletRequest request, @PathVariable("type") String type) {
		return ResponseEntity.ok(roleManagementService.createCuratorRole(type, request));
	}

	/**
	 * Either a portal admin or a curator of the same type may do this. The service returns a list
	 * because it reports several results for one entity.
	 */
	@RequestMapping(value = "/create/{type}/{id}", method = RequestMethod.POST)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type))")
	public ResponseEntity<List<StringResult>> createMemberRole(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(roleManagementService.createMemberRole(type, id, request));
	}

	/**
	 * Admins, curators of the type, and managers of this very entity may invite. Managers are
	 * matched through both #type and #id.
	 */
	@RequestMapping(value = "/invite/{type}/{id}/manager", method = RequestMethod.POST)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	public ResponseEntity<Result<Invitation>> inviteManager(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id, @RequestBody EmailDetails details) {
		// The recipient address is checked first so that an existing manager is not sent a second
		// invitation. In that case a ConflictException is thrown instead of creating a
		// verification.
		if (!roleManagementService.isManager(type, id, details.getEmail().getRecipient(), request)) {
			return ResponseEntity.ok(new Result<>(authorizationService.manager(type, id), roleVerificationService.inviteManager(details, type, id)));

		} else {
			throw new ConflictException("User has been already manager of this " + type);
		}
	}

	/**
	 * This follows the same flow as inviteManager, but it checks and creates member invitations.
	 * The result is paired with the member authority rather than the manager one.
	 */
	@RequestMapping(value = "/invite/{type}/{id}/member", method = RequestMethod.POST)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	public ResponseEntity<Result<Invitation>> inviteMember(HttpServletRequest request,
														   @PathVariable("type") String type,
														   @PathVariable("id") String id,
														   @RequestBody EmailDetails details) {
		if (!roleManagementService.isMember(type, id, details.getEmail().getRecipient(), request)) {
			return ResponseEntity.ok(new Result<>(authorizationService.member(type, id), roleVerificationService.inviteMember(details, type, id)));
		} else {
			throw new ConflictException("User has been already member of this " + type);
		}
	}

	/**
	 * The email comes from the path, not a body. The reply text is fixed and is sent whether or
	 * not any invitation matched.
	 */
	@RequestMapping(value = "/invite/{type}/{id}/manager/{email}", method = RequestMethod.DELETE)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	public ResponseEntity<StringResult> cancelManagerInvitations(@PathVariable("type") String type,
																 @PathVariable("id") String id,
																 @PathVariable("email") String email) {
		roleVerificationService.cancelManagerInvitation(type, id, email);
		return ResponseEntity.ok(new StringResult(authorizationService.manager(type, id), "Invitations have been deleted"));
	}

	/**
	 * This is the member counterpart of cancelManagerInvitations, with the same fixed reply text.
	 */
	@RequestMapping(value = "/invite/{type}/{id}/member/{email}", method = RequestMethod.DELETE)
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	public ResponseEntity<StringResult> cancelMemberInvitations(@PathVariable("type") String type,
																@PathVariable("id") String id,
																@PathVariable("email") String email) {
		roleVerificationService.cancelMemberInvitation(type, id, email);
		return ResponseEntity.ok(new StringResult(authorizationService.member(type, id), "Invitations have been deleted"));
	}

	/**
	 * This lists the pending manager invitations for one entity, as returned by
	 * getInvitedManagers.
	 */
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	@RequestMapping(value = "/invite/{type}/{id}/managers", method = RequestMethod.GET)
	public ResponseEntity<Result<List<String>>> getInvitedManagers(@PathVariable("type") String type,
																   @PathVariable("id") String id) {
		return ResponseEntity.ok(new Result<>(authorizationService.manager(type, id), roleVerificationService.getInvitedManagers(type, id)));
	}

	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	@RequestMapping(value = "/invite/{type}/{id}/members", method = RequestMethod.GET)
	public ResponseEntity<Result<List<String>>> getInvitedMembers(@PathVariable("type") String type,
																 @PathVariable("id") String id) {
		return ResponseEntity.ok(new Result<>(authorizationService.member(type, id), roleVerificationService.getInvitedMembers(type, id)));
	}

	/**
	 * The check calls a bean named "Verification" with the verification id, not a type or entity.
	 * The per-entity guards used above do not apply here.
	 */
	@PreAuthorize("@Verification.isMyVerification(#id)")
	@RequestMapping(value = "/verification/{id}", method = RequestMethod.GET)
	public ResponseEntity<Result<RoleVerification>> getVerification(@PathVariable("id") String id) {
		RoleVerification roleVerification = roleVerificationService.getRoleVerification(id);
		// A MANAGER verification is answered with the manager authority. Every other verification
		// type falls through to the member authority below.
		if (roleVerification.getVerificationType().equals(VerificationType.MANAGER)) {
			return ResponseEntity.ok(new Result<>(authorizationService.manager(roleVerification.getType(), roleVerification.getEntity()), roleVerification));
		}
		return ResponseEntity.ok(new Result<>(authorizationService.member(roleVerification.getType(), roleVerification.getEntity()), roleVerification));
	}

	@PreAuthorize("@Verification.isMyVerification(#id)")
	@RequestMapping(value = "/verification/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<StringResult> deleteVerification(@PathVariable("id") String id) {
		// The role is read before the deletion so that the reply can still name it.
		String role = roleVerificationService.getRoleFromVerification(id);
		roleVerificationService.deleteVerification(id);
		return ResponseEntity.ok(new StringResult(role, "Verification deleted"));
	}

	/**
	 * This is guarded by isMyManagerVerification, so a member verification id should not pass
	 * here. The posted body is the raw verification code string.
	 */
	@PreAuthorize("@Verification.isMyManagerVerification(#id)")
	@RequestMapping(value = "/verification/manager/{id}", method = RequestMethod.POST)
	public ResponseEntity<StringResult> verifyManager(HttpServletRequest request, @PathVariable("id") String id, @RequestBody String code) {
		// The verification is loaded before verify is called, so its type, entity and email are at
		// hand for the later steps. If verify throws, no role is assigned and no invitation is
		// cancelled.
		RoleVerification verification = roleVerificationService.getRoleVerification(id);
		roleVerificationService.verify(id, code);
		roleManagementService.assignManagerRole(verification.getType(), verification.getEntity(), request);
		// When isCommunity accepts the verification's type, the new manager also becomes a member
		// of the same entity id under the fixed type "ri".
		if (roleVerificationService.isCommunity(verification.getType())) {
			roleManagementService.assignMemberRole("ri", verification.getEntity(), request);
		}
		// Every invitation for this email on the entity is cleared, not only manager ones.
		// verifyMember clears member invitations only.
		roleVerificationService.cancelAllInvitation(verification.getType(), verification.getEntity(), verification.getEmail());
		return ResponseEntity.ok(new StringResult(authorizationService.manager(verification.getType(), verification.getEntity()), "Role has been assigned"));
	}

	@PreAuthorize("@Verification.isMyMemberVerification(#id)")
	@RequestMapping(value = "/verification/member/{id}", method = RequestMethod.POST)
	public ResponseEntity<StringResult> verifyMember(HttpServletRequest request, @PathVariable("id") String id, @RequestBody String code) {
		// This runs in the same order as verifyManager: load, verify the code, assign the role,
		// then cancel. It has no extra "ri" membership step.
		RoleVerification verification = roleVerificationService.getRoleVerification(id);
		roleVerificationService.verify(id, code);
		roleManagementService.assignMemberRole(verification.getType(), verification.getEntity(), request);
		roleVerificationService.cancelMemberInvitation(verification.getType(), verification.getEntity(), verification.getEmail());
		return ResponseEntity.ok(new StringResult(authorizationService.member(verification.getType(), verification.getEntity()), "Role has been assigned"));
	}

	/**
	 * The user to remove is named by email in the path. The request is passed along to the service
	 * with it.
	 */
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	@RequestMapping(value = "/{type}/{id}/manager/{email}", method = RequestMethod.DELETE)
	public ResponseEntity<StringResult> removeManagerRole(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id, @PathVariable("email") String email) {
		return ResponseEntity.ok(roleManagementService.removeManagerRole(type, id, email, request));
	}

	/**
	 * This differs from removeManagerRole only in the role removed and the service call made.
	 */
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	@RequestMapping(value = "/{type}/{id}/member/{email}", method = RequestMethod.DELETE)
	public ResponseEntity<StringResult> removeMemberRole(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id, @PathVariable String email) {
		return ResponseEntity.ok(roleManagementService.removeMemberRole(type, id, email, request));
	}

	@RequestMapping(value = "/{type}/{id}/members/count", method = RequestMethod.GET)
	public ResponseEntity<Result<Integer>> getMembersCount(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(new Result<>(authorizationService.member(type, id), roleManagementService.getAllMembersCount(type, id, request)));
	}

	/**
	 * The full member details are restricted to admins, curators of the type, and managers of the
	 * entity.
	 */
	@PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN, @AuthorizationService.curator(#type), @AuthorizationService.manager(#type, #id))")
	@RequestMapping(value = "/{type}/{id}/members", method = RequestMethod.GET)
	public ResponseEntity<Result<UserDetails[]>> getMembers(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(new Result<>(authorizationService.member(type, id), roleManagementService.getAllMembers(type, id, request)));
	}

	@RequestMapping(value = "/{type}/{id}/managers", method = RequestMethod.GET)
	public ResponseEntity<Result<UserDetails[]>> getManagers(HttpServletRequest request, @PathVariable("type") String type, @PathVariable("id") String id) {
		return ResponseEntity.ok(new Result<>(authorizationService.manager(type, id), roleManagementService.getAllManagers(type, id, request)));
	}

	/**
	 * Curators belong to the whole type, so no id is taken. The authority comes from
	 * curator(type), and there is no method-level check.
	 */
	@RequestMapping(value = "/{type}/curators", method = RequestMethod.GET)
	public ResponseEntity<Result<UserDetails[]>> getCurators(HttpServletRequest request, @PathVariable("type") String type) {
		return ResponseEntity.ok(new Result<>(authorizationService.curator(type), roleManagementService.getAllCurators(type, request)));
	}
}
