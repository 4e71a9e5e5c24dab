package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.alltab.AllDevcieTabFragment;
import com.aliyun.iot.ilop.page.home.HomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens the home screen (page/home) as the app does after sign-in, and finds its house tab and device list. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /** The account signed in with one home (made through the cloud), then page/home opened through the router. */
    public static ActivityController<HomeActivity> open(String userId, String homeName) throws Exception {
        Application app = HomePages.signedIn(userId);
        if (homeName != null) {
            HomePages.addHome(homeName);
        }
        return openRoute(app, "page/home");
    }

    public static ActivityController<HomeActivity> openRoute(Application app, String route) throws Exception {
        Router.getInstance().toUrl(app, route);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("page/home started", started);
        ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started).setup();
        settle();
        return home;
    }

    /** Lets the cloud answer, the main looper (frames and short timers) run, round after round. */
    public static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            IoTAPIClient.awaitIdleForTests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static UserHomeFragment house(HomeActivity home) {
        return (UserHomeFragment) home.getSupportFragmentManager().findFragmentByTag("TAB_PAGE_HOUSE");
    }

    public static AllDevcieTabFragment allDevices(HomeActivity home) {
        return (AllDevcieTabFragment) house(home).tabFragmens.get(0);
    }

    /** The row of the all-devices list at this adapter position, laid out. */
    public static View row(HomeActivity home, int position) {
        RecyclerView list = allDevices(home).rvDeviceDevice;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }
}
