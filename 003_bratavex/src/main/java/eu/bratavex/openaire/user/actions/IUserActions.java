package eu.bratavex.openaire.user.actions;

/**
 * Account operations that take a username as their key; the two addUser overloads return a status
 * string, while lookups return booleans.
 */
public interface IUserActions {

  /**
   * Add a new user
   *
   * @param username The case sensitive username of the user
   * @param password The password of the user
   * @return a string holding the response status
   * @throws Exception
   */
  String addUser(String username, String password) throws Exception;

  /**
   * Activate user
   *
   * @param username  The case sensitive username of the user
   * @return true if the user was activated, false if the user already activated
   * @throws Exception
   */
  boolean activateUser(String username) throws Exception;

  /**
   * Check if a user is activated
   *
   * @param username  The case sensitive username of the user
   * @return true if the user is enabled, false if not
   * @throws Exception
   */
  boolean isUserActivated(String username) throws Exception;

  /**
   * @param username Check if the user exists
   *
   * @return true if the user exists, false if it does not exist
   * @throws Exception
   */
  boolean userExists(String username) throws Exception;

  /**
   * @param username Check if the username exists
   * @throws Exception
   */
  boolean usernameExists(String username) throws Exception;

  /**
   *
   * @param username
   * @param password
   * @return true if the provided password is correct or false otherwise
   * @throws Exception
   */
  boolean correctCreds(String username, String password) throws Exception;

  /**
   *
   * @param username
   * @return null or the new password
   * @throws Exception
   */
  String prepareResetPassword(String username) throws Exception;

  /**
   * Takes the new password from the caller, unlike prepareResetPassword, which returns one.
   */
  void resetPassword(String username, String password) throws Exception;

  boolean isAdmin(String username) throws Exception;

  /**
   * Changes only the profile fields; the username is the key and the password is not a parameter
   * here.
   */
  void editUser(String username, String firstName, String lastName, String affiliation) throws Exception;

  /**
   * Same as the two-argument addUser, but also stores the profile fields that editUser can later
   * change.
   */
  String addUser(String username, String password,String firstName, String lastName, String affiliation) throws Exception;

  String getEmailFromUsername(String username) throws Exception;

}
