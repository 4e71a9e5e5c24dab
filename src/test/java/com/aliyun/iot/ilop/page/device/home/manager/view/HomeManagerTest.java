/*
 * Checks the homes list page against the homes in cloud.Homes. Rows must show each home's name
 * with the current one marked. A failed load shows a retry state. Adding a home creates it, lists
 * it and opens its detail page, while refused or over-limit adds change nothing. Each test signs
 * u1 in, seeds homes with HomePages.addHome, opens the page with open and reads it back with rows;
 * settle runs pending work between an action and its checks.
 */
package com.aliyun.iot.ilop.page.device.home.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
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

/** The homes list (ilop://hourselist) and adding a home from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeManagerTest {

    @After
    public void tearDown() {
        // Resets whatever StandIns holds after every test, so homes seeded here do not reach the
        // next test.
        StandIns.reset();
    }

    @Test
    public void theListShowsTheAccountsHomesFromTheCloudWithTheCurrentOneMarked() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        String office = HomePages.addHome("Office");
        // Office is made current through the home module, so the mark is expected on the second
        // row rather than on the first home added.
        ModuleManager.getInstance().getModule(IHomeModule.class).updateCurrentHome(office, null);
        HomePages.settle();

        HomeManagerActivity page = open(app);
        assertEquals(Arrays.asList("Home A", "Office (current)"), rows(page));
    }

    @Test
    public void aListThatCannotBeLoadedOffersRetryWhichReadsTheCloudAgain() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        // The session ends after seeding, so the page's first load fails.
        LoginBusiness.logout(null);

        HomeManagerActivity page = open(app);
        assertTrue(HomePages.texts(page).contains("Could not load the page"));
        assertEquals(new ArrayList<String>(), rows(page));

        HomePages.signIn("u1");
        // Office is added before the retry, so the two rows prove that retry reads the cloud again
        // instead of reusing an earlier result.
        HomePages.addHome("Office");
        click(page, "Retry");
        HomePages.settle();
        assertFalse(HomePages.texts(page).contains("Could not load the page"));
        assertEquals(Arrays.asList("Home A (current)", "Office"), rows(page));
    }

    @Test
    public void anAddedHomeIsMadeInTheCloudListedAndItsDetailOpens() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        HomeManagerActivity page = open(app);

        page.findViewById(R.id.device_add_home_tv).performClick();
        HomePages.save("Office");
        HomePages.settle();

        List<Map<String, Object>> homes = Homes.homesForTests("u1");
        assertEquals(2, homes.size());
        // The new home is appended after Home A, at index 1, and Home A keeps the current mark.
        assertEquals("Office", homes.get(1).get("name"));
        assertEquals(Arrays.asList("Home A (current)", "Office"), rows(page));
        // A successful add starts the new home's detail page. The expected texts show a new home
        // with 6 rooms and 0 devices.
        HomeDetailActivity detail = (HomeDetailActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("Office", "Back", "Office", "6 rooms", "0 devices", "Delete home"), HomePages.texts(detail));
    }

    @Test
    public void aRefusedAddLeavesTheHomesAsTheyWere() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Home A");
        HomeManagerActivity page = open(app);

        // An empty name: the dialog stays open and nothing is sent.
        page.findViewById(R.id.device_add_home_tv).performClick();
        AlertDialog dialog = HomePages.save("");
        HomePages.settle();
        assertTrue(dialog.isShowing());
        assertEquals("The input cannot be empty", ShadowToast.getTextOfLatestToast());

        // The cloud refuses (the session has ended): its message is shown, no home is listed or opened.
        LoginBusiness.logout(null);
        HomePages.save("Office");
        HomePages.settle();
        // The toast carries the cloud's refusal message. No activity is started, and the home
        // count stays at 1.
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Home A (current)"), rows(page));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, Homes.homesForTests("u1").size());
    }

    @Test
    public void withTenHomesListedNoMoreCanBeAdded() throws Exception {
        Application app = HomePages.signedIn("u1");
        // Seeds Home 1 to Home 10, exactly the limit.
        for (int i = 1; i <= 10; i++) {
            HomePages.addHome("Home " + i);
        }
        HomeManagerActivity page = open(app);
        assertEquals(10, ((RecyclerView) page.findViewById(R.id.device_home_manager_rv)).getAdapter().getItemCount());

        page.findViewById(R.id.device_add_home_tv).performClick();
        // At ten homes the add button only toasts; the latest dialog not being a LinkAlertDialog
        // shows that the name dialog never opened.
        assertEquals("You can have at most 10 homes", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LinkAlertDialog);
    }

    static HomeManagerActivity open(Application app) throws Exception {
        // The router starts an activity on the application. The captured intent is then built into
        // the page by HomePages.start.
        Router.getInstance().toUrl(app, "ilop://hourselist");
        return (HomeManagerActivity) HomePages.start(shadowOf(app).getNextStartedActivity());
    }

    /** The rows of the list: each home's name, "(current)" added where the row carries the mark. */
    static List<String> rows(HomeManagerActivity page) {
        // Reads only the children already laid out, so rows outside the laid-out area are missed.
        // An empty list gives an empty result.
        RecyclerView list = page.findViewById(R.id.device_home_manager_rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_home_name)).getText().toString();
            // The visibility of tv_home_current decides the suffix; for example, a visible mark on
            // Office gives "Office (current)".
            rows.add(row.findViewById(R.id.tv_home_current).getVisibility() == View.VISIBLE ? name + " (current)" : name);
        }
        return rows;
    }

    static void click(HomeManagerActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text matches and clicks the first one. It throws
        // IndexOutOfBoundsException if no view matches.
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
