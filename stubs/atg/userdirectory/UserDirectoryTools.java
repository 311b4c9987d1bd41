// Stand-in for the server platform's user directory tools: the member that the provider calls.
package atg.userdirectory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserDirectoryTools
{
  UserDirectory mUserDirectory;

  public void setUserDirectory(UserDirectory pUserDirectory)
  {
    mUserDirectory = pUserDirectory;
  }

  public UserDirectory getUserDirectory()
  {
    return mUserDirectory;
  }

  /**
   * Returns the roles given to the user and to each of its ancestor organizations, or null when
   * the directory holds no such user.
   */
  public Collection<Role> getAllRolesForUser(String pUserId)
  {
    User user = getUserDirectory().findUserByPrimaryKey(pUserId);
    if (user == null) {
      return null;
    }
    List<Role> roles = new ArrayList<>(user.getRelativeRoles());
    for (Organization org : user.getAncestorOrganizations()) {
      roles.addAll(org.getRelativeRoles());
    }
    return roles;
  }
}
