/*
 * Maps an Integer index to an interface entry of an XMLBeans extension config. Selector 0 returns
 * the existing entry at that index, and any other value inserts a new entry there and returns it.
 */
package app.xmlbinding;

import java.util.function.Function;

import org.apache.xmlbeans.impl.xb.xmlconfig.impl.ExtensionconfigImpl;

public final class ExtensionConfigFunction implements Function {
  public final int selector;

  public final ExtensionconfigImpl target;

  public ExtensionConfigFunction(
    ExtensionconfigImpl target,
    int selector
  ) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public Object apply(Object arg0) {
    switch (selector) {
      case 0:
        return target.getInterfaceArray((int) arg0);
      default:
        return target.insertNewInterface((int) arg0);
    }
  }
}
