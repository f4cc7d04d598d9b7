/*
 * Adapts a DialogFragment to DVUModal by showing it through the activity's fragment manager under
 * a tag and later dismissing whatever fragment holds that tag.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.DialogFragment;

import com.talsarix.mobileapps.interfaces.DVUModal;

public class DVUModalDialogFragment implements DVUModal
{
  private DialogFragment fragment = null;
  private String tag = null;

  public DVUModalDialogFragment(DialogFragment fragment, String tag)
  {
    this.fragment = fragment;
    this.tag = tag;
  }

  @Override
  public void showDialogInActivity(Activity activity)
  {
    this.fragment.show(activity.getFragmentManager(), this.tag);
    // The reference is dropped after showing, so each wrapper shows only once; dismissal depends
    // on the tag alone.
    this.fragment = null;
  }

  @Override
  public void dissmissDialogInActivity(Activity activity)
  {
    DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(this.tag);

    if (fragment != null)
    {
      fragment.dismiss();
    }
  }
}
