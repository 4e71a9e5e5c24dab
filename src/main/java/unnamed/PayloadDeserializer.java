/*
 * Converter that turns an Element into an ElementValue through ElementValue.from.
 */
package unnamed;

public class PayloadDeserializer implements Converter<ElementValue> {

    @Override
    public ElementValue convert(Element element) {
        return ElementValue.from(element);
    }
}
