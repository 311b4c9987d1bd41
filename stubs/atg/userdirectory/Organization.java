// Stand-in for the server platform's organization: its members are its users and its child
// organizations, its children the child organizations alone.
package atg.userdirectory;

import java.util.ArrayList;
import java.util.List;

public class Organization
    extends OrganizationalEntity
{
  String mDescription;
  List<OrganizationalEntity> mMembers = new ArrayList<>();
  List<Organization> mChildren = new ArrayList<>();

  public Organization(Object pPrimaryKey, String pName, String pDescription)
  {
    super(pPrimaryKey, pName);
    mDescription = pDescription;
  }

  public String getDescription()
  {
    return mDescription;
  }

  /** Makes a user or an organization a member of this organization. */
  public void addMember(OrganizationalEntity pMember)
  {
    pMember.mParentOrganization = this;
    mMembers.add(pMember);
    if (pMember instanceof Organization) {
      mChildren.add((Organization) pMember);
    }
  }

  @Override
  public List<OrganizationalEntity> getMembers()
  {
    return mMembers;
  }

  public List<Organization> getChildren()
  {
    return mChildren;
  }
}
