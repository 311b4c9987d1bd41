// Stand-in for the server platform's directory user.
package atg.userdirectory;

public class User
    extends OrganizationalEntity
{
  String mDescription;
  String mLogin;
  String mFirstName;
  String mLastName;
  String mEmailAddress;

  public User(Object pPrimaryKey, String pName, String pLogin, String pFirstName,
              String pLastName, String pEmailAddress)
  {
    super(pPrimaryKey, pName);
    mLogin = pLogin;
    mFirstName = pFirstName;
    mLastName = pLastName;
    mEmailAddress = pEmailAddress;
  }

  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public String getLogin()
  {
    return mLogin;
  }

  public String getFirstName()
  {
    return mFirstName;
  }

  public String getLastName()
  {
    return mLastName;
  }

  public String getEmailAddress()
  {
    return mEmailAddress;
  }
}
