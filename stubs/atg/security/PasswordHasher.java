// Stand-in for the server platform's password hasher: the members that the provider calls.
package atg.security;

public interface PasswordHasher
{
  /** Returns the hasher that hashes passwords sent at login. */
  PasswordHasher getLoginPasswordHasher();

  /** Returns the form of a password that is sent at login. */
  String hashPasswordForLogin(String pPassword);
}
