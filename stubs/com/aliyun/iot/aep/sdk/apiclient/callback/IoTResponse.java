// Stand-in for the SDK API client's response: the cloud's code (200 = success), message and data (org.json value), and
// the id of the request it answers.
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final String id;
    private final int code;
    private final String message;
    private final Object data;

    public IoTResponse(int code, String message, Object data) {
        this(null, code, message, data);
    }

    public IoTResponse(String id, int code, String message, Object data) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** Null for an answer not yet matched to a request. */
    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The stand-in cloud answers in one language, so this is the message itself. */
    public String getLocalizedMsg() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /** The data as the wire carries it (UTF-8 JSON text), null without data. */
    public byte[] getRawData() {
        return data == null ? null : String.valueOf(data).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "IoTResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
