package unnamed;

/**
 * Single-method callback that dispatches an event from a source, together with a flag and a log.
 */
public interface Dispatcher2 {
    void dispatch(DispatchSource source, DispatchState.Event event, boolean flag, DispatchLog log);
}
