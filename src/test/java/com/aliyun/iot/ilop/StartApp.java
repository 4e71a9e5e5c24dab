/*
 * Not a test but a runnable start: under Robolectric with native graphics it boots the app from
 * its launcher intent, walks the pages it opens, optionally signs in and opens a route, then
 * prints the final page's class and visible texts and saves a PNG of its window. follow is the
 * core loop: resolve the intent, build the activity, idle the looper, take the next recorded
 * start. signIn clicks through the welcome page, an optional country choice and the login page,
 * with settle between steps so the account and API answers reach the main looper. Every step reads
 * getNextStartedActivity in order, so no recorded start may be skipped.
 */
package com.aliyun.iot.ilop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: boots the app from its launcher intent, follows the pages it opens, prints
 * the page reached and its texts and saves target/start-screen.png. -Droute=... opens that route after the start.
 * -DsignIn=<e-mail> first makes that account with the sign-in stand-in and signs it in as a user would on the login
 * page (welcome page, "log in", e-mail and password); the first-home guide is skipped, so the start reaches the home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity; follow then returns null and start ends
        // early.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = follow(launch);
        String signIn = System.getProperty("signIn", "");
        // With no page reached there is nothing to click, so sign-in is skipped.
        if (!signIn.isEmpty() && current != null) {
            current = signIn(current, signIn);
        }
        String route = System.getProperty("route", "");
        if (!route.isEmpty() && current != null) {
            System.out.println("route: " + route);
            Router.getInstance().toUrl(current, route);
            // toUrl only records a start; follow then resolves and builds the page it asked for.
            current = follow(shadowOf(app).getNextStartedActivity());
        }
        // Null when there was no launch intent or the first page was not in the build.
        if (current == null) {
            return;
        }
        System.out.println("screen: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    /** Starts each page the previous one opened, until one stays; returns it (null where the page is not in the build). */
    private static Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        // At most 10 hops, so pages that keep starting pages cannot loop forever; after the tenth
        // the last built page is returned even if it started another.
        for (int i = 0; intent != null && i < 10; i++) {
            // resolveActivity returns null when no activity in the manifest matches, for example a
            // route whose page is not built; the page shown before it is returned.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("started " + (intent.getData() != null ? intent.getDataString() : intent.toString())
                        + ": its page is not in the build");
                return shown;
            }
            System.out.println("page: " + info.activityInfo.name + (intent.getData() != null ? " <- " + intent.getData() : ""));
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            // Three seconds of looper time lets posted and delayed work, such as a timed start of
            // the next page, run before the next start is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A page that finished without starting another is still returned as the one shown.
            if (intent == null && shown.isFinishing()) {
                System.out.println(info.activityInfo.name + " finished");
            }
        }
        return shown;
    }

    /** Makes the account, logs it in on the login page, skips the first-home guide; returns the page reached. */
    private static Activity signIn(Activity welcome, String loginId) throws Exception {
        // The password is fixed and typed into the login page below, so both places must match.
        signin.Accounts.createAccount(loginId, "secret1");
        System.out.println("sign in: " + loginId);
        welcome.findViewById(com.aliyun.iot.ilop.startpage.R.id.btn_login_start).performClick();
        settle();
        // build, not follow: the login page waits for input, so exactly one page is built. The
        // started intent must be non-null and resolvable.
        Activity login = build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (login instanceof com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity) {
            // no country chosen yet: the user picks one first
            testsupport.Pages.chooseCountry((com.aliyun.iot.ilop.startpage.list.main.countryselect.CountryListActivity) login,
                    System.getProperty("country", "Germany"));
            settle();
            // After the choice, the login page is the next recorded start.
            login = build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        ((com.alibaba.sdk.android.openaccount.ui.widget.InputBox) login.findViewById(
                com.aliyun.iot.aep.sdk.login.oa.ui.R.id.login_id)).getEditText().setText(loginId);
        ((com.alibaba.sdk.android.openaccount.ui.widget.InputBox) login.findViewById(
                com.aliyun.iot.aep.sdk.login.oa.ui.R.id.password)).getEditText().setText("secret1");
        // Submitting the login, then settling, lets the account answer arrive before follow takes
        // the pages opened after it.
        login.findViewById(com.aliyun.iot.aep.sdk.login.oa.ui.R.id.next).performClick();
        settle();
        Activity page = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        // When the first-home guide opens, its skip view is clicked and follow continues from the
        // page it starts.
        if (page instanceof com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuideActivity) {
            ((com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuideActivity) page).mSkipTv.performClick();
            page = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        settle();
        return page;
    }

    private static Activity build(Intent started) throws Exception {
        System.out.println("page: " + started.getComponent());
        // Resolves the started intent to its activity class, since the intent may name the page by
        // route rather than by component.
        Class<? extends Activity> page = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(page, started).setup().get();
        settle();
        return activity;
    }

    /** Lets the sign-in and cloud stand-ins answer and the main looper run their answers. */
    private static void settle() throws Exception {
        // Five rounds because one answer can trigger another request: each round waits for both
        // SDKs to go idle and then runs 500 ms of main looper, so up to five chained
        // request-and-answer steps settle, 2.5 s of looper time in all.
        for (int i = 0; i < 5; i++) {
            com.alibaba.sdk.android.openaccount.OpenAccountSDK.awaitIdleForTests();
            com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient.awaitIdleForTests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void printTexts(View view) {
        // Any view that is not VISIBLE is skipped together with all its children, so only what is
        // on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print roughly top to bottom as the layout
            // declares them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
