/*
 * Decodes barcodes and QR codes with ZXing from four inputs: a camera YUV frame with a crop
 * rectangle, an ARGB pixel array, a picture path, or a Bitmap. The constructor converts the
 * caller's MDecodeHintType map into ZXing hints once and installs them on a single
 * MultiFormatReader. Every decode call then reuses that reader. The path and Bitmap overloads turn
 * their input into an int pixel array covering the whole image and pass it to the array overload.
 * Each overload returns the decoded text, or null when nothing is found or the input is unusable.
 */
package com.aliyun.iot.aep.sdk.scan.coreprocessor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.aliyun.iot.aep.sdk.scan.manager.PicDataInfo;
import com.aliyun.iot.aep.sdk.scan.utils.MoZXingLog;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

/**
 * 这里把二维码、条形码的识别统一处理了
 *
 * 实现管理解码的核心类，一个管理多种模式解码的实现类
 */
public class DecodeCoreProcessor {
    public static final String TAG="DecodeCoreProcessor";
    /**
     * One reader is shared by every decodeCode call, and its hints are fixed in the constructor.
     * decodeWithState relies on those hints already being set. Calls from several threads at once
     * would share this reader's state.
     */
    public MultiFormatReader multiFormatReader;

    /**
     * 业务层的提示
     * 例如，这个可以是多种类型的二维码的帅选，也可能是必须注意处理多种类型的编码
     */
    public Map<MDecodeHintType,Object> proxyHints;

    /**
     * 真正的底层提示
     */
    public Map<DecodeHintType,Object> realHints;


    /**
     * The hints must be converted and passed to setHints before any decode runs. A null hints map
     * becomes null real hints, which are then handed to setHints as they are.
     */
    public DecodeCoreProcessor(Map<MDecodeHintType,Object> hints){
        this.proxyHints=hints;
        multiFormatReader=new MultiFormatReader();
        realHints=convertHints(proxyHints);
        multiFormatReader.setHints(realHints);
    }




    /**
     * Copies only TRY_HARDER, POSSIBLE_FORMATS and CHARACTER_SET into ZXing's hint map. Every
     * other recognised key is only logged and then dropped, so it has no effect on decoding.
     */
    private Map<DecodeHintType,Object> convertHints(Map<MDecodeHintType,Object> proxyHints){
        Map<DecodeHintType,Object> realHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The EnumMap built above is thrown away on this path, and the method returns null rather
        // than an empty map.
        if(proxyHints == null){
            return null;
        }

        if(proxyHints.containsKey(MDecodeHintType.TRY_HARDER)){
            realHints.put(DecodeHintType.TRY_HARDER, proxyHints.get(MDecodeHintType.TRY_HARDER));
        }

        //这个用来限制内层解码器所支持的码格式的范围
        if(proxyHints.containsKey(MDecodeHintType.POSSIBLE_FORMATS)){
            // An EnumSet ignores duplicates. If the caller lists QR_CODE twice, only one QR_CODE
            // entry ends up in the set.
            Collection<BarcodeFormat> c = EnumSet.noneOf(BarcodeFormat.class);
            // The cast is unchecked. A value that is not a Collection fails here with
            // ClassCastException, while elements of another type are simply never matched by the
            // contains checks below.
            Collection<MBarcodeFormat> formats = (Collection<MBarcodeFormat>)proxyHints.get(MDecodeHintType.POSSIBLE_FORMATS);
            if(formats!=null){
                // 支持AZTEC码
                if(formats.contains(MBarcodeFormat.AZTEC)){
                    c.add(BarcodeFormat.AZTEC);
                }
                // 支持条形码
                if(formats.contains(MBarcodeFormat.CODABAR)){
                    c.add(BarcodeFormat.CODABAR);
                }
                if(formats.contains(MBarcodeFormat.CODE_39)){
                    c.add(BarcodeFormat.CODE_39);
                }
                if(formats.contains(MBarcodeFormat.CODE_93)){
                    c.add(BarcodeFormat.CODE_93);
                }
                if(formats.contains(MBarcodeFormat.CODE_128)){
                    c.add(BarcodeFormat.CODE_128);
                }
                if(formats.contains(MBarcodeFormat.DATA_MATRIX)){
                    c.add(BarcodeFormat.DATA_MATRIX);
                }
                if(formats.contains(MBarcodeFormat.EAN_8)){
                    c.add(BarcodeFormat.EAN_8);
                }
                if(formats.contains(MBarcodeFormat.EAN_13)){
                    c.add(BarcodeFormat.EAN_13);
                }
                if(formats.contains(MBarcodeFormat.ITF)){
                    c.add(BarcodeFormat.ITF);
                }
                if(formats.contains(MBarcodeFormat.MAXICODE)){
                    c.add(BarcodeFormat.MAXICODE);
                }
                //支持PDF
                if(formats.contains(MBarcodeFormat.PDF_417)){
                    c.add(BarcodeFormat.PDF_417);
                }
                //QR二维码
                if(formats.contains(MBarcodeFormat.QR_CODE)){
                    c.add(BarcodeFormat.QR_CODE);
                }
                //rss系列
                if(formats.contains(MBarcodeFormat.RSS_14)){
                    c.add(BarcodeFormat.RSS_14);
                }
                if(formats.contains(MBarcodeFormat.RSS_EXPANDED)){
                    c.add(BarcodeFormat.RSS_EXPANDED);
                }
                //upc系列
                if(formats.contains(MBarcodeFormat.UPC_A)){
                    c.add(BarcodeFormat.UPC_A);
                }
                if(formats.contains(MBarcodeFormat.UPC_E)){
                    c.add(BarcodeFormat.UPC_E);
                }
                if(formats.contains(MBarcodeFormat.UPC_EAN_EXTENSION)){
                    c.add(BarcodeFormat.UPC_EAN_EXTENSION);
                }

                // The set is stored even when no listed format matched. An empty or unmatched
                // collection therefore yields an empty POSSIBLE_FORMATS hint instead of no hint at
                // all.
                realHints.put(DecodeHintType.POSSIBLE_FORMATS,c);
            }

        }

        //支持的字符集
        if(proxyHints.containsKey(MDecodeHintType.CHARACTER_SET)){
            // The charset value is passed through without any check or conversion.
            realHints.put(DecodeHintType.CHARACTER_SET, proxyHints.get(MDecodeHintType.CHARACTER_SET));
        }
        if(proxyHints.containsKey(MDecodeHintType.OTHER)){
            // These checks only write a log line; the hint itself is not forwarded to ZXing.
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.PURE_BARCODE)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.ALLOWED_LENGTHS)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.ASSUME_CODE_39_CHECK_DIGIT)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.ASSUME_GS1)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.RETURN_CODABAR_START_END)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.NEED_RESULT_POINT_CALLBACK)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        if(proxyHints.containsKey(MDecodeHintType.ALLOWED_EAN_EXTENSIONS)){
            MoZXingLog.Loge(TAG, "unsupport DecodeHintType");
        }
        return  realHints;
    }

    /**
     * 解码（最核心的的解码）
     * @param data
     * @param width
     * @param height
     * @param validArea
     * @return
     */
    public String decodeCode(byte[] data, int width, int height, Rect validArea){

        // Without a crop rectangle there is nothing to decode, so the method returns before
        // touching the frame data.
        if(validArea==null){
            MoZXingLog.Loge(TAG,"the validArea is null，this may be caused by the bad logic");
            return null;
        }
        //是否需要旋转图片（预览的图像都是横着的，但是我们的自身是竖着的，因此需要90度旋转）
        byte[] rotatedData = data;
        int decodeWidth=width;
        int decodeHeight=height;
        // isNeedRotate always returns true, so every camera frame takes the rotation path.
        if (isNeedRotate()){
            rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // This rotates the luminance plane 90 degrees clockwise. Only the first
                    // width*height bytes are moved; the rest of the new array stays zero. Example
                    // with width 4 and height 2: pixel (x=1, y=0) at source index 1 goes to
                    // 1*2+2-0-1 = 3.
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After rotation the image is height wide and width tall. validArea must therefore be
            // given in the rotated frame's coordinates.
            decodeWidth = height;
            decodeHeight = width;
        }


        // ZXing rejects a crop rectangle that does not fit inside decodeWidth x decodeHeight with
        // IllegalArgumentException. That happens here, before the try block, so nothing catches it
        // and reset does not run for it.
        PlanarYUVLuminanceSource source=new PlanarYUVLuminanceSource(rotatedData, decodeWidth, decodeHeight,validArea.left,validArea.top,validArea.width(),validArea.height(),false);
        BinaryBitmap bitmap=new BinaryBitmap(new HybridBinarizer(source));
        Result result=null;

        // Only NotFoundException is swallowed here. Any other exception propagates, but reset still runs first,
        // so every call leaves the shared reader reset.
        try{
            result=multiFormatReader .decodeWithState(bitmap);
            Log.d(TAG, "decode result:" + result.toString());
        }catch (NotFoundException ex){
            //未找到logcat不报错哦
        }finally {
            // reset clears any state the reader kept from this attempt, so the next call starts
            // fresh.
            multiFormatReader.reset();
        }

        // Returns the text from result.getText(), or null when nothing was decoded.
        if(result!=null){
            return result.getText();
        }else {
            return null;
        }
    }

    /**
     * 解码（最核心的的解码）
     * @param inpixles
     * @param validArea
     * @return
     */
    public String decodeCode(int [] inpixles, Rect validArea){


        // Only the width and height of validArea are used; its left and top are ignored. inpixles
        // must hold at least width*height ARGB values laid out row by row.
        RGBLuminanceSource source=new RGBLuminanceSource(validArea.width(),validArea.height(),inpixles);
        BinaryBitmap bitmap=new BinaryBitmap(new HybridBinarizer(source));
        Result result=null;

        try{
            result=multiFormatReader .decodeWithState(bitmap);
            Log.d(TAG, "decode result:" + result.toString());
        }catch (NotFoundException ex){
            //未找到logcat不报错哦
        }finally {
            multiFormatReader.reset();
        }

        if(result!=null){
            return result.getText();
        }else {
            return null;
        }

    }

    /**
     * 解码本地图片（二维码和条形码统一处理）
     */
    public String decodeCode(String picturePath){
        // A null PicDataInfo, meaning the picture could not be read, is reported as no result
        // (null).
        PicDataInfo picDataInfo = MUtils.getPicInfo(picturePath);

        if (picDataInfo == null) {
            return null;
        }
        int[] data = picDataInfo.pixData;

        // The crop covers the whole picture, which fits the array overload because that overload
        // reads only the rectangle's size.
        final Rect validRect = new Rect(0, 0, picDataInfo.width, picDataInfo.height);
        return decodeCode(data, validRect);
    }


    /**
     * 解码Bitmap
     * @param bitmap
     * @return
     */
    public String decodeCode(Bitmap bitmap){
        if(bitmap==null){
            return null;
        }
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();

        // getPixels fills the array row by row with stride equal to width, which is the layout
        // RGBLuminanceSource expects.
        int bitmapData[]=new int [width*height];
        bitmap.getPixels(bitmapData,0,width,0,0,width,height);

        final Rect validRect = new Rect(0, 0,width, height);
        return decodeCode(bitmapData, validRect);
    }


    /**
     * Hard-wired to true, so the rotation branch in the YUV overload never gets skipped.
     */
    private boolean isNeedRotate(){
        return true;
    }
}
