package unnamed;

import java.io.IOException;

/**
 * HTTP 状态码异常
 */
public final class HttpStatusException extends IOException
{
    /** Serialization ID */
    private static final long serialVersionUID = 1L;

    /** HTTP 状态码 */
    public final int statusCode;

    /**
     * 构造 HttpStatusException 实例
     *
     * @param statusCode HTTP 状态码
     */
    public HttpStatusException(final int statusCode) {
        // For example, 404 gives the message "Http request failed with status code: 404".
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    /**
     * 构造 HttpStatusException 实例
     *
     * @param detailMessage 详细消息
     */
    public HttpStatusException(final String detailMessage) {
        // -1 marks that no HTTP status code is known.
        this(detailMessage, -1);
    }

    /**
     * 构造 HttpStatusException 实例
     *
     * @param detailMessage 详细消息
     * @param statusCode HTTP 状态码
     */
    public HttpStatusException(final String detailMessage, final int statusCode) {
        this(detailMessage, statusCode, null);
    }

    /**
     * 构造 HttpStatusException 实例
     *
     * @param detailMessage 详细消息
     * @param statusCode HTTP 状态码
     * @param throwable 异常对象
     */
    public HttpStatusException(final String detailMessage, final int statusCode, final Throwable throwable) {
        super(detailMessage, throwable);
        // This is set once here and cannot change afterwards.
        this.statusCode = statusCode;
    }
}
