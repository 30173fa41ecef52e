/*
 * Tests ScanHelper through its static methods. It makes QR bitmaps and decodes one back to its
 * text, checks a white-on-black code pixel by pixel, and checks the intent the scan screen is
 * started with. Robolectric supplies the application context, the bitmaps and the activity that
 * records started intents.
 */
package scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elnoren.scan.hms.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanHelperTest {

    @Test
    public void aGeneratedCodeDecodesToItsContent() {
        // A size of 0 still gives a 700-pixel bitmap, and the spaces around " hello " are gone
        // after decoding, so the content is trimmed before it is encoded.
        Bitmap qr = ScanHelper.createQrBitmap(" hello ", 0, 1);
        assertEquals(700, qr.getWidth());
        assertEquals("hello", ScanHelper.decodeQrFromBitmap(RuntimeEnvironment.getApplication(), qr));
        // Content that is only whitespace gives null rather than a bitmap, even at a valid size.
        assertNull(ScanHelper.createQrBitmap(" ", 100, 1));
    }

    @Test
    public void aWhiteCodeOnBlackStaysWhite() {
        // 21 modules and a margin of 1 on 92 of the 100 pixels: the finder pattern's centre is at 22.
        Bitmap qr = ScanHelper.createQrBitmapWithLogo("a", 100, 1, Color.WHITE, Color.BLACK, null);
        assertEquals(Color.WHITE, qr.getPixel(22, 22));
        // Pixel (0,0) lies in the 4-pixel padding left over outside the one-module margin, so it
        // takes the background colour passed as the fifth argument.
        assertEquals(Color.BLACK, qr.getPixel(0, 0));
    }

    @Test
    public void theScanScreenIsStartedForAResult() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            ScanHelper.startScanActivity(controller.get(), 5);
            ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(5, started.requestCode);
            // No options were given, so the intent carries no options extra; the request code 5 is
            // passed through unchanged.
            assertFalse(started.intent.hasExtra(ScanHelper.OPTIONS_KEY));
        }
    }
}
