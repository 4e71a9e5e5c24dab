/*
 * Mutable holder filled in stages. DeviceDiagnose sets mode, device and token before asking for
 * the log. The device's obtain reply then fills name, size, fragment count, name sign and sign
 * type, and the file path is set once the log is written.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean;

/**
 * One device log being collected: how the device sends it (logMode 0 = in fragments), its size, the token that signs
 * the fragments, the current fragment, the device and where the file was written.
 */
public class LogBean {
    private int logMode;
    /**
     * Total size from the device's obtain reply; 0 if the reply omitted it.
     */
    private int logSize;
    /**
     * Per-collection key (a random UUID in DeviceDiagnose), sent to the device as the key it signs
     * fragments with.
     */
    private String token;
    private String logName;
    /**
     * The current fragment: its payload, signature, size and position. Each setter overwrites the
     * previous fragment's value.
     */
    private String data;
    private String sign;
    private int size;
    private int index;
    /**
     * Number of fragments from the obtain reply; 0 if the reply omitted it.
     */
    private int fragmentCount;
    private String pk;
    private String dn;
    private String otaVersion;
    /**
     * Stays unset until the log is written; stopDiagnoseLog writes a file only while this is still
     * empty and keepLog is set.
     */
    private String filePath;
    private String logNameSign;
    private int signSecretType;

    public int getLogMode() { return logMode; }
    public void setLogMode(int logMode) { this.logMode = logMode; }
    public int getLogSize() { return logSize; }
    public void setLogSize(int logSize) { this.logSize = logSize; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getLogName() { return logName; }
    public void setLogName(String logName) { this.logName = logName; }
    public void setData(String data) { this.data = data; }
    public void setSign(String sign) { this.sign = sign; }
    public void setSize(int size) { this.size = size; }
    public void setIndex(int index) { this.index = index; }
    public int getFragmentCount() { return fragmentCount; }
    public void setFragmentCount(int fragmentCount) { this.fragmentCount = fragmentCount; }
    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getDn() { return dn; }
    public void setDn(String dn) { this.dn = dn; }
    public String getOtaVersion() { return otaVersion; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getLogNameSign() { return logNameSign; }
    public void setLogNameSign(String logNameSign) { this.logNameSign = logNameSign; }
    public int getSignSecretType() { return signSecretType; }
    public void setSignSecretType(int signSecretType) { this.signSecretType = signSecretType; }
}
