/*
 * Declares a CoAP resource handler type that receives each request together with its context.
 */
package unnamed;

import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

public interface CoAPRequestHandler extends IAlcsCoAPResHandler {
    public void handleRequest(AlcsCoAPContext ctx, AlcsCoAPRequest request);
}
