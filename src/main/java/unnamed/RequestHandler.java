package unnamed;

/**
 * The overloads differ only in whether a response accompanies the request.
 */
public interface RequestHandler {
    /**
     * @param that 请求对象
     * @param key 缓存键
     */
    public void handleRequest(ResourceRequest<?> that, CacheKey key);

    /**
     * @param that 请求对象
     * @param key 缓存键
     * @param resource 响应对象
     */
    void handleRequest(ResourceRequest<?> that, CacheKey key, ResourceResponse<?> resource);
}
