/*
 * Reports the length of one of a config element's four lists, boxed as an Integer: selector 0 for
 * namespaces, 1 for extensions, 2 for usertypes, and any other value for qnames. Each get asks
 * target for the current size rather than caching it.
 */
package app.xmlbinding;

import java.util.function.Supplier;

import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ConfigDocumentImpl;

public final class ConfigSizeSupplier implements Supplier {
  public final int selector;

  public final ConfigDocumentImpl.ConfigImpl target;

  public ConfigSizeSupplier(
    ConfigDocumentImpl.ConfigImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public Object get() {
    switch (selector) {
      case 0:
        return target.sizeOfNamespaceArray();
      case 1:
        return target.sizeOfExtensionArray();
      case 2:
        return target.sizeOfUsertypeArray();
      default:
        return target.sizeOfQnameArray();
    }
  }
}
