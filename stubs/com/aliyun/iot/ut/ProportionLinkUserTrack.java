// Stand-in for the usage-tracking (UT) SDK's provisioning-entrance record: analytics are not rebuilt, so the record is logged.
package com.aliyun.iot.ut;

import android.util.Log;

public class ProportionLinkUserTrack {
    private final String pk;
    private final String entranceType;

    private ProportionLinkUserTrack(Builder builder) {
        pk = builder.pk;
        entranceType = builder.entranceType;
    }

    /**
     * sendUT only logs here; the real SDK sends this record as a tracking event.
     */
    public void sendUT() {
        Log.d("UTUserTrack", "proportion link pk=" + pk + " entranceType=" + entranceType);
    }

    public static class Builder {
        private String pk;
        private String entranceType;

        public Builder pk(String pk) {
            this.pk = pk;
            return this;
        }

        public Builder entranceType(String entranceType) {
            this.entranceType = entranceType;
            return this;
        }

        public ProportionLinkUserTrack build() {
            return new ProportionLinkUserTrack(this);
        }
    }
}
