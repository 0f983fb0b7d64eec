/*
 * Grants access levels from a signed JWT by verifying the token and reading its "role" claim on
 * every call, keeping no state.
 */
package eu.bratavex.openaire.rest.authorization;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import javax.xml.bind.DatatypeConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Authorization {
	private static Logger logger = LogManager.getLogger(Authorization.class);

	public static boolean isRegistered(String token) {
		// A bad signature or malformed token makes parseClaimsJws throw, so callers get an
		// exception rather than false.
		Claims claims = Jwts.parser()
				.setSigningKey(DatatypeConverter.parseBase64Binary("JWT_SIGNING_KEY_PLACEHOLDER"))
				.parseClaimsJws(token).getBody();
		// The claim is an Object compared with boxed Integers, so a string "1" does not match.
		if (claims.get("role").equals(1) || claims.get("role").equals(2)) {
			logger.debug(claims.get("role"));
			return true;
		} else
			return false;
	}

	public static boolean isAdmin(String token) {
		Claims claims = Jwts.parser()
				.setSigningKey(DatatypeConverter.parseBase64Binary("JWT_SIGNING_KEY_PLACEHOLDER"))
				.parseClaimsJws(token).getBody();
		// Only role 2 passes, a subset of what isRegistered accepts.
		if (claims.get("role").equals(2))
			return true;
		else
			return false;
	}
}
