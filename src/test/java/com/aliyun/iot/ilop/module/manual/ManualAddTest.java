/*
 * Walks through the manual add pages: category tabs and their sub-categories, a product list per
 * category, a search box over categories, and the customized product grid. Each tap is checked
 * through the intent it fires, read with next. Some categories go straight to provisioning, while
 * others open a product list whose products lead to the search page, or to a toast, according to
 * net type. The last test signs out before opening the grid to check that it stays open when the
 * product list is refused.
 */
package com.aliyun.iot.ilop.module.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.module.device.DeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testsupport.Finds;
import testsupport.HomePages;
import testsupport.Panels;

import static testsupport.Finds.next;
import static testsupport.Finds.route;
import static testsupport.Finds.shows;
import static testsupport.Finds.until;

/** Manual add (route page/deviceManual, as the add-device page's "Add manually" opens it): categories, products. */
@RunWith(RobolectricTestRunner.class)
public class ManualAddTest {
    /** page/provision opens the wizard through ProvisionRouterHelper. */
    private static final String PROVISION = "com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity";


    @Before
    public void setUp() {
        Finds.pauseFrames();
    }

    @After
    public void tearDown() {
        Finds.reset();
    }

    @Test
    public void categoriesLeadToAProductListWhoseProductsOpenThePageTheirNetTypeCallsFor() throws Exception {
        HomePages.signedIn("u1");
        Activity manual = route("page/deviceManual");
        until(() -> shows(manual, "Lighting") && shows(manual, "Wall switches"));

        Panels.tap(manual, "Security");
        until(() -> shows(manual, "Door locks") && shows(manual, "Cameras"));
        Panels.tap(manual, "Cameras");
        Intent provision = next();
        // Cameras go straight to the provisioning wizard with their category key, without a
        // product list.
        assertEquals(PROVISION, provision.getComponent().getClassName());
        assertEquals("Camera", provision.getStringExtra("categoryKey"));

        Panels.tap(manual, "Door locks");
        Intent list = next();
        // Door locks instead open a product list that carries the category key Lock.
        assertEquals("Lock", list.getStringExtra("categoryKey"));
        DeviceListActivity products = (DeviceListActivity) HomePages.start(list);
        until(() -> shows(products, "Door lock"));
        // The list's texts must include the category name, the letter D and the product name.
        assertTrue(HomePages.texts(products).containsAll(Arrays.asList("Door locks", "D", "Door lock")));
        Panels.tap(products, "Door lock");
        Intent search = next();
        assertEquals("https://com.aliyun.iot.ilop/page/deviceSearch", search.getDataString());
        assertEquals("a1BleLock", search.getStringExtra("productKey"));
        // The lock product leads to the search page with netType 5; the default of -1 would show
        // that the extra was missing.
        assertEquals(5, search.getIntExtra("netType", -1));
    }

    @Test
    public void aProductOfAnUnsupportedNetTypeSaysSo() throws Exception {
        HomePages.signedIn("u1");
        // The product list is opened directly by its route, for a category whose product has a net
        // type the app does not handle.
        Intent sensors = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://com.aliyun.iot.ilop/page/deviceList"))
                .putExtra("categoryName", "Sensors").putExtra("categoryKey", "Sensor");
        sensors.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity products = HomePages.start(sensors);
        until(() -> shows(products, "Water meter"));

        Panels.tap(products, "Water meter");
        // The only outcome is a toast, which is polled because the tap may be handled later.
        until(() -> "This device type is not supported".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSearchBoxFindsCategoriesByNameAndOpensTheirProducts() throws Exception {
        HomePages.signedIn("u1");
        Activity manual = route("page/deviceManual");
        until(() -> shows(manual, "Lighting"));
        // Clicking the name field opens a separate search page instead of typing in place.
        manual.findViewById(com.aliyun.iot.ilop.page.device.add.R.id.et_name).performClick();
        Activity search = HomePages.start(next());

        ((EditText) search.findViewById(com.aliyun.iot.ilop.page.device.add.R.id.et_name)).setText("LOCK");
        // Typing LOCK in capitals still finds Door locks and hides Lights, so the match ignores
        // case.
        until(() -> shows(search, "Door locks") && !shows(search, "Lights"));
        Panels.tap(search, "Door locks");
        Intent list = next();
        // A search result opens the same product list route as the category page, with the same
        // category key.
        assertEquals("https://com.aliyun.iot.ilop/page/deviceList", list.getDataString());
        assertEquals("Lock", list.getStringExtra("categoryKey"));
    }

    @Test
    public void theCustomizedProductGridFiltersByNameAndOpensProvisioning() throws Exception {
        HomePages.signedIn("u1");
        Activity grid = route("page/deviceManual2");
        until(() -> shows(grid, "Door lock") && shows(grid, "Ceiling light"));

        ((EditText) grid.findViewById(com.aliyun.iot.ilop.page.device.add.R.id.et_name)).setText("light");
        // The filter light keeps Ceiling light and drops Door lock.
        until(() -> shows(grid, "Ceiling light") && !shows(grid, "Door lock"));
        Panels.tap(grid, "Ceiling light");
        Intent[] provision = new Intent[1];
        until(() -> (provision[0] = next()) != null);
        assertEquals(PROVISION, provision[0].getComponent().getClassName());
        // The grid passes the product key to provisioning, whereas the category path passes
        // categoryKey.
        assertEquals("a1LightBulb", provision[0].getStringExtra("productKey"));
    }

    @Test
    public void theProductGridOpensEmptyWhenTheCloudRefusesTheList() throws Exception {
        HomePages.signedIn("u1");
        // Signing out before the page opens makes the cloud refuse the product list; the page must
        // stay open and show no products.
        LoginBusiness.logout(null);
        Activity grid = route("page/deviceManual2");
        assertTrue(!grid.isFinishing() && !shows(grid, "Door lock"));
    }
}
