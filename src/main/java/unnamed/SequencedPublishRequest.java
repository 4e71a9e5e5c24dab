/*
 * MQTT publish request whose static AtomicLong is one counter shared by every instance, so
 * increments from any thread stay distinct.
 */
package unnamed;

import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;

import java.util.concurrent.atomic.AtomicLong;

public class SequencedPublishRequest extends MqttPublishRequest {
  public static AtomicLong idCounter = new AtomicLong();
}
