/*
 * Wraps the library's material date picker so that it opens at a given or parsed date, uses the
 * app's accent colour and ignores touches outside the dialog. asModal wraps it in
 * DVUModalDialogFragment under a fixed tag, and the dialog can later be found and dismissed by
 * that tag.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.utils.DVUDateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DVUDatePicker extends DatePickerDialog
{
  public static final String DVU_DATE_PICKER_FRAGMENT = "DVU_DATE_PICKER_FRAGMENT";

  private static final String LOG_TAG = DVUDatePicker.class.getName();

  public static DVUDatePicker newInstance(OnDateSetListener onDateSetListener, String initialDate)
  {
    DVUDatePicker datePickerDialog = new DVUDatePicker();
    Calendar cal;

    try
    {
      // Any exception while parsing, not only a format error, falls back to the current date.
      cal = DVUDateUtils.calendarFromDateString(initialDate);
    }
    catch (Exception e)
    {
      Log.d(LOG_TAG, "Unable to parse initial date:" + initialDate);
      cal = GregorianCalendar.getInstance();
    }

    // The Calendar month is zero-based and is passed on unchanged.
    datePickerDialog.initialize(onDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

    return datePickerDialog;
  }

  public static DVUDatePicker newInstance(OnDateSetListener onDateSetListener, int year, int monthOfYear, int dayOfMonth)
  {
    DVUDatePicker datePickerDialog = new DVUDatePicker();
    datePickerDialog.initialize(onDateSetListener, year, monthOfYear, dayOfMonth);
    return datePickerDialog;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The accent colour is set on attach, when the fragment can reach resources through its
    // activity.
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

  /**
   * Each call creates a new wrapper, and that wrapper can show the picker once.
   */
  public DVUModalDialogFragment asModal()
  {
    return new DVUModalDialogFragment(this, DVUDatePicker.DVU_DATE_PICKER_FRAGMENT);
  }
}
