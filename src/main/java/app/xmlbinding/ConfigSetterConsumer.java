/*
 * Replaces the entry at an Integer index in one of a config element's four lists with a supplied
 * element: selector 0 for namespaces, 1 for extensions, 2 for usertypes, and any other value for
 * qnames. The second argument is cast to the matching config type before the setter is called, so
 * a wrong element type throws ClassCastException instead of being stored.
 */
package app.xmlbinding;

import java.util.function.BiConsumer;

import org.apache.xmlbeans.impl.xb.xmlconfig.Extensionconfig;
import org.apache.xmlbeans.impl.xb.xmlconfig.Nsconfig;
import org.apache.xmlbeans.impl.xb.xmlconfig.Qnameconfig;
import org.apache.xmlbeans.impl.xb.xmlconfig.Usertypeconfig;
import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ConfigDocumentImpl;

public final class ConfigSetterConsumer implements BiConsumer {
  public final int selector;

  public final ConfigDocumentImpl.ConfigImpl target;

  public ConfigSetterConsumer(
    ConfigDocumentImpl.ConfigImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public void accept(Object arg0, Object arg1) {
    switch (selector) {
      case 0:
        target.setNamespaceArray((int) arg0, (Nsconfig) arg1);
        break;
      case 1:
        target.setExtensionArray((int) arg0, (Extensionconfig) arg1);
        break;
      case 2:
        target.setUsertypeArray((int) arg0, (Usertypeconfig) arg1);
        break;
      default:
        target.setQnameArray((int) arg0, (Qnameconfig) arg1);
        break;
    }
  }
}
