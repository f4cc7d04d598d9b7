/*
 * Robolectric tests for the dialogs and pickers the page opens through the activity. Each dialog
 * is answered through views looked up by id, and the outcome is checked by the javascript URL last
 * loaded. A fresh activity is started before each test and kept in a field the helpers share.
 * Pickers are found by fragment tag after idling. The date-time picker runs as a date picker
 * followed by a time picker, and their combined value is sent once.
 */
package com.talsarix.mobileapps;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.talsarix.mobileapps.activities.WebviewActivity;
import com.talsarix.mobileapps.dialogs.DVUDatePicker;
import com.talsarix.mobileapps.dialogs.DVUTimePicker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter.CalendarDay;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 and 7: the page's dialogs and pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * Fragment tags the date and time pickers are added under, used both to find each picker and
     * to prove it is gone.
     */
    private static final String DATE = DVUDatePicker.DVU_DATE_PICKER_FRAGMENT;
    private static final String TIME = DVUTimePicker.DVU_TIME_PICKER_FRAGMENT;
    private WebviewActivity a;

    @Before
    public void setUp() {
        a = start();
    }

    /**
     * Clicks a list row with a freshly built row view, the position doubling as the id.
     */
    private void pick(int row) {
        ListView list = dialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /**
     * Fills the input field, then presses the positive button.
     */
    private void type(String text) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(text);
        click(R.id.positive);
    }

    /**
     * Idles before the lookup so a picker just shown or dismissed is reflected; the result is null
     * when no fragment has the tag.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T frag(String tag) {
        idle();
        return (T) a.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Presses the picker's own OK button, then idles so the result reaches the page.
     */
    private void ok(Fragment picker) {
        picker.getView().findViewById(R.id.ok).performClick();
        idle();
    }

    private RadialPickerLayout clock() {
        return frag(TIME).getView().findViewById(R.id.time_picker);
    }

    private void day(int y, int m, int d) {
        CalendarDay day = ((DatePickerDialog) frag(DATE)).getSelectedDay();
        assertEquals(y + "-" + m + "-" + d, day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
    }

    /**
     * Expected script for a picker result: the callback gets the formatted value, and an input
     * event is triggered on what it returns.
     */
    private String sent(String value) {
        return "javascript:var input = cb(\"" + value + "\"); input.trigger('input');";
    }

    @Test
    public void buttonsRowsAndInputCallThePage() {
        // A button's callback is called with no arguments, followed by the trailing script; null
        // adds nothing.
        a.alertDialog("T", "M", "Yes", "yes", "No", "no", "post();");
        Dialog alert = dialog();
        click(R.id.negative);
        assertEquals("javascript:no();post();", lastUrl(a));
        assertFalse(alert.isShowing());
        a.alertDialog("T", "M", "Yes", "yes", "No", "no", null);
        click(R.id.positive);
        assertEquals("javascript:yes();", lastUrl(a));

        // With true the list sends the chosen row's text, and with false it sends the row index as
        // a string, so row 1 gives "b" or "1".
        a.listDialog("T", new String[] {"a", "b"}, "cb", true, null);
        idle();
        ListView rows = dialog().findViewById(R.id.list);
        assertEquals(2, rows.getChildCount());
        // Rows are laid out with a real width, not just created.
        assertTrue(rows.getChildAt(1).getWidth() > 0);
        pick(1);
        assertEquals("javascript:cb(\"b\");", lastUrl(a));
        assertFalse(dialog().isShowing());
        a.listDialog("T", new String[] {"a", "b"}, "cb", false, "p();");
        pick(1);
        assertEquals("javascript:cb(\"1\");p();", lastUrl(a));

        // Input matching the pattern is sent as a quoted string and the dialog closes.
        a.inputDialog("T", "M", "hint", "\\d+", "OK", "cb", null);
        type("12");
        assertEquals("javascript:cb(\"12\");", lastUrl(a));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void wrongInputStaysAndDialogsAreDismissed() {
        a.inputDialog("T", "M", "hint", "\\d+", "OK", "cb", null);
        String before = lastUrl(a);
        // Input failing the pattern shows a toast, keeps the dialog open and sends nothing.
        type("12a");
        assertEquals(a.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        assertEquals(before, lastUrl(a));
        assertTrue(dialog().isShowing());
        a.inputDialog("T", "M", "hint", null, "OK", "cb", null);
        // With no pattern any text is accepted. The typed a, quote, b, backslash arrives with the
        // quote and the backslash each escaped by a backslash.
        type("a\"b\\");
        assertEquals("javascript:cb(\"a\\\"b\\\\\");", lastUrl(a));

        a.alertDialog("T", "M", "Yes", "yes", null, null, null);
        Dialog first = dialog();
        // Opening a second dialog dismisses the first, and closeDialog dismisses the current one.
        a.alertDialog("T2", "M", "Yes", "yes", null, null, null);
        assertFalse(first.isShowing());
        assertTrue(dialog().isShowing());
        a.closeDialog();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void pickersOpenAtTheValueAndSendTheChoice() {
        // Dates arrive as month-day-year while picker months are zero-based, so 03-04-2021 opens
        // on 2021, month 2, day 4, and choosing month 11, day 25 of 2022 sends 12-25-2022.
        a.datePickerDialog("03-04-2021", "cb");
        day(2021, 2, 4);
        ((DatePickerDialog) frag(DATE)).onDayOfMonthSelected(2022, 11, 25);
        ok(frag(DATE));
        assertEquals(sent("12-25-2022"), lastUrl(a));
        // The picker is removed after OK.
        assertNull(frag(DATE));

        // Times are 12-hour with AM/PM but the clock is 24-hour: 02:30 PM opens at 14:30, and 9:05
        // is sent as 09:05 AM.
        a.timePickerDialog("02:30 PM", "cb");
        assertEquals(14, clock().getHours());
        assertEquals(30, clock().getMinutes());
        clock().setTime(9, 5);
        ok(frag(TIME));
        assertEquals(sent("09:05 AM"), lastUrl(a));

        // The date half opens first, and after its OK the time half opens at the parsed time. One
        // combined value is sent, with 23:59 becoming 11:59 PM.
        a.dateTimePickerDialog("03-04-2021 02:30 PM", "cb");
        day(2021, 2, 4);
        ((DatePickerDialog) frag(DATE)).onDayOfMonthSelected(2022, 0, 2);
        ok(frag(DATE));
        assertEquals(14, clock().getHours());
        clock().setTime(23, 59);
        ok(frag(TIME));
        assertEquals(sent("01-02-2022 11:59 PM"), lastUrl(a));
    }

    @Test
    public void unreadableValuesOpenTodayAndTheDateTimePickerClosesEitherHalf() {
        Calendar now = Calendar.getInstance();
        // A value in another layout, or a date-time value lacking its time, opens on today's date.
        a.datePickerDialog("2021/03/04", "cb");
        day(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        a.dateTimePickerDialog("03-04-2021", "cb");
        day(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // closeDialog removes whichever half is showing: the date half here, and the time half
        // below after the date half was accepted.
        a.closeDialog();
        assertNull(frag(DATE));

        a.dateTimePickerDialog("03-04-2021 02:30 PM", "cb");
        ok(frag(DATE));
        assertNotNull(frag(TIME));
        a.closeDialog();
        assertNull(frag(TIME));
        assertNull(frag(DATE));
    }
}
