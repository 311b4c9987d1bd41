/*
 * Holds one string function tested against an attribute of each found object.
 */
package atg.wscap;

/**
 * Calls a function (contains, starts-with, ends-with) on an attribute: the parameters hold the
 * attribute name and the operand.
 */
public class SearchFilterFunctionCall
    extends SearchFilter
{
  //-------------------------------------
  // property: functionName
  //-------------------------------------

  String mFunctionName;

  public void setFunctionName(String pFunctionName)
  {
    mFunctionName = pFunctionName;
  }

  public String getFunctionName()
  {
    return mFunctionName;
  }

  //-------------------------------------
  // property: parameters
  //-------------------------------------

  String[] mParameters;

  public void setParameters(String[] pParameters)
  {
    mParameters = pParameters;
  }

  public String[] getParameters()
  {
    return mParameters;
  }
}
