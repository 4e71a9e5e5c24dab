/*
 * Holds the options and context a channel is built with, and starts every instance waiting to
 * send, with its own new ObjectHolder cache.
 */
package unnamed;

public abstract class BaseChannel {
    public final ClientOptions options;
    public final ClientContext context;
    public SendState state = null;
    /** cache */
    public ObjectHolder cache = null;

    public BaseChannel(ClientOptions options, ClientContext context) {
        this.options = options;
        this.context = context;

        // Both state and cache are public and non-final, so they can change after construction.
        this.state = SendStatus.waitingToSend;
        this.cache = new ObjectHolder();
    }

    public ClientContext getContext() {
        return context;
    }

    public ClientOptions getOptions() {
        return options;
    }

    public ObjectHolder getCache() {
        return cache;
    }

}
