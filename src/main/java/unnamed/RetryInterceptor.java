/*
 * OkHttp interceptor that re-sends a request while its response is not successful, up to
 * maxRetries extra attempts.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    /**
     * Retries made for the current request; reset when a request comes in.
     */
    public int retryCount = 0;
    public int maxRetries = 1;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Shared across calls, so concurrent requests on one instance share this counter.
        this.retryCount = 0;
        Response response = chain.proceed(request);
        // With maxRetries 1, at most two calls go out, and the last response is returned even if
        // unsuccessful. An IOException from proceed is not retried.
        while (!response.isSuccessful() && this.retryCount < this.maxRetries) {
            this.retryCount++;
            // The discarded response is closed so its body and connection are released before the
            // next attempt.
            response.close();
            NetLogger.log("RetryInterceptor", "retry request: " + request.url().toString() + " count: " + this.retryCount);
            response = chain.proceed(request);
        }
        return response;
    }
}
