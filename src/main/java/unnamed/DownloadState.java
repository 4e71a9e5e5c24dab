/*
 * Lifecycle states of a download, from waiting to its final outcome.
 */
package unnamed;

public enum DownloadState {
    Waiting,
    Downloading,
    Cancelled,
    Failed,
    Success
}
