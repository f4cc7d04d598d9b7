/*
 * Tests static helpers from DVUDateUtils, BitmapUtils, WebUtils, FileUtils and Typefaces. Native
 * graphics mode makes bitmaps hold real pixels, so crops and PNG round trips can be checked colour
 * by colour. Dates use twelve-hour "hh:mm AM" times and "MM-dd-yyyy" dates with zero-based months
 * in and out.
 */
package com.talsarix.mobileapps.utils;

import static com.talsarix.mobileapps.utils.BitmapUtils.*;
import static com.talsarix.mobileapps.utils.DVUDateUtils.*;
import static com.talsarix.mobileapps.utils.WebUtils.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 17: the date, bitmap, cookie, file and font utilities.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void datesUseTheTwelveHourClockAndZeroBasedMonths() throws Exception {
        // Hour 0 becomes 12 AM, hour 12 becomes 12 PM and hour 13 becomes 01 PM, all zero-padded
        // to two digits.
        assertEquals("12:00 AM", timeStringFromHourMinute(0, 0));
        assertEquals("12:05 PM", timeStringFromHourMinute(12, 5));
        assertEquals("01:05 PM", timeStringFromHourMinute(13, 5));
        // Month 0 is January, shown as "01".
        assertEquals("01-05-2024", dateStringFromYearMonthDay(2024, 0, 5));
        // 2024 is a leap year, so 29 February parses; 12:59 AM gives hour of day 0, and February
        // is month index 1.
        var c = calendarFromDateTimeString("02-29-2024 12:59 AM");
        assertEquals(List.of(2024, 1, 29, 0, 59),
                List.of(c.get(YEAR), c.get(MONTH), c.get(DAY_OF_MONTH), c.get(HOUR_OF_DAY), c.get(MINUTE)));
        assertEquals("02-29-2024 12:59 AM", dateToDateTimeString(c.getTime()));
        c = calendarFromTimeString("01:05 PM");
        // A time alone leaves the date at 1970, and 1 PM gives hour of day 13.
        assertEquals(List.of(1970, 13, 5), List.of(c.get(YEAR), c.get(HOUR_OF_DAY), c.get(MINUTE)));
        // Slashes, or a date missing its time, throw ParseException instead of giving null.
        assertThrows(ParseException.class, () -> calendarFromDateString("01/05/2024"));
        assertThrows(ParseException.class, () -> calendarFromDateTimeString("01-05-2024"));
    }

    @Test
    public void bitmapsScaleCropToTheCentreAndEncode() {
        // The shorter side becomes 200 and the ratio is kept: 300x700 scales by 2/3, and 700 × 2/3
        // = 466.67 becomes 466, so the result is truncated.
        size(200, 400, scaleSmallestDimension(centred(400, 800), 200));
        size(200, 466, scaleSmallestDimension(centred(300, 700), 200));
        size(400, 200, scaleSmallestDimension(centred(800, 400), 200));
        // For 4x12 the green square covers rows 4 to 7 and for 12x4 columns 4 to 7, so green in
        // opposite corners means the crop is taken from the centre.
        for (Bitmap b : new Bitmap[] {centred(4, 12), centred(12, 4)}) {
            var sq = cropToSquare(b);
            size(4, 4, sq);
            assertEquals(Color.GREEN, sq.getPixel(0, 0));
            assertEquals(Color.GREEN, sq.getPixel(3, 3));
        }
        // PNG is lossless, so (0,0) stays red, outside the square, and (6,2) green, inside it.
        byte[] png = getBitmapBytes(centred(12, 4), Bitmap.CompressFormat.PNG, 100);
        var back = BitmapFactory.decodeByteArray(png, 0, png.length);
        size(12, 4, back);
        assertEquals(Color.RED, back.getPixel(0, 0));
        assertEquals(Color.GREEN, back.getPixel(6, 2));
    }

    /** Red, with a green centred square. */
    private static Bitmap centred(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The square's side is the shorter edge, offset by half the difference: for 12x4, columns
        // 4 to 7 and rows 0 to 3.
        int s = Math.min(w, h);
        for (int x = (w - s) / 2; x < (w + s) / 2; x++) {
            for (int y = (h - s) / 2; y < (h + s) / 2; y++) {
                b.setPixel(x, y, Color.GREEN);
            }
        }
        return b;
    }

    private static void size(int w, int h, Bitmap b) {
        // Comparing "WxH" strings makes a failure show both dimensions at once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void cookiesMatchTheWholeKeyAndDecodeTheirJson() {
        String url = "https://chamberlain.example.org";
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie(url, "idx=7");
        // The JSON is percent-encoded so its quotes, braces and space survive as a cookie value.
        cm.setCookie(url, "jar=" + Uri.encode("{\"user\":\"ann b\"}"));
        cm.setCookie(url, "tok=a=b=");
        cm.setCookie(url, "e=");
        // With a field name, the cookie's value is decoded and read as JSON; a missing field, or a
        // value that is not JSON, gives null.
        assertEquals("ann b", getCookie(ctx, url, "jar", "user"));
        assertNull(getCookie(ctx, url, "jar", "role"));
        assertNull(getCookie(ctx, url, "idx", "user"));
        assertEquals("7", getCookie(ctx, url, "idx"));
        // "id" is a prefix of "idx" but matches nothing, so names must match whole.
        assertNull(getCookie(ctx, url, "id"));
        // Only the first '=' separates name from value.
        assertEquals("a=b=", getCookie(ctx, url, "tok"));
        assertEquals("", getCookie(ctx, url, "e"));
        // Cookies set for one host are not returned for another.
        assertNull(getCookie(ctx, "https://other.example.org", "jar"));
        // '+' decodes to a space, and a malformed escape gives null rather than throwing.
        assertEquals("a b", decodeURL("a+b"));
        assertNull(decodeURL("%"));
        // Only a JSON object is accepted; an array or null gives null.
        assertNull(getJSON("[1]"));
        assertNull(getJSON(null));
    }

    @Test
    public void filesAreClearedAndCameraFilesMadeInPictures() throws Exception {
        File data = ctx.getFilesDir().getParentFile();
        File sub = new File(ctx.getFilesDir(), "a/b");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "c.txt").toPath(), new byte[] {1});
        Files.write(new File(ctx.getCacheDir(), "d.txt").toPath(), new byte[] {1});
        // files, a, b, c.txt, cache and d.txt account for the returned 6, and the data folder ends
        // empty.
        assertEquals(6, FileUtils.clearDataFolder(ctx));
        assertEquals(0, data.list().length);

        File pic = FileUtils.createTemporaryImageFile();
        // The file exists and is named JPEG_, eight digits, _, six digits, _, a suffix, then .jpg,
        // inside the public Pictures directory.
        assertTrue(pic.isFile() && pic.getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pic.getParentFile());
    }

    @Test
    public void fontsComeFromTheAssetsAndAMissingOneIsNullEachTime() {
        Typefaces t = new Typefaces(ctx);
        assertNotNull(t.getBodyFont());
        assertNotNull(t.getHeaderFont());
        // Menu text shares the body typeface and buttons the header typeface, while body and
        // header differ.
        assertSame(t.getBodyFont(), t.getMenuFont());
        assertSame(t.getHeaderFont(), t.getButtonFont());
        assertNotSame(t.getBodyFont(), t.getHeaderFont());
        assertNull(Typefaces.get("fonts/none.ttf", ctx));
        // Asked again, a missing font is still null.
        assertNull(Typefaces.get("fonts/none.ttf", ctx));
    }
}
