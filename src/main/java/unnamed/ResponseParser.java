/*
 * Adapts ResponseModel.fromElement to the Converter interface, turning an Element into a
 * ResponseModel.
 */
package unnamed;

public class ResponseParser implements Converter<ResponseModel> {

    @Override
    public ResponseModel convert(Element element) {
        return ResponseModel.fromElement(element);
    }
}
