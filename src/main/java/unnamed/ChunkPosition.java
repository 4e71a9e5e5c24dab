package unnamed;

/**
 * <p>枚举类描述: 分段节点位置枚举类</p>
 */
public enum ChunkPosition {

    /**
     * 非分批节点
     */
    NONE,
    /**
     * 第一个分批节点
     */
    FIRST,
    /**
     * 中间的分批节点
     */
    MIDDLE,
    /**
     * 最后一个分批节点
     */
    LAST
}
