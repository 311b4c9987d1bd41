/*
 * Wraps the expression a search runs and an optional paging option.
 */
package atg.wscap;

/**
 * A search: what to search and how to page the results.
 */
public class Query
{
  //-------------------------------------
  // property: searchExpression
  //-------------------------------------

  SearchExpression mSearchExpression;

  public void setSearchExpression(SearchExpression pSearchExpression)
  {
    mSearchExpression = pSearchExpression;
  }

  public SearchExpression getSearchExpression()
  {
    return mSearchExpression;
  }

  //-------------------------------------
  // property: queryOption
  //-------------------------------------

  QueryOption mQueryOption;

  /**
   * With no option, as in the example, the tests expect every match back. With skip 1 and max 5,
   * the root's children Sales and Staff shrink to Staff.
   */
  public void setQueryOption(QueryOption pQueryOption)
  {
    mQueryOption = pQueryOption;
  }

  public QueryOption getQueryOption()
  {
    return mQueryOption;
  }
}
