/*
 * Holds the personal data of one directory user as plain strings, on top of the id, name,
 * description and ancestors it inherits. Every property is stored exactly as given and stays null
 * until set. Nothing here validates a value or derives one from another. The provider fills one
 * per user and hands it out alone or inside a Visa.
 */
package atg.wscap;

/**
 * A user account of the directory.
 */
public class Account
    extends UiClass
{
  //-------------------------------------
  // property: userName
  //-------------------------------------

  String mUserName;

  /**
   * The tests expect the user's login here, e.g. bob for the user bob.
   */
  public void setUserName(String pUserName)
  {
    mUserName = pUserName;
  }

  public String getUserName()
  {
    return mUserName;
  }

  //-------------------------------------
  // property: surName
  //-------------------------------------

  String mSurName;

  /**
   * The user's last name, e.g. Smith for alice, whose given name below is Alice.
   */
  public void setSurName(String pSurName)
  {
    mSurName = pSurName;
  }

  public String getSurName()
  {
    return mSurName;
  }

  //-------------------------------------
  // property: givenName
  //-------------------------------------

  String mGivenName;

  public void setGivenName(String pGivenName)
  {
    mGivenName = pGivenName;
  }

  public String getGivenName()
  {
    return mGivenName;
  }

  //-------------------------------------
  // property: email
  //-------------------------------------

  String mEmail;

  public void setEmail(String pEmail)
  {
    mEmail = pEmail;
  }

  public String getEmail()
  {
    return mEmail;
  }

  //-------------------------------------
  // property: postalAddress
  //-------------------------------------

  String mPostalAddress;

  public void setPostalAddress(String pPostalAddress)
  {
    mPostalAddress = pPostalAddress;
  }

  public String getPostalAddress()
  {
    return mPostalAddress;
  }

  //-------------------------------------
  // property: homePhone
  //-------------------------------------

  String mHomePhone;

  public void setHomePhone(String pHomePhone)
  {
    mHomePhone = pHomePhone;
  }

  public String getHomePhone()
  {
    return mHomePhone;
  }

  //-------------------------------------
  // property: businessPhone
  //-------------------------------------

  String mBusinessPhone;

  public void setBusinessPhone(String pBusinessPhone)
  {
    mBusinessPhone = pBusinessPhone;
  }

  public String getBusinessPhone()
  {
    return mBusinessPhone;
  }

  //-------------------------------------
  // property: pagerPhone
  //-------------------------------------

  String mPagerPhone;

  public void setPagerPhone(String pPagerPhone)
  {
    mPagerPhone = pPagerPhone;
  }

  public String getPagerPhone()
  {
    return mPagerPhone;
  }

  //-------------------------------------
  // property: faxPhone
  //-------------------------------------

  String mFaxPhone;

  public void setFaxPhone(String pFaxPhone)
  {
    mFaxPhone = pFaxPhone;
  }

  public String getFaxPhone()
  {
    return mFaxPhone;
  }

  //-------------------------------------
  // property: mobilePhone
  //-------------------------------------

  String mMobilePhone;

  public void setMobilePhone(String pMobilePhone)
  {
    mMobilePhone = pMobilePhone;
  }

  public String getMobilePhone()
  {
    return mMobilePhone;
  }

  //-------------------------------------
  // property: contentLocale
  //-------------------------------------

  String mContentLocale;

  /**
   * The tests expect both locales to come from one property of the user's repository item, named
   * locale by default, e.g. en_US for alice. A user whose item lacks that property gets null.
   */
  public void setContentLocale(String pContentLocale)
  {
    mContentLocale = pContentLocale;
  }

  public String getContentLocale()
  {
    return mContentLocale;
  }

  //-------------------------------------
  // property: productLocale
  //-------------------------------------

  String mProductLocale;

  /**
   * Setting another property name on the provider changes what lands here: with title, carol's
   * product locale becomes CEO.
   */
  public void setProductLocale(String pProductLocale)
  {
    mProductLocale = pProductLocale;
  }

  public String getProductLocale()
  {
    return mProductLocale;
  }
}
