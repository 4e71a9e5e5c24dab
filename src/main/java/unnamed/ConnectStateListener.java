package unnamed;

/**
 * 设备连接状态监听器
 *
 */
public interface ConnectStateListener {

    /**
     * Connect state
     *
     * @param connectInfo
     */
    void onConnectStateChange(Session connectInfo);
}
