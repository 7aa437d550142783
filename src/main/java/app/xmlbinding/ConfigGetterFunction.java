/*
 * Turns indexed access on an XMLBeans config element into a Function from an Integer index to an
 * element. Selectors 0, 1, 3 and 6 read the existing usertype, namespace, extension or qname entry
 * at that index. Selectors 2, 4, 5 and any other value insert a new namespace, extension, usertype
 * or qname entry at the index and return it.
 */
package app.xmlbinding;

import java.util.function.Function;

import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ConfigDocumentImpl;

public final class ConfigGetterFunction implements Function {
  public final int selector;

  public final ConfigDocumentImpl.ConfigImpl target;

  public ConfigGetterFunction(
    ConfigDocumentImpl.ConfigImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public Object apply(Object arg0) {
    switch (selector) {
      case 0:
        return target.getUsertypeArray((int) arg0);
      case 1:
        return target.getNamespaceArray((int) arg0);
      case 2:
        return target.insertNewNamespace((int) arg0);
      case 3:
        return target.getExtensionArray((int) arg0);
      case 4:
        return target.insertNewExtension((int) arg0);
      case 5:
        return target.insertNewUsertype((int) arg0);
      case 6:
        return target.getQnameArray((int) arg0);
      default:
        return target.insertNewQname((int) arg0);
    }
  }
}
