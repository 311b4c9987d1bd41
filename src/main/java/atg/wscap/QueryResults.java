/*
 * Carries one search's matches, which may mix accounts, groups and roles.
 */
package atg.wscap;

/**
 * The results of a search.
 */
public class QueryResults
{
  //-------------------------------------
  // property: queryResult
  //-------------------------------------

  BaseClass[] mQueryResult;

  public void setQueryResult(BaseClass[] pQueryResult)
  {
    mQueryResult = pQueryResult;
  }

  public BaseClass[] getQueryResult()
  {
    return mQueryResult;
  }
}
