/*
 * Shows a device's album pictures in a swipeable viewer and lets the user delete, save or share
 * the current one. The caller hands the list over through the static PicInfoCache before
 * launching, and initData takes it back and clears it. Deletions go to the device through
 * IPCManager, and each confirmed one is collected in removedPictures, which is returned to the
 * caller as the "removed" extra on back. Save and share both run through one DownloadTask, which
 * reuses a cached file when one exists and otherwise fetches the bitmap with the image loader and
 * writes it to disk. Tapping a picture slides the title bar and footer in or out, and panelHidden
 * records which state is on screen.
 */
package com.aliyun.iotx.linkvisual.page.ipc.activity.album.shrinkView;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iotx.linkvisual.api.IPCManager;
import com.aliyun.iotx.linkvisual.page.ipc.AlbumFileUtil;
import com.aliyun.iotx.linkvisual.page.ipc.BaseRotatePhotoActivity;
import com.aliyun.iotx.linkvisual.page.ipc.BottomMenuDialog;
import com.aliyun.iotx.linkvisual.page.ipc.PhotoImageView;
import com.aliyun.iotx.linkvisual.page.ipc.R;
import com.aliyun.iotx.linkvisual.page.ipc.bean.PicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.RequestBuilder;

/**
 * 相册
 */
public class AlbumRotatePhotoActivity extends BaseRotatePhotoActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by all launches and lets start drop rapid repeat calls.
     */
    public static long lastClickTime;

    /**
     * Device whose pictures are shown; read in initData and used for every delete request.
     */
    public String iotId;
    /**
     * Created lazily on the first confirmed delete, so it stays null when nothing was removed and
     * no result is set on back.
     */
    public ArrayList<PicInfo> removedPictures;

    /**
     * Cached on the first panel animation, where 0 means not yet measured; the bars slide exactly
     * these distances off screen.
     */
    public int topBarHeight;
    public int footerHeight;
    /**
     * True while the bars are slid off; back presses and picture taps check it to decide which
     * animation to run.
     */
    public boolean panelHidden;

    public LinearLayout footerLayout;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView downloadButton;

    /**
     * At most one task is kept here, because startDownload cancels any previous task before
     * replacing it.
     */
    public DownloadTask downloadTask;

    /**
     * Launches for result with request code 65281, passing the list through PicInfoCache rather
     * than the Intent. A null fragment is ignored, and so is any call within 1000 ms of the last
     * accepted one: calls at t and t+800 ms start once, and a call at t+1200 ms starts again.
     */
    public static void start(Fragment fragment, ArrayList<PicInfo> pictures, int startIndex, String iotId) {
        if (fragment == null) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        // Must be set before the activity starts, because initData reads the list and then clears
        // it.
        PicInfoCache.setPictures(pictures);

        fragment.startActivityForResult(new Intent(fragment.getContext(), AlbumRotatePhotoActivity.class).putExtra("iotId", iotId).putExtra("curIndex", startIndex),
                65281);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ipc_activity_rotate_photo;
    }

    @Override
    public boolean initData(Bundle savedInstanceState) {
        // With no bundle, false is returned and no list is loaded.
        if (savedInstanceState == null) {
            return false;
        }

        pictures = PicInfoCache.getPictures();
        // Cleared right after the read so the static field does not keep the list; a later
        // initData would get null.
        PicInfoCache.clearPictures();

        iotId = savedInstanceState.getString("iotId");

        return super.initData(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.iv_delete == viewId) {
            showDeleteDialog((PicInfo) getCurrentItem());
        } else if (R.id.iv_download == viewId) {
            savePhoto();
        } else if (R.id.iv_share == viewId) {
            savePhoto();
            sharePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is hidden, back only brings the bars back; a second press leaves the
        // screen.
        if (panelHidden) {
            animatePanelIn();
        } else {
            // A result is set only when at least one delete succeeded; otherwise the caller gets
            // the default result.
            if (removedPictures != null && !removedPictures.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("removed", removedPictures);
                setResult(Activity.RESULT_OK, intent);
            }
            // Cancelling makes AsyncTask skip onPostExecute, so no loading or toast calls run
            // after leaving.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void bindItem(PhotoImageView item, final String path) {
        // Each page loads its picture with the shared options, and a tap on it toggles the panel.
        imageLoader.load(path).apply(imageOptions).into(item);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panelHidden) {
                    animatePanelIn();
                } else {
                    animatePanelOut();
                }
            }
        });
    }

    @Override
    public String getItemUrl(Object item) {
        return getPictureUrl((PicInfo) item);
    }

    public String getPictureUrl(PicInfo pic) {
        return pic.getPictureUrl();
    }

    @Override
    public String getItemTime(Object item) {
        return getPictureTime((PicInfo) item);
    }

    public String getPictureTime(PicInfo pic) {
        return pic.getPictureTime();
    }

    /**
     * A null picture returns without showing the menu. The menu has two entries with the second in
     * red, and onItemClick ignores itemKey, so either entry deletes the picture.
     */
    public void showDeleteDialog(final PicInfo picInfo) {
        if (null == picInfo) {
            return;
        }

        new BottomMenuDialog.Builder()
                .setItems(new String[]{
                        getString(R.string.ipc_album_delete),
                        getString(R.string.ipc_delete)
                })
                .setItemColor(1, R.color.ipc_txt_red)
                .setCancelable(true)
                .setShowCancel(false)
                .setListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onItemClick(String itemKey) {
                        deletePicture(picInfo);
                    }
                })
                .show(getSupportFragmentManager(), BottomMenuDialog.class.getSimpleName());
    }

    /**
     * Shows loading and asks the device to delete by picture id. On failure the callback hides
     * loading and shows a toast; on a response, handleDeleteResponse decides success and hides
     * loading.
     */
    private void deletePicture(final PicInfo picInfo) {
        showLoading(R.string.ipc_album_deleting);

        IPCManager.getInstance()
                .getDevice(iotId)
                .deleteDevPictureFile(picInfo.getPictureId(), new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        ALog.d(logTag, "deletePic ToC onFailure:" + e.toString());
                        hideLoading();

                        showToast(getString(R.string.ipc_album_hint_del_fail));
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        ALog.d(logTag, "batchDeleteDevPictureFile ToC onResponse: "
                                + " code:" + ioTResponse.getCode()
                                + "  ID:" + ioTResponse.getId()
                                + "  msg:" + ioTResponse.getLocalizedMsg());
                        handleDeleteResponse(picInfo, ioTResponse);
                    }
                });

    }


    private void handleDeleteResponse(PicInfo picInfo, IoTResponse response) {
        // Success needs code 200 and data whose text is not blank, so a 200 with empty data still
        // counts as a failed delete.
        if (200 == response.getCode() && null != response.getData()
                && !"".equals(response.getData().toString().trim())) {
            addRemovedPicture(picInfo);
        } else {
            showToast(getString(R.string.ipc_album_hint_del_fail));
        }
        hideLoading();
    }


    /**
     * The page removal is posted to the UI thread because it changes the viewer's pages; it
     * removes whichever item is current when the runnable runs.
     */
    private void addRemovedPicture(PicInfo picture) {
        if (removedPictures == null) {
            removedPictures = new ArrayList<PicInfo>();
        }
        getPictureTime(picture);
        removedPictures.add(picture);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCurrentItem();
                updatePageInfo();
            }
        });
    }

    private void savePhoto() {
        startDownload(false);
    }

    private void sharePhoto() {
        startDownload(true);
    }

    /**
     * The file name comes from the picture time, with each whitespace, colon or hyphen turned into
     * an underscore, so a time part "12:30:05" becomes "12_30_05.jpg". The same picture always
     * maps to the same name, which lets a later request find the cached file.
     */
    private void startDownload(boolean shareAfter) {
        PicInfo pic = (PicInfo) getCurrentItem();
        if (downloadTask == null) {
            downloadTask = new DownloadTask();
        } else {
            downloadTask.cancel(true);
            downloadTask = new DownloadTask();
        }
        DownloadParams params = new DownloadParams(pic.getPictureUrl(),
                pic.getPictureTime().replaceAll("\\s|:|-", "_") + ".jpg", shareAfter);

        downloadTask.execute(params);
    }

    private void animatePanelIn() {
        panelHidden = false;

        // Heights are read lazily because views report 0 until laid out.
        if (topBarHeight == 0) {
            topBarHeight = titleBar.getHeight();
        }
        if (footerHeight == 0) {
            footerHeight = footerLayout.getHeight();
        }

        // The background fades from black to white over 800 ms while both bars return to
        // translationY 0 over 500 ms, all started together.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(rootView, "backgroundColor", Color.BLACK, Color.WHITE);
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.setDuration(800);


        ObjectAnimator topAnim = ObjectAnimator.ofFloat(titleBar, "translationY", 0);
        ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerLayout, "translationY", 0);

        topAnim.setDuration(500);
        footerAnim.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAnim, topAnim, footerAnim);
        animatorSet.start();
    }

    private void animatePanelOut() {
        panelHidden = true;

        if (topBarHeight == 0) {
            topBarHeight = titleBar.getHeight();
        }
        if (footerHeight == 0) {
            footerHeight = footerLayout.getHeight();
        }

        ObjectAnimator bgAnim = ObjectAnimator.ofInt(rootView, "backgroundColor", Color.WHITE, Color.BLACK);
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.setDuration(800);

        // The title bar moves up by its own height and the footer down by its own, placing each
        // just past its screen edge while the background fades to black.
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(titleBar, "translationY", -topBarHeight);
        ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerLayout, "translationY", footerHeight);

        topAnim.setDuration(500);
        footerAnim.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgAnim, topAnim, footerAnim);
        animatorSet.start();
    }

    /**
     * Runs the download on a background thread and returns the saved file path, or null on
     * failure. shareMode and fromCache are set in doInBackground and read back on the UI thread.
     */
    class DownloadTask extends AsyncTask<DownloadParams, Integer, String> {

        public boolean shareMode;
        public boolean fromCache;

        private DownloadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // 如果已经下载过在不显示提示
            // 已经下载的
            if (!fromCache) {
                showLoading(R.string.ipc_album_pic_downloading);
            }
        }

        @Override
        public String doInBackground(DownloadParams... params) {
            shareMode = params[0].shareAfter;
            // A cache hit returns the existing path with no network fetch.
            String filePathInCache = AlbumFileUtil.getCachedFilePath(params[0].fileName);
            if (AlbumFileUtil.isFileExists(filePathInCache)) {
                fromCache = true;
                return filePathInCache;
            } else {
                fromCache = false;
            }

            try {
                RequestBuilder<Bitmap> requestBuilder = imageLoader.asBitmap();
                requestBuilder.load(params[0].url);
                // Integer.MIN_VALUE for both sizes asks Glide for the original size, and get()
                // blocks this background thread until the load ends.
                Bitmap bitmap = requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                return AlbumFileUtil.saveBitmap(AlbumRotatePhotoActivity.this, bitmap, params[0].fileName);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            onDownloaded(s);
        }

        /**
         * Loading is hidden in every case. The path must be non-empty and exist on disk. Share
         * mode turns it into a content URI via AlbumFileUtil and sends an image/jpeg ACTION_SEND
         * through a chooser; otherwise a toast shows the saved path.
         */
        public void onDownloaded(String filePath) {
            super.onPostExecute(filePath);
            hideLoading();
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                if (shareMode) {
                    Uri uri = AlbumFileUtil.getShareUri(AlbumRotatePhotoActivity.this, filePath);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, getString(R.string.ipc_album_share_pic)));
                } else {
                    showToast(getString(R.string.ipc_album_hint_save_in_file) + filePath);
                }
            } else {
                showToast(getString(R.string.ipc_album_hint_save_fail));
            }
        }
    }

    /**
     * Holds one request's arguments for DownloadTask.execute.
     */
    class DownloadParams {
        public String url;
        public String fileName;
        public boolean shareAfter;

        public DownloadParams(String url, String fileName, boolean shareAfter) {
            this.url = url;
            this.fileName = fileName;
            this.shareAfter = shareAfter;
        }
    }

    /**
     * Static handoff slot for the picture list between start and initData. It outlives any
     * activity and holds only one list, so a second start before initData replaces the first.
     */
    public static class PicInfoCache {
        public static List<PicInfo> pictures;

        public static List<PicInfo> getPictures() {
            return pictures;
        }

        public static synchronized void clearPictures() {
            pictures = null;
        }

        public static synchronized void setPictures(List<PicInfo> pics) {
            pictures = pics;
        }

    }
}
