package com.aliyun.iot.data.find;

import java.io.Serializable;

/**
 * One provisioning method of a product, as listed in DistributionData.awssList. No member of it is
 * read yet; it is carried as it comes from the cloud.
 */
public class AwssInfo implements Serializable {
}
