/*
 * Checks the house tab's header on the home screen. The home name opens a picker of homes, the
 * image beside it leads to home management, and the weather bar shows the home's weather or offers
 * to pick its place. Each test signs in u1, adds homes through HomePages and opens page/home, and
 * reads the cloud side back through Homes.homesForTests. StandIns.reset runs after every test.
 */
package com.aliyun.iot.ilop.page.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aliyun.iot.ilop.page.home.HomeActivity;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.SpUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import cloud.Homes;
import testsupport.HomePages;
import testsupport.HomeScreen;
import testsupport.StandIns;

/** The house tab's header: the current home, the home picker and the weather bar. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void pickingAHomeMakesItCurrentInTheCloudAndTheTabsReload() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Flat");
        String office = HomePages.addHome("Office");
        // The only device goes to Office, so the first home shown, Flat, has no devices.
        Devices.add("u1", office, "a1PowerPlug", "plug1");
        HomeActivity home = HomeScreen.openRoute(app, "page/home").get();
        UserHomeFragment house = HomeScreen.house(home);
        assertEquals("Flat", house.device_page_home_home_name_tv.getText().toString());
        assertEquals(0, HomeScreen.allDevices(home).adapter.getData().size());

        house.device_page_home_home_name_tv.performClick();
        View picker = HomeScreen.lastWindow();
        // Picking Office in the popup window is what makes it current, and settle lets the cloud
        // call and the reload finish.
        HomeScreen.tap(picker, "Office");
        HomeScreen.settle();

        assertEquals("Office", house.device_page_home_home_name_tv.getText().toString());
        List<Map<String, Object>> homes = Homes.homesForTests("u1");
        // The cloud's currentHome flags flip in home order: Flat becomes false and Office true.
        assertEquals(Arrays.asList(false, true), Arrays.asList(homes.get(0).get("currentHome"), homes.get(1).get("currentHome")));
        assertEquals(office, HomeScreen.allDevices(home).homeID);
        // The all-devices tab is reloaded for Office: its homeID changes, and its data goes from
        // none to two entries.
        assertEquals(2, HomeScreen.allDevices(home).adapter.getData().size());

        house.device_page_home_name_img.performClick();
        HomeScreen.tap(HomeScreen.lastWindow(), "Manage homes");
        assertEquals("ilop://hourselist", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWeatherOfTheHomesPlaceShowsInTheUsersUnit() throws Exception {
        Application app = HomePages.signedIn("u1");
        String flat = HomePages.addHome("Flat");
        // Flat's location is set to 101, and the weather below is registered for that location id.
        ModuleManager.getInstance().getModule(IHomeModule.class).updateHomeLocation(flat, "101", null);
        // Both a Celsius value and a Fahrenheit value are given, and the page picks one by the
        // user's unit rather than converting.
        Homes.setWeather("101", "Sunny", "SUNNY", 23.5f, 74.3f, "Good");
        HomeActivity home = HomeScreen.openRoute(app, "page/home").get();
        UserHomeFragment house = HomeScreen.house(home);
        // With no unit stored, the Celsius value 23.5 is shown.
        assertEquals("Sunny 23.5℃  |  Outdoor air Good", house.device_page_home_weather_tv.getText().toString());
        assertTrue(house.device_page_home_weather_iv.isShown());

        // The unit is kept per user under "u1|temUnit", and "2" switches the bar to the Fahrenheit
        // value 74.3.
        SpUtil.getSp(app).edit().putString("u1|temUnit", "2").commit();
        // selectHomeQuery makes the header read the home and its weather again, so the new unit is
        // applied.
        house.presenter.selectHomeQuery();
        HomeScreen.settle();
        assertEquals("Sunny 74.3℉  |  Outdoor air Good", house.device_page_home_weather_tv.getText().toString());
    }

    @Test
    public void withoutWeatherTheBarSaysSoAndATapPicksTheHomesPlace() throws Exception {
        Application app = HomePages.signedIn("u1");
        HomePages.addHome("Flat");
        HomeActivity home = HomeScreen.openRoute(app, "page/home").get();
        UserHomeFragment house = HomeScreen.house(home);
        assertTrue(HomePages.texts(home).contains("No weather information"));

        house.device_page_home_weather_view.performClick();
        // The place picker is started for a result, so the request is taken from the for-result
        // queue and answered below.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("https://com.aliyun.iot.ilop/page/scene/selectCity", picker.getDataString());
        Intent city = new Intent().putExtra("locationId", "101").putExtra("countryName", "China")
                .putExtra("administrativeAreaName", "Beijing").putExtra("locationName", "Beijing");
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, city);
        HomeScreen.settle();
        // The picked city's locationId is stored on the user's home in the cloud.
        assertEquals("101", Homes.homesForTests("u1").get(0).get("locationId"));
    }
}
