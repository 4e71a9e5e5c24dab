/*
 * Robolectric tests, run with native graphics so bitmaps are really encoded, that open camera
 * pages through their navigation intents and check both the screen and the camera's stored state.
 * The camera comes from IPCManager and is given pictures as small PNG files written to the cache.
 * Its work runs off the main thread, so tests call IPCManager.awaitIdleForTests and then idle to
 * let results reach the pages. Helpers set times in time dialogs, choose weekdays in the repeat
 * dialog, click dialog entries by exact text and poll for background results.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iotx.linkvisual.api.IPCDevice;
import com.aliyun.iotx.linkvisual.api.IPCManager;
import com.aliyun.iotx.linkvisual.page.ipc.activity.album.shrinkView.AlbumRotatePhotoActivity;
import com.aliyun.iotx.linkvisual.page.ipc.activity.album.shrinkView.SimpleRotatePhotoActivity;
import com.aliyun.iotx.linkvisual.page.ipc.bean.PicInfo;
import com.aliyun.iotx.linkvisual.page.ipc.view.PlanTimeSelectView;
import com.savvi.rangedatepicker.CalendarCellView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.HomePages;
import testsupport.StandIns;

/** Camera pages opened by a camera panel: alarm pictures, one picture, alarm plans, confirm dialog, calendar marks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test reads the camera afresh. Its id,
     * cam1, is also passed to every page as iotId.
     */
    private final IPCDevice camera = IPCManager.getInstance().getDevice("cam1");

    @After
    public void tearDown() {
        // The click-time field is static, so without this reset its value would carry from one
        // test into the next.
        AlbumRotatePhotoActivity.lastClickTime = 0;
        StandIns.reset();
    }

    @Test
    public void alarmPicturesSwipeDeleteFromTheCameraSaveToThePhoneAndShare() throws Exception {
        ArrayList<PicInfo> pictures = new ArrayList<>();
        for (String id : new String[]{"p1", "p2", "p3"}) {
            // The three time strings differ only in the digit taken from each id, so the times
            // follow id order.
            String time = "2026-12-0" + id.charAt(1) + " 08:00:00";
            camera.addPicture(id, picture(id), time);
            pictures.add(new PicInfo(id, picture(id), time));
        }
        // The page reads its pictures from this static cache and deletes through the camera, so
        // both are given the same three pictures.
        AlbumRotatePhotoActivity.PicInfoCache.setPictures(pictures);
        // curIndex 0 opens the first picture, counted as 1/3.
        AlbumRotatePhotoActivity page = (AlbumRotatePhotoActivity) HomePages.start(route("album")
                .putExtra("iotId", "cam1").putExtra("curIndex", 0));
        assertEquals("1/3", page.pageInfo.getText().toString());
        page.viewPager.setCurrentItem(1);
        assertEquals("2026-12-02 08:00:00", page.timeInfo.getText().toString());

        // Deleting the middle picture, p2, removes it from the camera. The page keeps its position
        // and so shows the picture after it: 2/2 with p3's time.
        page.deleteButton.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), "Delete");
        IPCManager.awaitIdleForTests();
        idle();
        assertEquals(Arrays.asList("p1", "p3"), camera.pictureIds());
        assertEquals("2/2", page.pageInfo.getText().toString());
        assertEquals("2026-12-03 08:00:00", page.timeInfo.getText().toString());

        page.downloadButton.performClick();
        // The saved file is named after the shown picture's time, with separators turned into
        // underscores and a .jpg suffix.
        String saved = AlbumFileUtil.getCachedFilePath("2026_12_03_08_00_00.jpg");
        // Saving finishes in the background, so the test polls for the toast.
        waitFor(() -> ("Saved to " + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(saved).isFile());
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent, carrying a JPEG through
        // a content URI rather than a file path.
        page.shareButton.performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Leaving sets a result whose removed list holds the deleted picture.
        page.onBackPressed();
        List<?> removed = (List<?>) shadowOf(page).getResultIntent().getSerializableExtra("removed");
        assertEquals("p2", ((PicInfo) removed.get(0)).getPictureId());
    }

    @Test
    public void theDeleteMenuAndATimeDialogOpenAsTheScreenTurnsClose() throws Exception {
        camera.addPicture("p1", picture("p1"), "2026-12-01 08:00:00");
        AlbumRotatePhotoActivity.PicInfoCache.setPictures(new ArrayList<>(Arrays.asList(new PicInfo("p1", picture("p1"), "2026-12-01 08:00:00"))));
        ActivityController<AlbumRotatePhotoActivity> album = Robolectric.buildActivity(AlbumRotatePhotoActivity.class,
                route("album").putExtra("iotId", "cam1").putExtra("curIndex", 0)).setup();
        // The delete menu and then a plan's time dialog are opened, and each activity is recreated
        // as on a rotation. Neither dialog fragment may be found afterwards, so neither is
        // restored.
        album.get().deleteButton.performClick();
        idle();
        album.recreate();
        idle();
        assertNull(album.get().getSupportFragmentManager().findFragmentByTag(BottomMenuDialog.class.getSimpleName()));

        ActivityController<AlarmPlanActivity> plan = Robolectric.buildActivity(AlarmPlanActivity.class,
                route("alarmplan/day").putExtra("iotId", "cam1")).setup();
        ((DayPlanFragment) plan.get().getCurrentFragment()).dayViews[0].startView.performClick();
        idle();
        plan.recreate();
        idle();
        assertNull(plan.get().getSupportFragmentManager().findFragmentByTag("plan_time"));
    }

    @Test
    public void onePictureShowsAndZoomsOnDoubleTap() throws Exception {
        // The photo page takes one file path in picinfo and counts it as 1/1.
        SimpleRotatePhotoActivity page = (SimpleRotatePhotoActivity) HomePages.start(route("photo")
                .putExtra("picinfo", picture("one")));
        assertEquals("1/1", page.pageInfo.getText().toString());
        PhotoImageView photo = (PhotoImageView) page.viewPager.getChildAt(0);
        // The first double tap zooms to DOUBLE_TAP_SCALE and the second returns to scale 1, each
        // within 0.01.
        doubleTap(photo);
        assertEquals(PhotoImageView.DOUBLE_TAP_SCALE, photo.getScale(), 0.01);
        doubleTap(photo);
        assertEquals(1f, photo.getScale(), 0.01);
    }

    @Test
    public void aPlanByWeekdayWithACopiedDayIsSavedToTheCamera() throws Exception {
        AlarmPlanActivity page = (AlarmPlanActivity) HomePages.start(route("alarmplan/day").putExtra("iotId", "cam1"));
        DayPlanFragment plan = (DayPlanFragment) page.getCurrentFragment();
        // Saving an empty plan only shows the empty tip.
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(View.VISIBLE, plan.emptyTip.getVisibility());

        plan.titleEdit.setText("Nights");
        // Day row 0 gets 22:00 to 23:59, and the copy button on row 1 gives it the same times.
        pick(plan.dayViews[0].startView, 22, 0);
        pick(plan.dayViews[0].endView, 23, 59);
        plan.dayViews[1].copyView.performClick();
        assertEquals("22:00", plan.dayViews[1].startView.getText().toString());
        page.findViewById(R.id.tv_save).performClick();
        IPCManager.awaitIdleForTests();
        idle();

        JSONObject saved = camera.plans().get(0);
        assertEquals("Nights", saved.getString("name"));
        // Rows 0 and 1 become weeks 1 and 2. The 22:00 start is 22 × 3600 = 79200 seconds, and the
        // 23:59 end is stored as 86399, the last second of the day.
        assertEquals("[{\"week\":1,\"startTime\":79200,\"endTime\":86399},{\"week\":2,\"startTime\":79200,\"endTime\":86399}]",
                saved.getJSONArray("items").toString());
        assertEquals("The alarm plan is saved", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPlanForPickedWeekdaysIsSavedToTheCamera() throws Exception {
        AlarmPlanActivity page = (AlarmPlanActivity) HomePages.start(route("alarmplan/week").putExtra("iotId", "cam1"));
        WeekPlanFragment plan = (WeekPlanFragment) page.getCurrentFragment();
        plan.titleEdit.setText("Office hours");
        pick(plan.timeSelect.startView, 8, 0);
        pick(plan.timeSelect.endView, 18, 30);
        // With no repeat days picked, Save is refused and the repeat tip shows.
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(View.VISIBLE, plan.repeatEmptyTip.getVisibility());

        pickDays(page, plan, 0, 2, 4);
        page.findViewById(R.id.tv_save).performClick();
        IPCManager.awaitIdleForTests();
        idle();

        JSONObject saved = camera.plans().get(0);
        assertEquals("Office hours", saved.getString("name"));
        assertEquals(3, saved.getJSONArray("items").length());
        // Rows 0, 2 and 4 become weeks 1, 3 and 5, so the third item has week 5. The 18:30 end is
        // 18 × 3600 + 30 × 60 = 66600 seconds.
        assertEquals(5, saved.getJSONArray("items").getJSONObject(2).getInt("week"));
        assertEquals(66600, saved.getJSONArray("items").getJSONObject(2).getInt("endTime"));
    }

    @Test
    public void everyDayAllDayIsSavedAsTheAllDayPlanAndAnEndBeforeTheStartIsNotSaved() throws Exception {
        AlarmPlanActivity page = (AlarmPlanActivity) HomePages.start(route("alarmplan/week").putExtra("iotId", "cam1"));
        WeekPlanFragment plan = (WeekPlanFragment) page.getCurrentFragment();
        plan.titleEdit.setText("Always");
        // With all day switched on and all seven rows picked, the plan is saved as allDay with no
        // time items.
        plan.allDaySwitch.performClick();
        pickDays(page, plan, 0, 1, 2, 3, 4, 5, 6);
        page.findViewById(R.id.tv_save).performClick();
        IPCManager.awaitIdleForTests();
        idle();
        assertTrue(camera.plans().get(0).getBoolean("allDay"));
        assertEquals(0, camera.plans().get(0).getJSONArray("items").length());

        AlarmPlanActivity dayPage = (AlarmPlanActivity) HomePages.start(route("alarmplan/day").putExtra("iotId", "cam1"));
        DayPlanFragment days = (DayPlanFragment) dayPage.getCurrentFragment();
        days.titleEdit.setText("Backwards");
        pick(days.dayViews[0].startView, 10, 0);
        // An end of 9:00 before a start of 10:00 shows the row's error view and sends nothing. The
        // camera still holds only the first plan.
        pick(days.dayViews[0].endView, 9, 0);
        dayPage.findViewById(R.id.tv_save).performClick();
        IPCManager.awaitIdleForTests();
        assertEquals(View.VISIBLE, days.dayViews[0].errorView.getVisibility());
        assertEquals(1, camera.plans().size());
    }

    @Test
    public void aPictureNoLongerOnTheCameraIsNotDeleted() throws Exception {
        ArrayList<PicInfo> pictures = new ArrayList<>();
        // The picture is only in the page's cache and was never added to the camera, so the delete
        // fails with a toast and the page still shows 1/1.
        pictures.add(new PicInfo("gone", picture("gone"), "2026-12-05 10:00:00"));
        AlbumRotatePhotoActivity.PicInfoCache.setPictures(pictures);
        AlbumRotatePhotoActivity page = (AlbumRotatePhotoActivity) HomePages.start(route("album").putExtra("iotId", "cam1"));
        page.deleteButton.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), "Delete");
        IPCManager.awaitIdleForTests();
        idle();
        assertEquals("The picture could not be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", page.pageInfo.getText().toString());
    }

    @Test
    public void theConfirmDialogCallsBackAndTheCalendarMarksDaysWithPictures() throws Exception {
        Activity host = Robolectric.buildActivity(AlarmPlanActivity.class, route("alarmplan/day").putExtra("iotId", "cam1"))
                .setup().get();
        final List<String> clicks = new ArrayList<>();
        // The success listener must run when the success button is clicked, and the dialog must
        // close.
        Dialog dialog = new CommonDialog.CommonDialogBuilder(host).setMessage("Delete the plan?").setSuccessText("Delete")
                .setSuccessListener(() -> clicks.add("delete")).create();
        assertEquals("Delete the plan?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.success).performClick();
        assertEquals(Arrays.asList("delete"), clicks);
        assertTrue(!dialog.isShowing());

        camera.addPicture("p1", picture("p1"), "2026-12-03 09:00:00");
        final String[] days = new String[1];
        // The camera answers with a string marking the month's days that have pictures.
        // awaitIdleForTests ensures the callback has filled days[0] before it is read.
        camera.queryPictureDays("2026-12", new com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback() {
            @Override
            public void onFailure(com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest request, Exception e) {
            }

            @Override
            public void onResponse(com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest request,
                                   com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse response) {
                days[0] = (String) response.getData();
            }
        });
        IPCManager.awaitIdleForTests();
        RedDotDecorator decorator = new RedDotDecorator(host);
        // The answer's characters become the marks for the month key. The cell for day 3, which
        // has a picture, gets a bottom drawable; day 4 gets none, and so does day 3 when its cell
        // is built with false as the third argument.
        decorator.putDayMarks(DateKeys.monthKey(2026, Calendar.DECEMBER), days[0].toCharArray());
        assertNotNull(bottomDrawable(decorator, new CalendarCellView(host, 3, true), 3));
        assertNull(bottomDrawable(decorator, new CalendarCellView(host, 4, true), 4));
        assertNull(bottomDrawable(decorator, new CalendarCellView(host, 3, false), 3));
    }

    private Object bottomDrawable(RedDotDecorator decorator, CalendarCellView cell, int day) {
        // Decorates the cell as that day and returns its text view's bottom compound drawable,
        // index 3 in left, top, right, bottom order.
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.DECEMBER, day);
        decorator.decorate(cell, date.getTime());
        return cell.getDayOfMonthTextView().getCompoundDrawables()[3];
    }

    private Intent route(String page) {
        // Page intents use the navigation action with the page path appended and are limited to
        // this app's package, so they resolve to its own activities.
        return new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/page/ipc/" + page))
                .setPackage(app.getPackageName());
    }

    /** A picture file as the camera serves it. */
    private String picture(String name) throws Exception {
        // Each file is written once per name and then reused, so calling picture("p1") twice
        // returns the same path.
        File file = new File(app.getCacheDir(), name + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file.getPath();
    }

    /** Taps a time of a plan row and sets it in the time dialog. */
    private void pick(View time, int hour, int minute) {
        // The click opens a TimePickerDialog. Idling first makes it the latest dialog, and idling
        // after the positive click lets the chosen time reach the row.
        time.performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks weekday rows in the repeat dialog of a week plan and confirms. */
    private void pickDays(AlarmPlanActivity page, WeekPlanFragment plan, int... rows) {
        // The repeat dialog is a fragment found by its TAG, and its weekday ListView is the first
        // child of ll_container. Each row is clicked through a freshly built row view for that
        // position, then OK confirms the choice.
        plan.repeatItem.performClick();
        idle();
        WeekRepeatDialog days = (WeekRepeatDialog) page.getSupportFragmentManager().findFragmentByTag(WeekRepeatDialog.TAG);
        ListView list = (ListView) ((ViewGroup) days.dialog.findViewById(R.id.ll_container)).getChildAt(0);
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        days.dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private void click(Dialog dialog, String text) {
        // Used only in the failure message.
        ViewGroup menu = (ViewGroup) dialog.findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the words, ignoring case, so
        // the loop below clicks only exact matches. The double cast turns the List into the
        // ArrayList the method takes.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text + " in " + menu, !found.isEmpty());
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps at point (4, 4), each 50 ms long and starting 100 ms apart, well within the
        // platform's double-tap timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 4, 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 4, 4, 0));
    }

    private static void idle() {
        // Runs every task now queued on the main looper, such as work posted by clicks and results
        // handed back by the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 2000 times, 10 ms apart (about 20 seconds), running the main looper each
        // time so that posted results land. The final check fails with "timed out".
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
