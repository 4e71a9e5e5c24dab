/*
 * Keys of the hint map that DecodeThread builds and gives to DecodeCoreProcessor; DecodeThread
 * sets POSSIBLE_FORMATS and CHARACTER_SET itself.
 */
package com.aliyun.iot.aep.sdk.scan.coreprocessor;

/**
 * 业务层的解码提示；只有 TRY_HARDER、POSSIBLE_FORMATS 和 CHARACTER_SET 会交给底层解码器
 */
public enum MDecodeHintType {
    OTHER,
    PURE_BARCODE,
    POSSIBLE_FORMATS,
    TRY_HARDER,
    CHARACTER_SET,
    ALLOWED_LENGTHS,
    ASSUME_CODE_39_CHECK_DIGIT,
    ASSUME_GS1,
    RETURN_CODABAR_START_END,
    NEED_RESULT_POINT_CALLBACK,
    ALLOWED_EAN_EXTENSIONS
}
