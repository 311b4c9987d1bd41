// Stand-in for the server platform's user directory principal: a user, organization or role held
// in memory, with the roles given to it.
package atg.userdirectory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DirectoryPrincipal
{
  Object mPrimaryKey;
  String mName;
  List<Role> mRelativeRoles = new ArrayList<>();

  public DirectoryPrincipal(Object pPrimaryKey, String pName)
  {
    mPrimaryKey = pPrimaryKey;
    mName = pName;
  }

  public Object getPrimaryKey()
  {
    return mPrimaryKey;
  }

  public String getName()
  {
    return mName;
  }

  /** Returns the roles given to this principal; adding to the list gives one more. */
  public List<Role> getRelativeRoles()
  {
    return mRelativeRoles;
  }

  /** Returns the principals that belong to this one: none, but for an organization. */
  public Collection<? extends DirectoryPrincipal> getMembers()
  {
    return Collections.emptyList();
  }
}
