// Stand-in for the server platform's login authority: logins and their passwords held in memory.
package atg.security;

import java.util.HashMap;
import java.util.Map;

public class LoginUserAuthority
{
  Map<String, String> mPasswords = new HashMap<>();

  PasswordHasher mPasswordHasher;

  public void setPasswordHasher(PasswordHasher pPasswordHasher)
  {
    mPasswordHasher = pPasswordHasher;
  }

  public PasswordHasher getPasswordHasher()
  {
    return mPasswordHasher;
  }

  /** Holds a login and its password. */
  public void addLogin(String pLogin, String pPassword)
  {
    mPasswords.put(pLogin, pPassword);
  }

  /**
   * Returns true when the password is the login's stored one or, where this authority has a
   * hasher, that hasher's login form of the stored one. The hash key is not used here.
   */
  public boolean login(User pUser, String pLogin, String pPassword, String pHashKey)
  {
    String stored = mPasswords.get(pLogin);
    if (stored == null || pPassword == null) {
      return false;
    }
    if (stored.equals(pPassword)) {
      return true;
    }
    if (mPasswordHasher == null) {
      return false;
    }
    PasswordHasher hasher = mPasswordHasher.getLoginPasswordHasher();
    String hashed = (hasher instanceof PasswordHasher2)
      ? ((PasswordHasher2) hasher).hashPasswordForLogin(pLogin, stored)
      : hasher.hashPasswordForLogin(stored);
    return pPassword.equals(hashed);
  }
}
