// Part of the stand-in for the server platform: a password hasher on java.security.MessageDigest.
// The login form of a password is the hex digest of the password, or, when the login is given,
// of the login, a colon and the password.
package atg.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

public class DigestPasswordHasher
    implements PasswordHasher2
{
  String mAlgorithm;

  /**
   * @param pAlgorithm a MessageDigest algorithm, such as "SHA-256"
   */
  public DigestPasswordHasher(String pAlgorithm)
  {
    mAlgorithm = pAlgorithm;
  }

  public PasswordHasher getLoginPasswordHasher()
  {
    return this;
  }

  public String hashPasswordForLogin(String pPassword)
  {
    try {
      byte[] digest = MessageDigest.getInstance(mAlgorithm)
        .digest(pPassword.getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(digest);
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public String hashPasswordForLogin(String pLogin, String pPassword)
  {
    return hashPasswordForLogin(pLogin + ":" + pPassword);
  }
}
