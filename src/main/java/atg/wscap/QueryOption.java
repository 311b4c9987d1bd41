/*
 * Both counts are longs that default to 0.
 */
package atg.wscap;

/**
 * Paging of search results: how many to skip and how many to return at most.
 */
public class QueryOption
{
  //-------------------------------------
  // property: maxCount
  //-------------------------------------

  long mMaxCount;

  /**
   * The tests expect a negative max count to mean no limit.
   */
  public void setMaxCount(long pMaxCount)
  {
    mMaxCount = pMaxCount;
  }

  public long getMaxCount()
  {
    return mMaxCount;
  }

  //-------------------------------------
  // property: skipCount
  //-------------------------------------

  long mSkipCount;

  /**
   * A negative skip acts as 0, and a skip past the end, e.g. 6 of 5, gives empty results rather
   * than null.
   */
  public void setSkipCount(long pSkipCount)
  {
    mSkipCount = pSkipCount;
  }

  public long getSkipCount()
  {
    return mSkipCount;
  }
}
