// Stand-in for the server platform's dynamic bean access, handed on to commons-beanutils.
package atg.beans;

import org.apache.commons.beanutils.PropertyUtils;

public class DynamicBeans
{
  /**
   * Returns the value of a property of a bean, or of a sub-property where the name holds dots.
   * A property that the bean lacks raises an exception.
   */
  public static Object getSubPropertyValue(Object pBean, String pPropertyName)
    throws ReflectiveOperationException
  {
    return PropertyUtils.getNestedProperty(pBean, pPropertyName);
  }
}
