/*
 * Supplies an object pool with fresh ComponentSpec instances, all built from one shared
 * SpecConfig.
 */
package unnamed;

/**
 * ComponentSpec 工厂类实现
 *
 */
public class ComponentSpecFactory implements ObjectPools.Factory<ComponentSpec<?>> {


    public final SpecEngine.SpecConfig config;

    public ComponentSpecFactory(SpecEngine.SpecConfig config) {
        this.config = config;
    }

    /**
     * 创建 ComponentSpec 实例
     *
     * @return ComponentSpec 实例
     */
    @Override
    public ComponentSpec<?> create() {
        // The six config fields are read on every call, so each new spec takes the config's values
        // as they are at that moment.
        return new ComponentSpec<>(config.first, config.second, config.third, config.fourth, config.fifth, config.sixth);
    }
}
