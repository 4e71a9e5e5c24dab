/*
 * Brings the app up signed in and with consent stored, then waits for its modules to register. It
 * drives the cloud and the main thread until their work is done, builds the pages the app starts,
 * and reads what they show. settle is the shared wait that signedIn, addHome and start all end
 * with. Other test helpers use start and texts to open and check pages.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app signed in, lets background work finish, opens the pages it starts and reads their screens. */
public final class HomePages {
    private HomePages() {
    }

    /** With consent stored and userId signed in, starts the app again and waits until the home module is registered. */
    public static Application signedIn(String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores consent so the restarted app goes straight on instead of stopping at the
        // agreement.
        SpUtil.putBoolean(app, "commit_china_mainland_agreement", true);
        signIn(userId);
        // The test's own app start has already queued a module scan; this second start scans on a new registry
        // instead of alongside that one (two scans filling one registry at once lose entries).
        ModuleManager.mInstance = null;
        app.onCreate();
        // Polls every 10 ms for up to 6000 rounds, about 60 s, until the home module is
        // registered.
        for (int i = 0; i < 6000 && ModuleManager.getInstance().getModule(IHomeModule.class) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull("home module registered", ModuleManager.getInstance().getModule(IHomeModule.class));
        // Lets the requests of the app start finish before the caller goes on.
        settle();
        return app;
    }

    public static void signIn(String userId) {
        UserInfo user = new UserInfo();
        user.userId = userId;
        LoginBusiness.signIn(user);
    }

    /** Makes a home through the app's home module, as another phone of the account would; returns its id. */
    public static String addHome(String name) throws Exception {
        final String[] id = new String[1];
        // Uses a raw ApiCallback so that onSuccess takes the new home's id as a plain Object.
        ModuleManager.getInstance().getModule(IHomeModule.class).addHomeInfo(name, null, new ApiCallback() {
            @Override
            public void onSuccess(Object homeId) {
                id[0] = String.valueOf(homeId);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed create fails the test right away with the cloud's message.
                throw new AssertionError(msg);
            }
        });
        settle();
        // A null id means no answer came within settle.
        assertNotNull("home " + name + " made", id[0]);
        return id[0];
    }

    /** Lets the cloud answer every request and the main thread run the answers, round after round. */
    public static void settle() throws Exception {
        // Runs five rounds because an answer on the main thread may send new requests, and each
        // round lets one more layer of requests be answered.
        for (int i = 0; i < 5; i++) {
            IoTAPIClient.awaitIdleForTests();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds the page the manifest maps a started intent to, as the system would, and lets it load. */
    public static Activity start(Intent started) throws Exception {
        assertNotNull("a page was started", started);
        // Resolves the intent against the manifest the way the system would; null means no page
        // claims it.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        assertNotNull("no page for " + started, info);
        Class<? extends Activity> page = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Passes a copy of the intent. setup then runs the page through create, start and resume
        // before settle lets its first requests finish.
        Activity activity = Robolectric.buildActivity(page, new Intent(started)).setup().get();
        settle();
        return activity;
    }

    /** Types a name into the name dialog that shows and taps Save; returns the dialog. */
    public static AlertDialog save(String name) {
        // Expects the latest dialog to be a LinkAlertDialog with an input field; any other kind
        // fails the cast.
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEt().setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The visible texts of a page, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so neither it nor its children are
        // read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Texts are added in depth-first order, a parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
