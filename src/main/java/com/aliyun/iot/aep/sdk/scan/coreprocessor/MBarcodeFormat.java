/*
 * Lists the code formats a caller can ask to decode; MZXingManager asks for all of them at once.
 */
package com.aliyun.iot.aep.sdk.scan.coreprocessor;

/**
 * 业务层的码格式；DecodeCoreProcessor 把它换成底层解码器的格式
 */
public enum MBarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION
}
