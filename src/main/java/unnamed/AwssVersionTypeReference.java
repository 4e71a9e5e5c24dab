/*
 * Fastjson type token whose generic argument lets fastjson deserialize AwssVersion, carrying the
 * BoneAddDeviceBiz given at construction.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.AwssVersion;
import com.aliyun.alink.business.devicecenter.extbone.BoneAddDeviceBiz;

public class AwssVersionTypeReference extends TypeReference<AwssVersion> {
    public final BoneAddDeviceBiz boneBiz;

    public AwssVersionTypeReference(BoneAddDeviceBiz boneBiz) {
        this.boneBiz = boneBiz;
    }
}
