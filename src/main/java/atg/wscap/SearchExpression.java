/*
 * Names the object a search starts from and the steps taken from it.
 */
package atg.wscap;

/**
 * The object a search starts from and the steps taken from it.
 */
public class SearchExpression
{
  //-------------------------------------
  // property: objectId
  //-------------------------------------

  String mObjectId;

  public void setObjectId(String pObjectId)
  {
    mObjectId = pObjectId;
  }

  public String getObjectId()
  {
    return mObjectId;
  }

  //-------------------------------------
  // property: steps
  //-------------------------------------

  SearchStep[] mSteps;

  /**
   * The tests expect a step with an unknown axis to add nothing while later steps still apply:
   * code 99 followed by self on emea gives EMEA.
   */
  public void setSteps(SearchStep[] pSteps)
  {
    mSteps = pSteps;
  }

  public SearchStep[] getSteps()
  {
    return mSteps;
  }
}
