/*
 * Adapts a plain Dialog to DVUModal: both methods ignore the activity and do nothing if a null
 * dialog was passed in.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.talsarix.mobileapps.interfaces.DVUModal;

public class DVUModalDialog implements DVUModal
{
  private Dialog dialog = null;

  public DVUModalDialog(Dialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void showDialogInActivity(Activity activity)
  {
    if (this.dialog != null)
    {
      this.dialog.show();
    }
  }

  @Override
  public void dissmissDialogInActivity(Activity activity)
  {
    if (this.dialog != null)
    {
      this.dialog.dismiss();
    }
  }
}
