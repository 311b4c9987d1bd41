/*
 * Bundles what a successful login returns: the user's account plus the groups and roles it belongs
 * to. The three arrays are independent fields with no links between them.
 */
package atg.wscap;

/**
 * What a successful login yields: the account, its groups and its roles.
 */
public class Visa
{
  //-------------------------------------
  // property: account
  //-------------------------------------

  Account mAccount;

  public void setAccount(Account pAccount)
  {
    mAccount = pAccount;
  }

  public Account getAccount()
  {
    return mAccount;
  }

  //-------------------------------------
  // property: groups
  //-------------------------------------

  Group[] mGroups;

  /**
   * The tests expect only the user's own organization here, e.g. emea for alice, not the
   * organizations above it.
   */
  public void setGroups(Group[] pGroups)
  {
    mGroups = pGroups;
  }

  public Group[] getGroups()
  {
    return mGroups;
  }

  //-------------------------------------
  // property: roles
  //-------------------------------------

  Role[] mRoles;

  /**
   * Also holds the roles given to every organization above the user, e.g. manager, seller and
   * staff for alice.
   */
  public void setRoles(Role[] pRoles)
  {
    mRoles = pRoles;
  }

  public Role[] getRoles()
  {
    return mRoles;
  }
}
