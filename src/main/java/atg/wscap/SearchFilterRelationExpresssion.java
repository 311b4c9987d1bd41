/*
 * Holds one comparison of an attribute with a string constant.
 */
package atg.wscap;

/**
 * Compares a property with a constraint through an operator.
 */
public class SearchFilterRelationExpresssion
    extends SearchFilter
{
  //-------------------------------------
  // property: propertyName
  //-------------------------------------

  String mPropertyName;

  public void setPropertyName(String pPropertyName)
  {
    mPropertyName = pPropertyName;
  }

  public String getPropertyName()
  {
    return mPropertyName;
  }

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
  // property: constraint
  //-------------------------------------

  String mConstraint;

  public void setConstraint(String pConstraint)
  {
    mConstraint = pConstraint;
  }

  public String getConstraint()
  {
    return mConstraint;
  }
}
