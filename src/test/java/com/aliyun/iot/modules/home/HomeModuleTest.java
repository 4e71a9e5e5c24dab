package com.aliyun.iot.modules.home;

import static org.junit.Assert.assertEquals;

import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Homes;
import testsupport.HomePages;
import testsupport.StandIns;
import unnamed.ApiCallback;

/** The cloud's home rules the home pages rest on, through the app's home module. */
@RunWith(RobolectricTestRunner.class)
public class HomeModuleTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void anAccountHoldsAtMostTenHomes() throws Exception {
        HomePages.signedIn("u1");
        for (int i = 1; i <= 10; i++) {
            HomePages.addHome("Home " + i);
        }
        Answer eleventh = new Answer();
        home().addHomeInfo("Home 11", null, eleventh);
        HomePages.settle();
        assertEquals(Arrays.asList(400, "an account has at most 10 homes"), Arrays.asList(eleventh.code, eleventh.msg));
        assertEquals(10, Homes.homesForTests("u1").size());

        // The limit is per account.
        HomePages.signIn("u2");
        HomePages.addHome("Home 1");
        assertEquals(1, Homes.homesForTests("u2").size());
    }

    @Test
    public void deletingTheCurrentHomeMakesTheFirstLeftCurrentAndTheLastHomeStays() throws Exception {
        HomePages.signedIn("u1");
        String a = HomePages.addHome("A");
        String b = HomePages.addHome("B");
        String c = HomePages.addHome("C");
        assertEquals("A", currentHome());
        home().updateCurrentHome(c, new Answer());
        HomePages.settle();
        assertEquals("C", currentHome());

        home().deleteHomeData(c, new Answer());
        HomePages.settle();
        assertEquals("A", currentHome());
        home().deleteHomeData(b, new Answer());
        HomePages.settle();
        assertEquals("A", currentHome());

        Answer last = new Answer();
        home().deleteHomeData(a, last);
        HomePages.settle();
        assertEquals(Arrays.asList(400, "the only home cannot be deleted"), Arrays.asList(last.code, last.msg));
        assertEquals(1, Homes.homesForTests("u1").size());
    }

    private static IHomeModule home() {
        return ModuleManager.getInstance().getModule(IHomeModule.class);
    }

    /** The name of the account's current home, as the module reads it from the cloud. */
    private static String currentHome() throws Exception {
        final String[] name = new String[1];
        home().getCurrentHome(1, new ApiCallback<HomeDetailResponse>() {
            @Override
            public void onSuccess(HomeDetailResponse home) {
                name[0] = home.getName();
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        HomePages.settle();
        return name[0];
    }

    /** Keeps a request's failure; a success leaves code 200. */
    @SuppressWarnings("rawtypes")
    static class Answer extends ApiCallback {
        int code;
        String msg;

        @Override
        public void onSuccess(Object result) {
            code = 200;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
