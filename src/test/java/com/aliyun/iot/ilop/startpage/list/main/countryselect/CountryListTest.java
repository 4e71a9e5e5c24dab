/*
 * Tests the country list: how the welcome page opens it, the order of its rows, the letter bar,
 * the check mark, the confirmation, and what CountryUtils stores. Rows are read by asking the
 * adapter for a fresh view at a position, so checks see the adapter's current state rather than
 * laid-out children. The letter bar gets synthetic touches at the middle of a letter's slot. The
 * main looper is idled so the posted jump and the overlay's hide delay run.
 */
package com.aliyun.iot.ilop.startpage.list.main.countryselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.oa.page.OALoginActivity;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.ilop.startpage.R;
import com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity;
import com.aliyun.iot.ilop.startpage.list.main.view.MyLetterListView;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.CountryUtils;
import com.aliyun.iot.utils.SpUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Pages;
import testsupport.StandIns;

/** Choosing the country or region: the A-Z list, the letter bar, and where the choice is stored and sent. */
@RunWith(RobolectricTestRunner.class)
public class CountryListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIns.reset();
    }

    /** The country list as the welcome page's button opens it. */
    private CountryListActivity fromWelcome(int button) {
        Router.getInstance().toUrl(app, "page/loginWelcome");
        Pages.next(LoginWelcomeActivity.class).findViewById(button).performClick();
        return Pages.next(CountryListActivity.class);
    }

    @Test
    public void choosingACountryToLogInStoresItAndOpensTheLoginPage() {
        CountryListActivity list = fromWelcome(R.id.btn_login_start);
        // The confirm button is disabled until a country is checked.
        assertFalse(list.btn_select_country.isEnabled());
        Pages.chooseCountry(list, "Germany");

        // Germany is stored as code "49" with abbreviation "DE", and the login page shows "+49".
        assertEquals("49", CountryUtils.getSelectedCountryCode());
        assertEquals("DE", CountryUtils.getDomainAbbreviationCountryCode());
        // Logging in abroad needs no agreement: the SDK starts here, once.
        assertTrue(IoTSmart.isInitialized());
        assertTrue(SpUtil.getBoolean(app, "is_init_sdk", false));
        OALoginActivity login = Pages.next(OALoginActivity.class);
        assertEquals("+49", login.selectCountryNumTV.getText().toString());
        assertTrue(list.isFinishing());
    }

    @Test
    public void popularCountriesComeFirstThenTheLettersAndTheBarJumpsToALetter() {
        CountryListActivity list = fromWelcome(R.id.btn_create_account);
        // Six popular countries head the list in this fixed order. Only the first of them shows
        // the "Popular" header, and row 6 starts the alphabetical part with "Australia" under "A".
        String[] popular = {"China", "Hong Kong", "United States", "United Kingdom", "Germany", "Japan"};
        for (int i = 0; i < popular.length; i++) {
            assertEquals(popular[i], rowText(list, i, R.id.name));
        }
        assertEquals("Popular", rowText(list, 0, R.id.alpha));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.alpha).getVisibility());
        assertEquals("Australia", rowText(list, popular.length, R.id.name));
        assertEquals("A", rowText(list, popular.length, R.id.alpha));
        // From row 7 onward each name must sort strictly after the previous one, starting with the
        // comparison of rows 6 and 7. This means the alphabetical part is ascending and has no
        // repeated name.
        for (int i = popular.length + 1; i < list.mCountryList.getCount(); i++) {
            assertTrue(rowText(list, i - 1, R.id.name).compareTo(rowText(list, i, R.id.name)) < 0);
        }

        // Touching "X" leaves the letter overlay invisible, while touching "G" shows "G". Idling
        // the looper makes the first visible row one headed "G", and 700 ms more lets the overlay
        // go to GONE.
        touchLetter(list, "X");
        assertEquals(View.INVISIBLE, list.overlay.getVisibility());
        touchLetter(list, "G");
        assertEquals("G", list.overlay.getText().toString());
        assertEquals(View.VISIBLE, list.overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("G", rowText(list, list.mCountryList.getFirstVisiblePosition(), R.id.alpha));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, list.overlay.getVisibility());
    }

    @Test
    public void aStoredCountryIsCheckedAndConfirmedWithoutATap() {
        // With "49"/"DE" stored beforehand, Germany's popular row (index 4) is checked, China's is
        // not, and the button is already enabled. The positive button of the confirmation dialog
        // then stores the code and opens login.
        CountryUtils.saveSelectCountryCode(app, "49", "DE");
        CountryListActivity list = fromWelcome(R.id.btn_login_start);
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.code).getVisibility());
        assertTrue(list.btn_select_country.isEnabled());
        list.btn_select_country.performClick();
        ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getButton(LinkAlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("49", CountryUtils.getSelectedCountryCode());
        assertEquals("+49", Pages.next(OALoginActivity.class).selectCountryNumTV.getText().toString());
    }

    /**
     * Popular countries also appear in the alphabetical part. lastIndexOf finds the later,
     * alphabetical copy of the current model, which must show the check mark too.
     */
    @Test
    public void theCheckMarkFollowsTheTapOnBothCopiesOfACountry() {
        CountryListActivity list = fromWelcome(R.id.btn_create_account);
        Pages.tapCountry(list, "China");
        assertTrue(list.btn_select_country.isEnabled());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.code).getVisibility());
        Pages.tapCountry(list, "Germany");
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, row(list, list.mCountryNames.lastIndexOf(list.current_country_model))
                .findViewById(R.id.code).getVisibility());
    }

    @Test
    public void cancellingTheConfirmationStoresNothing() {
        // The negative button closes the dialog, leaves the selected code empty and keeps the list
        // open.
        CountryListActivity list = fromWelcome(R.id.btn_create_account);
        Pages.tapCountry(list, "China");
        list.btn_select_country.performClick();
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(LinkAlertDialog.BUTTON_NEGATIVE).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("", CountryUtils.getSelectedCountryCode());
        assertFalse(list.isFinishing());
    }

    /**
     * Passing a null convertView makes the adapter build a new, unattached row on each call.
     */
    private static View row(CountryListActivity list, int position) {
        return list.mCountryList.getAdapter().getView(position, null, list.mCountryList);
    }

    private static String rowText(CountryListActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void touchLetter(CountryListActivity list, String letter) {
        MyLetterListView bar = list.letterListView;
        // Aims at the middle of the letter's slot: y = (index + 0.5) * height / number of letters.
        // For instance, index 6 of 27 slots on a 540 px bar gives 6.5 * 540 / 27 = 130. A letter
        // missing from LETTERS gets index -1 and a y above the bar.
        float y = (java.util.Arrays.asList(MyLetterListView.LETTERS).indexOf(letter) + 0.5f)
                * bar.getHeight() / MyLetterListView.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap; x is 1 and the meta state is 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
    }
}
