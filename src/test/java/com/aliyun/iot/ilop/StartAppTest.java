/*
 * Runs the start command with standard output captured, then checks that the text names the splash
 * activity and the loginWelcome route and that a PNG of the screen reached was written under
 * target.
 */
package com.aliyun.iot.ilop;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIns;

/** The start command reaches a page, prints it and writes its PNG. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @After
    public void tearDown() {
        StandIns.reset();
    }

    @Test
    public void startPrintsTheScreenReachedAndSavesIt() throws Exception {
        // The PNG is deleted first, so the existence check at the end can pass only if this run
        // wrote it.
        File png = new File("target/start-screen.png");
        png.delete();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The finally block restores the original stream even when start throws, so later tests
        // still print to the console.
        try {
            new StartApp().start();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("page: com.aliyun.iot.ilop.StartActivity"));
        assertTrue(printed.toString(), printed.toString().contains("https://com.aliyun.iot.ilop/page/loginWelcome"));
        assertTrue(png.exists());
    }
}
