/*
 * Maps an Element to an ElementValue through ElementValue.fromElement.
 */
package unnamed;

public class ElementValueConverter implements Converter<ElementValue> {
  @Override
  public ElementValue convert(Element frame) {
    return ElementValue.fromElement(frame);
  }
}
