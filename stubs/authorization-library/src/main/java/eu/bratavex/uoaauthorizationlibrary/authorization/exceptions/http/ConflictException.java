// Stand-in for the authorization library's 409 error.
package eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.http;

import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.HttpException;

import org.springframework.http.HttpStatus;

public class ConflictException extends HttpException {

    public ConflictException(String message) {
        super(message, HttpStatus.CONFLICT);
    }
}
