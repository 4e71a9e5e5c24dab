/*
 * Lists the thread choices PostThread, MainThread, BackgroundThread and Async.
 */
package unnamed;

public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async
}
