/*
 * Runs the real scanner page end to end. The add page's scan request starts ScanActivity, and a QR
 * picture encoded with ZXing is written to the app's cache directory. The album button's pick
 * request is then answered with that file's URI. Once the scanner finishes, its result code and
 * intent are forwarded to the add page by hand, which then opens the product search. NATIVE
 * graphics mode gives the decoded bitmap real pixels.
 */
package com.aliyun.iot.ilop.module.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Finds.until;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aliyun.iot.ilop.module.find.DeviceNearActivity;
import com.aliyun.iot.ilop.page.device.add.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import testsupport.Finds;
import testsupport.HomePages;

/** The scanner page (page/scan) decodes a QR code picture from the album and hands its text back to the caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPageTest {

    @Before
    public void setUp() {
        Finds.pauseFrames();
        // The scanner's beep is a sound resource: Robolectric's media player is told it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        Finds.reset();
    }

    @Test
    public void aCodePickedFromTheAlbumIsDecodedAndItsProductSearchOpens() throws Exception {
        DeviceNearActivity page = QrScanTest.addPage();
        Intent scan = QrScanTest.tapScan(page);
        // HomePages.start launches the scan intent that the add page started, which yields the
        // scanner activity.
        ScanActivity scanner = (ScanActivity) HomePages.start(scan);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        // The same URL as in QrScanTest is encoded into a 240 by 240 module matrix, so the search
        // assertions at the end match.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.invalid/add?pk=a1BleLock&dn=lock-9", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A set module becomes black (0) and a clear one white (0xFFFFFF), which gives the
                // decoder full contrast.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);

        scanner.findViewById(R.id.scan_album).performClick();
        // The album click starts a picker, and getNextStartedActivity takes that request so it can
        // be answered with the PNG's file URI.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // Decoding finishes the scanner asynchronously, so the test waits for isFinishing before
        // reading its result.
        until(scanner::isFinishing);
        assertEquals("https://example.invalid/add?pk=a1BleLock&dn=lock-9", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        // Robolectric does not link the two activities, so the scanner's result is passed to the
        // add page against the original scan intent.
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent[] search = new Intent[1];
        until(() -> (search[0] = Finds.next()) != null);
        assertEquals("https://com.aliyun.iot.ilop/page/deviceSearch", search[0].getDataString());
        assertEquals("a1BleLock", search[0].getStringExtra("productKey"));
    }
}
