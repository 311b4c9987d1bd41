// Stand-in for the server platform's user directory: users, roles and organizations held in
// memory, found by primary key (users also by login), under a root organization and a root role
// folder.
package atg.userdirectory;

import java.util.HashMap;
import java.util.Map;

public class UserDirectory
{
  Organization mRootOrganization;
  RoleFolder mRootRoleFolder;
  Map<Object, User> mUsers = new HashMap<>();
  Map<String, User> mUsersByLogin = new HashMap<>();
  Map<Object, Role> mRoles = new HashMap<>();
  Map<Object, Organization> mOrganizations = new HashMap<>();

  public UserDirectory(Organization pRootOrganization, RoleFolder pRootRoleFolder)
  {
    mRootOrganization = pRootOrganization;
    mRootRoleFolder = pRootRoleFolder;
    addOrganization(pRootOrganization);
  }

  public void addUser(User pUser)
  {
    mUsers.put(pUser.getPrimaryKey(), pUser);
    mUsersByLogin.put(pUser.getLogin(), pUser);
  }

  public void addRole(Role pRole)
  {
    mRoles.put(pRole.getPrimaryKey(), pRole);
  }

  public void addOrganization(Organization pOrganization)
  {
    mOrganizations.put(pOrganization.getPrimaryKey(), pOrganization);
  }

  public User findUserByLogin(String pLogin)
  {
    return mUsersByLogin.get(pLogin);
  }

  public User findUserByPrimaryKey(Object pPrimaryKey)
  {
    return mUsers.get(pPrimaryKey);
  }

  public Role findRoleByPrimaryKey(Object pPrimaryKey)
  {
    return mRoles.get(pPrimaryKey);
  }

  public Organization findOrganizationByPrimaryKey(Object pPrimaryKey)
  {
    return mOrganizations.get(pPrimaryKey);
  }

  public Organization getRootOrganization()
  {
    return mRootOrganization;
  }

  public RoleFolder getRootRoleFolder()
  {
    return mRootRoleFolder;
  }
}
