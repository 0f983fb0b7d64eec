/*
 * Result whose response is a String, built either empty or from a role and response.
 */
package eu.bratavex.uoausermanagment.dto;

/**
 * @Description String result.
 */
public class StringResult extends Result<String> {

    public StringResult() {
    }

    public StringResult(String role, String response) {
        super(role, response);
    }

}
