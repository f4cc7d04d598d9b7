/*
 * Tests the two modal wrappers against a bare Robolectric activity. DVUModalDialog shows and
 * dismisses the Dialog it wraps and does nothing when that dialog is null. DVUModalDialogFragment
 * adds its fragment under a tag, and dismissal goes by that tag, removing whatever fragment the
 * manager holds under it, not the wrapped instance.
 */
package com.talsarix.mobileapps.dialogs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 17: the modal wrappers of a dialog and of a dialog fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dialogModalShowsAndDismissesItsDialogAndNullDoesNothing() {
        // A null dialog must neither throw on show or dismiss nor put any dialog on screen.
        new DVUModalDialog(null).showDialogInActivity(activity);
        new DVUModalDialog(null).dissmissDialogInActivity(activity);
        assertNull(ShadowDialog.getLatestDialog());

        var d = new Dialog(activity);
        DVUModalDialog modal = new DVUModalDialog(d);
        modal.showDialogInActivity(activity);
        assertTrue(d.isShowing());
        modal.dissmissDialogInActivity(activity);
        assertFalse(d.isShowing());
    }

    @Test
    public void fragmentModalShowsUnderItsTagAndDismissesWhoeverHoldsIt() {
        var fm = activity.getFragmentManager();
        var f = new DialogFragment();
        new DVUModalDialogFragment(f, "t").showDialogInActivity(activity);
        // Fragment transactions are queued, so without running them here findFragmentByTag would
        // not yet see f.
        fm.executePendingTransactions();
        assertSame(f, fm.findFragmentByTag("t"));
        var d = f.getDialog();
        assertTrue(d.isShowing());

        // A null fragment under an unknown tag leaves the fragment under "t" in place.
        new DVUModalDialogFragment(null, "u").dissmissDialogInActivity(activity);
        fm.executePendingTransactions();
        assertSame(f, fm.findFragmentByTag("t"));

        // A different, never-shown fragment under tag "t" still dismisses f, which proves the
        // lookup is by tag; f's dialog is hidden with it.
        new DVUModalDialogFragment(new DialogFragment(), "t").dissmissDialogInActivity(activity);
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("t"));
        assertFalse(d.isShowing());
    }
}
