// Stand-in for the server platform's repository-backed directory user.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.User;

public class UserImpl
    extends User
{
  RepositoryItem mRepositoryItem;

  public UserImpl(RepositoryItem pRepositoryItem, Object pPrimaryKey, String pName,
                  String pLogin, String pFirstName, String pLastName, String pEmailAddress)
  {
    super(pPrimaryKey, pName, pLogin, pFirstName, pLastName, pEmailAddress);
    mRepositoryItem = pRepositoryItem;
  }

  public RepositoryItem getRepositoryItem()
  {
    return mRepositoryItem;
  }
}
