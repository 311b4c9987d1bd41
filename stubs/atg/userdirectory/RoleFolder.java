// Stand-in for the server platform's role folder: roles and sub-folders under a path name.
package atg.userdirectory;

import java.util.ArrayList;
import java.util.List;

public class RoleFolder
{
  String mPathName;
  String mName;
  List<Role> mRoles = new ArrayList<>();
  List<RoleFolder> mRoleFolders = new ArrayList<>();

  public RoleFolder(String pPathName, String pName)
  {
    mPathName = pPathName;
    mName = pName;
  }

  public String getPathName()
  {
    return mPathName;
  }

  public String getName()
  {
    return mName;
  }

  /** Returns the folder's roles; adding to the list puts one more in the folder. */
  public List<Role> getRoles()
  {
    return mRoles;
  }

  public List<RoleFolder> getRoleFolders()
  {
    return mRoleFolders;
  }
}
