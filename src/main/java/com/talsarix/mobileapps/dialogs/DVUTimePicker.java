/*
 * Wraps the library's material time picker so that it opens at a given or parsed time in 12-hour
 * mode, uses the app's accent colour and ignores touches outside the dialog. asModal wraps it
 * under a fixed tag, and the dialog can later be looked up by that tag.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.utils.DVUDateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DVUTimePicker extends TimePickerDialog
{
  public static final String DVU_TIME_PICKER_FRAGMENT = "DVU_TIME_PICKER_FRAGMENT";

  private static final String LOG_TAG = DVUTimePicker.class.getName();

  public static DVUTimePicker newInstance(OnTimeSetListener onTimeSetListener, String initialTime)
  {
    DVUTimePicker timePickerDialog = new DVUTimePicker();
    Calendar cal;

    try
    {
      // Any exception while parsing falls back to the current time.
      cal = DVUDateUtils.calendarFromTimeString(initialTime);
    }
    catch (Exception e)
    {
      Log.d(LOG_TAG, "Unable to parse initial time:" + initialTime);
      cal = GregorianCalendar.getInstance();
    }

    // The false argument selects 12-hour display rather than 24-hour.
    timePickerDialog.initialize(onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);

    return timePickerDialog;
  }

  public static DVUTimePicker newInstance(OnTimeSetListener onTimeSetListener, int hourOfDay, int minute)
  {
    DVUTimePicker timePickerDialog = new DVUTimePicker();
    timePickerDialog.initialize(onTimeSetListener, hourOfDay, minute, false);
    return timePickerDialog;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The accent colour matches the date picker's, so both steps of DVUDateTimePicker look the
    // same.
    this.setAccentColor(this.getResources().getColor(R.color.date_picker_color_accent));
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Only the touch-outside cancel is switched off; cancelling through back is left unchanged.
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  public DVUModalDialogFragment asModal()
  {
    return new DVUModalDialogFragment(this, DVUTimePicker.DVU_TIME_PICKER_FRAGMENT);
  }
}
