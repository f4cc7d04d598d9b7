/*
 * Chains a date picker and a time picker into one date-and-time choice behind the DVUModal
 * interface. Showing it opens the date picker, which writes the chosen date into a shared
 * Calendar. That step then opens a time picker set from the same Calendar. The chosen time
 * completes the Calendar, which goes to the listener as a Date. currentPicker keeps the tag of the
 * picker last shown, so dismissal finds the right fragment.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.util.Log;

import com.talsarix.mobileapps.interfaces.DVUModal;
import com.talsarix.mobileapps.utils.DVUDateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DVUDateTimePicker implements DVUModal, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
  private static final String LOG_TAG = DVUDateTimePicker.class.getName();

  public interface OnDateTimeSetListener
  {
    void onDateTimeSet(Date date);
  }

  private String currentPicker = null;
  private Calendar currentDate = null;
  /**
   * Kept because the time picker is opened later from a callback that receives no activity.
   */
  private Activity ownerActivity = null;
  private OnDateTimeSetListener dateListener = null;

  private DVUDateTimePicker(OnDateTimeSetListener dateListener, Calendar defaultDate)
  {
    this.dateListener = dateListener;
    this.currentDate = defaultDate;
  }

  public static DVUDateTimePicker newInstance(OnDateTimeSetListener onDateTimeSetListener, String initialDateTime)
  {
    Calendar cal;

    try
    {
      cal = DVUDateUtils.calendarFromDateTimeString(initialDateTime);
    }
    catch (Exception e)
    {
      Log.d(LOG_TAG, "Unable to parse initial date:" + initialDateTime);
      cal = GregorianCalendar.getInstance();
    }

    // A failed parse starts from the current date and time.
    return new DVUDateTimePicker(onDateTimeSetListener, cal);
  }

  @Override
  public void showDialogInActivity(Activity activity)
  {
    this.ownerActivity = activity;
    // The tag is recorded before showing, so a dismissal can find this picker.
    this.currentPicker = DVUDatePicker.DVU_DATE_PICKER_FRAGMENT;

    DVUDatePicker.newInstance(this, this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH), this.currentDate.get(Calendar.DAY_OF_MONTH))
        .asModal()
        .showDialogInActivity(this.ownerActivity);
  }

  @Override
  public void dissmissDialogInActivity(Activity activity)
  {
    // Looks up the picker last shown by its tag and dismisses it only if the fragment manager
    // still holds it.
    DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(this.currentPicker);

    if (picker != null)
    {
      picker.dismiss();
    }
  }

  @Override
  public void onDateSet(DatePickerDialog dialog, int year, int month, int day)
  {
    // set(year, month, day) keeps the hour and minute already stored, so the time picker opens at
    // the initial value's time.
    this.currentDate.set(year, month, day);
    this.currentPicker = DVUTimePicker.DVU_TIME_PICKER_FRAGMENT;

    DVUTimePicker.newInstance(this, this.currentDate.get(Calendar.HOUR_OF_DAY), this.currentDate.get(Calendar.MINUTE)).asModal().showDialogInActivity(this.ownerActivity);
  }

  @Override
  public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute)
  {
    this.currentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
    this.currentDate.set(Calendar.MINUTE, minute);
    // Seconds and milliseconds are zeroed, so picking 14:05 gives exactly 14:05:00.000.
    this.currentDate.set(Calendar.SECOND, 0);
    this.currentDate.set(Calendar.MILLISECOND, 0);

    // getTime returns a new Date, so later changes to the shared Calendar do not alter the value
    // the listener received.
    this.dateListener.onDateTimeSet(this.currentDate.getTime());
  }
}
