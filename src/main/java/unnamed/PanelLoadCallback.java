/*
 * Panel-load callback whose progress hook does nothing unless overridden; subclasses still
 * implement success and failure.
 */
package unnamed;

/**
 * Result of loading a device panel before it opens (see LoadingController), with the load's
 * progress in percent meanwhile.
 */
public abstract class PanelLoadCallback implements TokenCallback {
    public void onLoadProgressChange(int percent) {
    }
}
