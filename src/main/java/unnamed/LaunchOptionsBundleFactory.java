/*
 * Each create call returns a fresh, empty Bundle with initial capacity for five entries.
 */
package unnamed;

import android.os.Bundle;

import com.aliyun.alink.alirn.launch.LaunchOptionsFactory;

public class LaunchOptionsBundleFactory implements LaunchOptionsFactory {
    @Override
    public Bundle create() {
        return new Bundle(5);
    }
}
