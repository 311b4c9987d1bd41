// Stand-in for the server platform's password hasher that also takes the login.
package atg.security;

public interface PasswordHasher2
    extends PasswordHasher
{
  /** Returns the form of a login's password that is sent at login. */
  String hashPasswordForLogin(String pLogin, String pPassword);
}
