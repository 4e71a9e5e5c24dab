/*
 * Request and response shapes for the per-type unread message count: the request wraps an empty
 * RequestDTO, and the answer is three counts.
 */
package com.aliyun.iot.network;

/**
 * Unread messages per message type (/message/center/record/messagetype/count).
 */
public class MessageCountApi {

    public static class RequestDTO {
    }

    public static class Request extends BaseRequest {
        public RequestDTO requestDTO;
    }

    public static class Response extends BaseResponse {
        public int device;
        public int share;
        public int notify;

        @Override
        public String toString() {
            // For example, "device 3, share 0, notify 1".
            return "device " + device + ", share " + share + ", notify " + notify;
        }
    }
}
