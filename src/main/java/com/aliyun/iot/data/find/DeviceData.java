/*
 * A row holder whose static helpers convert between the cloud's net-type number and its name
 * through one array indexed by that number.
 */
package com.aliyun.iot.data.find;

/**
 * A product row of the product lists (category product list, product grid); sortLetters is its index letter ("#"
 * and "@" are special). netType is the cloud's number: 0 LoRa, 3 Wi-Fi, 4 ZigBee, 5 Bluetooth, 6 cellular,
 * 7 Ethernet, 8 other.
 */
public class DeviceData {
    public String sortLetters;
    public String productKey;
    public String name;
    public String productName;
    public String image;
    public int netType;

    /**
     * Slots 1 and 2 are null, so those numbers have no name and never match a name.
     */
    private static final String[] NET_TYPES = {"NET_LORA", null, null, "NET_WIFI", "NET_ZIGBEE", "NET_BT",
            "NET_CELLULAR", "NET_ETHERNET", "NET_OTHER"};

    /** The net type's name (NET_WIFI ...) for the cloud's number, or "" for an unknown number. */
    public static String getNetTypeString(int netType) {
        // Example: 3 gives "NET_WIFI"; 1 hits a null slot and 9 is out of range, and both give "".
        if (netType >= 0 && netType < NET_TYPES.length && NET_TYPES[netType] != null) {
            return NET_TYPES[netType];
        }
        return "";
    }

    /** The cloud's number for a net type's name, or -1 for an unknown name. */
    public static int getNetTypeInt(String netType) {
        for (int i = 0; i < NET_TYPES.length; i++) {
            // Case is ignored, so "net_bt" gives 5; null matches nothing.
            if (NET_TYPES[i] != null && NET_TYPES[i].equalsIgnoreCase(netType)) {
                return i;
            }
        }
        return -1;
    }
}
