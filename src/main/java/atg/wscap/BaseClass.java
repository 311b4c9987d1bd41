/*
 * The common base of every object that a login or search returns. Accounts, groups, roles and
 * folders all extend it through UiClass, so results of mixed kinds fit one BaseClass array. Its
 * properties are plain fields, null or false until set.
 */
package atg.wscap;

/**
 * An object of the directory as the reporting tool sees it: an id, a name, whether it has
 * children, and its ancestors, root first.
 */
public class BaseClass
{
  //-------------------------------------
  // property: id
  //-------------------------------------

  String mId;

  public void setId(String pId)
  {
    mId = pId;
  }

  public String getId()
  {
    return mId;
  }

  //-------------------------------------
  // property: name
  //-------------------------------------

  String mName;

  public void setName(String pName)
  {
    mName = pName;
  }

  public String getName()
  {
    return mName;
  }

  //-------------------------------------
  // property: hasChildren
  //-------------------------------------

  boolean mHasChildren;

  /**
   * Defaults to false; nothing here counts children.
   */
  public void setHasChildren(boolean pHasChildren)
  {
    mHasChildren = pHasChildren;
  }

  public boolean isHasChildren()
  {
    return mHasChildren;
  }

  //-------------------------------------
  // property: ancestors
  //-------------------------------------

  BaseClass[] mAncestors;

  /**
   * The array is kept as given, not copied, so later writes to it show through getAncestors.
   */
  public void setAncestors(BaseClass[] pAncestors)
  {
    mAncestors = pAncestors;
  }

  public BaseClass[] getAncestors()
  {
    return mAncestors;
  }
}
