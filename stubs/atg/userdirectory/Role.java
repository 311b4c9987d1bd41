// Stand-in for the server platform's directory role.
package atg.userdirectory;

public class Role
    extends DirectoryPrincipal
{
  String mDescription;

  public Role(Object pPrimaryKey, String pName, String pDescription)
  {
    super(pPrimaryKey, pName);
    mDescription = pDescription;
  }

  public String getDescription()
  {
    return mDescription;
  }
}
