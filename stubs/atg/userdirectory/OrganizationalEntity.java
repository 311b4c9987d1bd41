// Stand-in for the server platform's organizational entity: a user or an organization, which
// may belong to a parent organization.
package atg.userdirectory;

import java.util.ArrayList;
import java.util.List;

public class OrganizationalEntity
    extends DirectoryPrincipal
{
  Organization mParentOrganization;

  public OrganizationalEntity(Object pPrimaryKey, String pName)
  {
    super(pPrimaryKey, pName);
  }

  public Organization getParentOrganization()
  {
    return mParentOrganization;
  }

  /** Returns a new list of the ancestor organizations, nearest first. */
  public List<Organization> getAncestorOrganizations()
  {
    List<Organization> ancestors = new ArrayList<>();
    for (Organization org = mParentOrganization; org != null; org = org.mParentOrganization) {
      ancestors.add(org);
    }
    return ancestors;
  }
}
