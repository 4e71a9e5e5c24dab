/*
 * Holds a ViewScanView in a black FrameLayout and decodes codes from album pictures with ZXing.
 * The overlay can be set before or after the view exists: setViewScanView adds it at once if the
 * root is there, and otherwise onCreateView adds it. Every layout change places the scan area
 * again at mVerticalPosition, so a new position takes effect on the next layout.
 * startPickPicFromLocalAlbum asks for any image, and onActivityResult decodes it and reports the
 * text or a failure to the listener.
 */
package com.aliyun.iot.aep.page.debug.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.page.util.ViewScanView;
import com.aliyun.iot.aep.sdk.scan.manager.OnDecodeOverListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Scanner area of WebScanActivity: shows the scan overlay and decodes a code from a picture picked
 * in the album; the result goes to the OnDecodeOverListener.
 */
public class ScanBarCodeFragment extends Fragment {
    public static final String TAG = "ScanBarCodeFragment";
    /**
     * onActivityResult matches this request code to tell the album pick apart from other results.
     */
    public static final int REQUEST_PICK_PICTURE = 0x2301;

    public FrameLayout mRoot;
    public ViewScanView mViewScanView;
    /**
     * By default the square's top sits at a quarter of the height.
     */
    public float mVerticalPosition = 0.25f;
    public OnDecodeOverListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new FrameLayout(inflater.getContext());
        mRoot.setBackgroundColor(0xFF000000);
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // The view's size is known only after layout, and setScanArea depends on it.
                if (mViewScanView != null) {
                    mViewScanView.setScanArea(mVerticalPosition);
                }
            }
        });
        // Adds an overlay that was set through setViewScanView before the root existed.
        if (mViewScanView != null) {
            mRoot.addView(mViewScanView);
        }
        return mRoot;
    }

    public void setOnDecodeOverListener(OnDecodeOverListener listener) {
        mListener = listener;
    }

    /** Where the scan area's top sits, as a share of the height. */
    public void scanAreaVerticalPosition(float position) {
        mVerticalPosition = position;
    }

    public void setViewScanView(ViewScanView view) {
        mViewScanView = view;
        // The parent check keeps an already attached view from being added again, which Android
        // would reject with an exception.
        if (mRoot != null && view.getParent() == null) {
            mRoot.addView(view);
        }
    }

    public void startPickPicFromLocalAlbum() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request, a cancel, no picture or no listener return here without calling the
        // listener.
        if (requestCode != REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || mListener == null) {
            return;
        }
        String text = null;
        // try-with-resources closes the stream; a failed open, an image that doesn't decode, or a
        // picture without a code all reach the catch and leave text null.
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            text = decode(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            ALog.d(TAG, "no code in the picture: " + e);
        }
        if (text != null) {
            mListener.onDecodeSucessFormPic(text);
        } else {
            mListener.onDecodeFailFromPic();
        }
    }

    /** The code's text, or an exception when the picture holds none. */
    static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGBLuminanceSource takes one packed ARGB int per pixel, row by row; for example, a
        // 100x50 bitmap gives 5000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // MultiFormatReader tries every format it supports and throws NotFoundException when it
        // finds no code, which the caller treats as a failure.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
