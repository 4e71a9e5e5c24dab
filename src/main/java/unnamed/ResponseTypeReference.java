package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.linksdk.tools.log.Response;

/**
 * Captures the generic type {@code Response<Object>} for fastjson.
 */
public class ResponseTypeReference extends TypeReference<Response<Object>> {
    public final ResponseParser holder;

    public ResponseTypeReference(final ResponseParser holder) {
        // The fastjson superclass constructor captures Response<Object> from this subclass's
        // generic signature.
        super();
        this.holder = holder;
    }
}
