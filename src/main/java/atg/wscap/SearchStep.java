/*
 * Holds one step of a search expression.
 */
package atg.wscap;

/**
 * One step of a search: an axis code (the provider's AXIS_ constants) and a filter of what the
 * step finds.
 */
public class SearchStep
{
  //-------------------------------------
  // property: axis
  //-------------------------------------

  int mAxis;

  /**
   * Defaults to 0; the example passes the code 3 directly.
   */
  public void setAxis(int pAxis)
  {
    mAxis = pAxis;
  }

  public int getAxis()
  {
    return mAxis;
  }

  //-------------------------------------
  // property: predicate
  //-------------------------------------

  SearchFilter mPredicate;

  /**
   * A null predicate keeps everything the axis finds, which the tests' unfiltered searches rely
   * on.
   */
  public void setPredicate(SearchFilter pPredicate)
  {
    mPredicate = pPredicate;
  }

  public SearchFilter getPredicate()
  {
    return mPredicate;
  }
}
