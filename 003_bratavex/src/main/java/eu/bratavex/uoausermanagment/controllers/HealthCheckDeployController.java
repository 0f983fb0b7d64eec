/*
 * Exposes a plain liveness response at the root path and, for portal administrators, the
 * deployment configuration map from DeployService. It has no @Profile, so unlike the page
 * controllers it is registered in every profile.
 */
package eu.bratavex.uoausermanagment.controllers;

import eu.bratavex.uoausermanagment.services.DeployService;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/")
public class HealthCheckDeployController {
    private final Logger log = LogManager.getLogger(this.getClass());
    private final DeployService service;

    @Autowired
    public HealthCheckDeployController(DeployService service) {
        this.service = service;
    }

    @RequestMapping(value = {"", "/"}, method = RequestMethod.GET)
    public ResponseEntity<String> hello() {
        log.debug("Hello from uoa-user-management!");
        return ResponseEntity.ok("Hello from uoa-user-management!");
    }

    /**
     * The required authority is read through a SpEL reference to the AuthorizationService bean's
     * PORTAL_ADMIN value. Callers without that authority are rejected before the method runs.
     */
    @PreAuthorize("hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN)")
    @RequestMapping(value = {"/configuration"}, method = RequestMethod.GET)
    public ResponseEntity<Map<String, String>> checkEverything() {
        return ResponseEntity.ok(service.getProperties());
    }
}
