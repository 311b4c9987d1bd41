/*
 * Joins sub-filters. The tests expect a null operator to act as and, and an unknown one such as
 * xor to match nothing.
 */
package atg.wscap;

/**
 * Joins filters with the operator "and" or "or".
 */
public class SearchFilterConditionalExpresssion
    extends SearchFilter
{
  //-------------------------------------
  // property: operator
  //-------------------------------------

  String mOperator;

  public void setOperator(String pOperator)
  {
    mOperator = pOperator;
  }

  public String getOperator()
  {
    return mOperator;
  }

  //-------------------------------------
  // property: filters
  //-------------------------------------

  SearchFilter[] mFilters;

  /**
   * A sub-filter may itself be conditional, so filters nest to any depth.
   */
  public void setFilters(SearchFilter[] pFilters)
  {
    mFilters = pFilters;
  }

  public SearchFilter[] getFilters()
  {
    return mFilters;
  }
}
