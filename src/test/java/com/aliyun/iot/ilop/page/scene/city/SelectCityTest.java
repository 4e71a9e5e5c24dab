/*
 * Drives the city picker the way a user would, on a page reached by routing a signed-in app to it.
 * Each search sets the text field, fires the keyboard's search action and lets pending work
 * finish. The results are then read as the texts below the search bar. The single test runs a
 * whitespace-only, a matching, an unmatched and a signed-out search in that order on the same open
 * page, so each step relies on the page the steps before it left behind.
 */
package com.aliyun.iot.ilop.page.scene.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.inputmethod.EditorInfo;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.HomePages;
import testsupport.StandIns;

/** The city picker's search (https://com.aliyun.iot.ilop/page/scene/selectCity). */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @After
    public void tearDown() {
        // Runs after every test, even one whose assertion failed, because the sign-in and logout
        // calls act on static state outside the test object.
        StandIns.reset();
    }

    @Test
    public void theSearchListsEachMatchingPlaceSaysWhenNoneMatchesAndSkipsAnEmptyText() throws Exception {
        Application app = HomePages.signedIn("u1");
        Router.getInstance().toUrl(app, "https://com.aliyun.iot.ilop/page/scene/selectCity");
        SelectCityActivity picker = (SelectCityActivity) HomePages.start(shadowOf(app).getNextStartedActivity());

        // Whitespace-only text must be ignored: no toast appears and nothing is listed under the
        // bar.
        search(picker, "  ");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), shown(picker));

        search(picker, "india");
        assertEquals(Arrays.asList("Mumbai, Maharashtra, India", "New Delhi, Delhi, India", "Bengaluru, Karnataka, India"),
                shown(picker));

        // An unmatched search replaces the earlier matches with a single message row instead of
        // leaving an empty list.
        search(picker, "Atlantis");
        assertEquals(Arrays.asList("No place found"), shown(picker));

        // Signing out while the page stays open checks that the search itself notices the lost
        // session and shows a toast instead of results.
        LoginBusiness.logout(null);
        search(picker, "Tokyo");
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(SelectCityActivity picker, String text) throws Exception {
        picker.mSearchEt.setText(text);
        picker.mSearchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomePages.settle();
    }

    /** What the page shows below the search bar. */
    private static List<String> shown(SelectCityActivity picker) {
        List<String> texts = HomePages.texts(picker);
        // Keeps only what follows the Search label; if that label were absent, indexOf gives -1,
        // so the sublist starts at 0 and the whole list is returned.
        return texts.subList(texts.indexOf("Search") + 1, texts.size());
    }
}
