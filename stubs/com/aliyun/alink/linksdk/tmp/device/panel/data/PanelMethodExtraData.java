// Stand-in for the thing-model SDK's per-call options: channel strategy, QoS and whether an answer is wanted.
package com.aliyun.alink.linksdk.tmp.device.panel.data;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class PanelMethodExtraData {
    public TmpEnum.ChannelStrategy channelStrategy;
    public TmpEnum.QoSLevel qosLevel;
    public boolean mNeedRsp = true;

    public PanelMethodExtraData(TmpEnum.ChannelStrategy channelStrategy) {
        this.channelStrategy = channelStrategy;
    }

    public PanelMethodExtraData(TmpEnum.ChannelStrategy channelStrategy, TmpEnum.QoSLevel qosLevel) {
        this.channelStrategy = channelStrategy;
        this.qosLevel = qosLevel;
    }
}
