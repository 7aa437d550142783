/*
 * Removes the entry at an Integer index from one of a config element's four lists: selector 0 for
 * namespaces, 1 for extensions, 2 for usertypes, and any other value for qnames.
 * ConfigSetterConsumer and ConfigSizeSupplier use the same order, but ConfigGetterFunction uses
 * different codes.
 */
package app.xmlbinding;

import java.util.function.Consumer;

import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ConfigDocumentImpl;

public final class ConfigRemoverConsumer implements Consumer {
  public final int selector;

  public final ConfigDocumentImpl.ConfigImpl target;

  public ConfigRemoverConsumer(
    ConfigDocumentImpl.ConfigImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public void accept(Object arg0) {
    switch (selector) {
      case 0:
        target.removeNamespace((int) arg0);
        break;
      case 1:
        target.removeExtension((int) arg0);
        break;
      case 2:
        target.removeUsertype((int) arg0);
        break;
      default:
        target.removeQname((int) arg0);
        break;
    }
  }
}
