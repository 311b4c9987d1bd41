/*
 * Adds a description that filters can test; left unset, as for carol's account, it stays null.
 */
package atg.wscap;

/**
 * A directory object that also carries a description.
 */
public class UiClass
    extends BaseClass
{
  //-------------------------------------
  // property: description
  //-------------------------------------

  String mDescription;

  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

  public String getDescription()
  {
    return mDescription;
  }
}
