/*
 * Pairs a role name with a response of any type T; both can be set by the constructor or later
 * through the setters.
 */
package eu.bratavex.uoausermanagment.dto;

/**
 * @Description A response together with the role that it concerns.
 */
public class Result<T> {

    private String role;

    private T response;

    /**
     * Both fields start null.
     */
    public Result() {
    }

    public Result(String role, T response) {
        this.role = role;
        this.response = response;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
