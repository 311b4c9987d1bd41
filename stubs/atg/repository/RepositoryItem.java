// Stand-in for the server platform's repository item: named property values held in memory, as
// a DynaBean of commons-beanutils, so that reading a property the item lacks raises an exception.
package atg.repository;

import java.util.Map;
import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * A DynaBean class here; the platform's RepositoryItem is an interface read through
 * getPropertyValue.
 */
public class RepositoryItem
    extends BasicDynaBean
{
  public RepositoryItem(Map<String, ?> pPropertyValues)
  {
    super(new BasicDynaClass("RepositoryItem", null, pPropertyValues.keySet().stream()
                             .map(name -> new DynaProperty(name, Object.class))
                             .toArray(DynaProperty[]::new)));
    pPropertyValues.forEach(this::set);
  }
}
