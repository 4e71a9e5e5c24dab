/*
 * Robolectric tests of a home's detail page, reached by starting the homes list through Router and
 * tapping one of its rows. The list page, the intent that opened the detail and the app are kept
 * in fields so that backToList can hand the detail's result to the same list and the list's texts
 * can be checked after it. Each test seeds homes through HomePages or IHomeModule, then checks the
 * page's texts, toasts, result codes and the cloud's records in Homes.homesForTests. The tests
 * cover rename, choosing a location through the city picker, managing rooms, deleting a home and
 * retrying a failed load.
 */
package com.aliyun.iot.ilop.page.device.home.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.manager.view.HomeManagerActivity;
import com.aliyun.iot.ilop.page.scene.city.SelectCityActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Homes;
import testsupport.HomePages;
import testsupport.StandIns;

/** A home's detail (ilop://hoursedetail) opened from the homes list: rename, location, rooms, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailTest {
    /**
     * Set by signedIn in each test; openList and openDetail read their started intents from it.
     */
    private Application app;
    /**
     * Replaced on every openList call, so a reopened list reflects the cloud's current homes.
     */
    private HomeManagerActivity list;
    /**
     * Kept so that backToList delivers the detail's result against the request that started it.
     */
    private Intent toDetail;

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void theDetailShowsTheHomeAsTheCloudHoldsItAndARenameReachesTheList() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        String office = HomePages.addHome("Office");
        // The location is set through the home module before the list opens.
        home().updateHomeLocation(office, "103", null);
        HomePages.settle();
        openList();

        HomeDetailActivity detail = openDetail(1);
        // A new home shows 6 rooms and 0 devices, and the location reads city, province and
        // country run together.
        assertEquals(Arrays.asList("Office", "Back", "Office", "HangzhouZhejiangChina", "6 rooms", "0 devices", "Delete home"),
                HomePages.texts(detail));

        detail.findViewById(R.id.ll_home_name).performClick();
        HomePages.save("Studio");
        HomePages.settle();
        // Index 1 is Office, the second home added.
        assertEquals("Studio", Homes.homesForTests("u1").get(1).get("name"));
        assertEquals(Arrays.asList("Studio", "Back", "Studio"), HomePages.texts(detail).subList(0, 3));

        backToList(detail);
        // "Current" follows Home A, the first home, and the renamed home shows in the list.
        assertEquals(Arrays.asList("Manage homes", "Back", "Home A", "Current", "Studio", "Add home"), HomePages.texts(list));
    }

    @Test
    public void aRenameTheCodeRefusesKeepsTheName() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Office");
        openList();
        HomeDetailActivity detail = openDetail(0);

        // Empty: the dialog stays open.
        detail.findViewById(R.id.ll_home_name).performClick();
        // An empty name is refused in the page itself, so the dialog stays open.
        AlertDialog dialog = HomePages.save("");
        assertTrue(dialog.isShowing());
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());
        // Unchanged: the dialog closes and nothing is sent.
        HomePages.save("Office");
        assertFalse(dialog.isShowing());
        // Blank: the cloud refuses and says why.
        detail.findViewById(R.id.ll_home_name).performClick();
        // Blanks pass the page's empty check, so the request reaches the cloud, which refuses with
        // its own message.
        HomePages.save("   ");
        HomePages.settle();
        assertEquals("a name has 1 to 40 characters", ShadowToast.getTextOfLatestToast());

        assertEquals("Office", Homes.homesForTests("u1").get(0).get("name"));
        assertEquals(Arrays.asList("Office", "Back", "Office"), HomePages.texts(detail).subList(0, 3));
        detail.onBackPressed();
        // Nothing changed, so back returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPlacePickedInTheCityPickerBecomesTheHomesLocation() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        openList();
        HomeDetailActivity detail = openDetail(0);

        detail.findViewById(R.id.ll_home_location).performClick();
        Intent toCity = shadowOf(app).getNextStartedActivity();
        assertEquals("https://com.aliyun.iot.ilop/page/scene/selectCity", toCity.getDataString());
        SelectCityActivity picker = (SelectCityActivity) HomePages.start(toCity);
        ((EditText) picker.findViewById(R.id.scene_city_search_et)).setText("zhej");
        picker.findViewById(R.id.scene_city_search_tv).performClick();
        HomePages.settle();
        assertTrue(HomePages.texts(picker).contains("Hangzhou, Zhejiang, China"));
        // Picking the first search result finishes the picker with the place as its result.
        shadowOf(picker.mCityLv).performItemClick(0);
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(toCity, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HomePages.settle();

        Map<String, Object> home = Homes.homesForTests("u1").get(0);
        // The cloud's record takes the picked place's locationId, city, province and country.
        assertEquals(Arrays.asList("103", "Hangzhou", "Zhejiang", "China"),
                Arrays.asList(home.get("locationId"), home.get("city"), home.get("province"), home.get("country")));
        assertTrue(HomePages.texts(detail).contains("HangzhouZhejiangChina"));
    }

    @Test
    public void leavingTheCityPickerWithoutAPlaceChangesNothing() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        openList();
        HomeDetailActivity detail = openDetail(0);

        detail.findViewById(R.id.ll_home_location).performClick();
        Intent toCity = shadowOf(app).getNextStartedActivity();
        SelectCityActivity picker = (SelectCityActivity) HomePages.start(toCity);
        // Back without a pick leaves locationId null and the location label empty.
        picker.onBackPressed();
        shadowOf(detail).receiveResult(toCity, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HomePages.settle();

        assertNull(Homes.homesForTests("u1").get(0).get("locationId"));
        assertEquals("", ((TextView) detail.findViewById(R.id.device_home_location)).getText().toString());
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void aDeletedHomeLeavesTheCloudAndTheListAndTheCurrentMarkMoves() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        HomePages.addHome("Office");
        openList();
        HomeDetailActivity detail = openDetail(0);

        // Deleting a home that is not the last one finishes the page by itself.
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        HomePages.settle();
        assertTrue(detail.isFinishing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> homes = Homes.homesForTests("u1");
        assertEquals(1, homes.size());
        // The remaining home becomes the current home.
        assertEquals(Arrays.asList("Office", true), Arrays.asList(homes.get(0).get("name"), homes.get(0).get("currentHome")));

        backToList(detail);
        assertFalse(HomePages.texts(list).contains("Home A"));
        assertTrue(HomePages.texts(list).contains("Office"));
        // Reopening the list reads the cloud again and shows the same single home.
        openList();
        assertEquals(Arrays.asList("Manage homes", "Back", "Office", "Current", "Add home"), HomePages.texts(list));
    }

    @Test
    public void theOnlyHomeIsNeverDeleted() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        String office = HomePages.addHome("Office");
        openList();

        // The list still counts two homes, but Office has gone from another phone: the cloud refuses.
        home().deleteHomeData(office, null);
        HomePages.settle();
        HomeDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        HomePages.settle();
        assertEquals("Could not delete the home", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(1, Homes.homesForTests("u1").size());

        // With one home listed the page refuses at once.
        openList();
        detail = openDetail(0);
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        assertEquals("This is your only home, so it cannot be deleted",
                ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString());
        HomePages.settle();
        assertFalse(detail.isFinishing());
        assertEquals(1, Homes.homesForTests("u1").size());
    }

    @Test
    public void manageRoomsStartsItsRouteAndTheRoomCountItReportsIsShown() throws Exception {
        app = HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        openList();
        HomeDetailActivity detail = openDetail(0);

        detail.findViewById(R.id.ll_home_room).performClick();
        Intent toRooms = shadowOf(app).getNextStartedActivity();
        // The rooms route carries the home's id and name as extras.
        assertEquals("ilop://manage_rome", toRooms.getDataString());
        assertEquals(Arrays.asList(homeId, "Home A"),
                Arrays.asList(toRooms.getStringExtra("HomeId"), toRooms.getStringExtra("HomeName")));

        Bundle rooms = new Bundle();
        rooms.putInt("RoomCnt", 7);
        // The detail takes ROOM_MANAGER_REQUEST + 1 as the rooms page's result code and reads the
        // count from RoomCnt in the RoomData bundle.
        shadowOf(detail).receiveResult(toRooms, HomeDetailActivity.ROOM_MANAGER_REQUEST + 1, new Intent().putExtra("RoomData", rooms));
        assertTrue(HomePages.texts(detail).contains("7 rooms"));
        detail.onBackPressed();
        // After a room change, back returns HOME_UPDATE_SUCCESS.
        assertEquals(HomeDetailActivity.HOME_UPDATE_SUCCESS, shadowOf(detail).getResultCode());
    }

    @Test
    public void aDetailThatCannotBeLoadedOffersRetry() throws Exception {
        app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        openList();
        // Signing out before the detail opens makes its load fail; after signing in, Retry loads
        // the page again.
        LoginBusiness.logout(null);

        HomeDetailActivity detail = openDetail(0);
        assertTrue(HomePages.texts(detail).contains("Could not load the page"));
        HomePages.signIn("u1");
        ArrayList<View> retry = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(retry, "Retry", View.FIND_VIEWS_WITH_TEXT);
        retry.get(0).performClick();
        HomePages.settle();
        assertFalse(HomePages.texts(detail).contains("Could not load the page"));
        assertTrue(HomePages.texts(detail).contains("6 rooms"));
    }

    private static IHomeModule home() {
        return ModuleManager.getInstance().getModule(IHomeModule.class);
    }

    /**
     * The list route is started through Router and the activity it starts is built from the
     * started intent.
     */
    private void openList() throws Exception {
        Router.getInstance().toUrl(app, "ilop://hourselist");
        list = (HomeManagerActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    /** Taps the list's row and opens the detail page it starts. */
    private HomeDetailActivity openDetail(int row) throws Exception {
        ((RecyclerView) list.findViewById(R.id.device_home_manager_rv)).getChildAt(row).performClick();
        toDetail = shadowOf(app).getNextStartedActivity();
        return (HomeDetailActivity) HomePages.start(toDetail);
    }

    /** Leaves the detail (back, unless it closed itself) and hands its result to the list. */
    private void backToList(HomeDetailActivity detail) throws Exception {
        // A delete finishes the detail by itself, so back is only pressed when the page is still
        // open.
        if (!detail.isFinishing()) {
            detail.onBackPressed();
        }
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        HomePages.settle();
    }
}
