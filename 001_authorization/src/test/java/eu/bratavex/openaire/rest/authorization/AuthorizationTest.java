/*
 * Tests Authorization with HS256 tokens built here that carry a numeric role claim: role 1 is
 * expected to be registered but not admin, role 2 both, and any other role neither. A token signed
 * with other bytes, or one whose payload was swapped, must make the checks throw instead of
 * answering false.
 */
package eu.bratavex.openaire.rest.authorization;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import javax.xml.bind.DatatypeConverter;

import org.junit.jupiter.api.Test;

class AuthorizationTest {

	/**
	 * Decoded from Base64 once; the role tests pass only if Authorization accepts tokens signed
	 * with these bytes.
	 */
	private static final byte[] KEY = DatatypeConverter.parseBase64Binary("JWT_SIGNING_KEY_PLACEHOLDER");

	private static String token(int role, byte[] key) {
		return Jwts.builder().claim("role", role).signWith(SignatureAlgorithm.HS256, key).compact();
	}

	@Test
	void roleOneIsRegisteredButNotAdmin() {
		assertTrue(Authorization.isRegistered(token(1, KEY)));
		assertFalse(Authorization.isAdmin(token(1, KEY)));
	}

	@Test
	void roleTwoIsRegisteredAndAdmin() {
		assertTrue(Authorization.isRegistered(token(2, KEY)));
		assertTrue(Authorization.isAdmin(token(2, KEY)));
	}

	@Test
	void otherRoleIsNeither() {
		assertFalse(Authorization.isRegistered(token(3, KEY)));
		assertFalse(Authorization.isAdmin(token(3, KEY)));
	}

	@Test
	void tokenSignedWithAnotherKeyOrTamperedIsRefused() {
		String foreign = token(2, "another-signing-key".getBytes());
		assertThrows(Exception.class, () -> Authorization.isRegistered(foreign));
		assertThrows(Exception.class, () -> Authorization.isAdmin(foreign));
		String[] parts = token(1, KEY).split("\\.");
		// Keeps the signed header and the role-1 signature but puts the payload of an unsigned
		// role-2 token between them, so the signature no longer matches its payload.
		String tampered = parts[0] + "." + Jwts.builder().claim("role", 2).compact().split("\\.")[1] + "." + parts[2];
		assertThrows(Exception.class, () -> Authorization.isAdmin(tampered));
	}
}
