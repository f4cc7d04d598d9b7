/*
 * Builds a themed alert dialog from optional parts set through chained setters: title, message,
 * text input, choice list, and positive and negative buttons. The setters only store values.
 * onCreate reads them once when the dialog is first shown, hides every view whose part was not
 * set, and applies fonts from the activity's Typefaces. Values set after that first show do not
 * reach the views. The DVUModal methods just call show and dismiss.
 */
package com.talsarix.mobileapps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.activities.DVUActivity;
import com.talsarix.mobileapps.interfaces.DVUModal;
import com.talsarix.mobileapps.utils.Typefaces;

public class DVUAlertDialog extends Dialog implements DVUModal
{
  private String title        = null;
  private String message      = null;
  private String inputHint    = null;
  private String[] choices    = null;
  private String pMessage     = null;
  private String nMessage     = null;
  private AdapterView.OnItemClickListener cCallBack = null;
  private View.OnClickListener pCallback = null;
  private View.OnClickListener nCallback = null;
  private Typefaces typefaces = null;

  /**
   * The typefaces are read once from the DVUActivity, so every view in the dialog uses that one
   * font set.
   */
  public DVUAlertDialog(DVUActivity context)
  {
    super(context, R.style.DialogTheme_School);
    this.typefaces = context.getTypefaces();
  }

  public DVUAlertDialog setTitle(String text)
  {
    this.title =  text;
    return this;
  }

  public DVUAlertDialog setMessage(String text)
  {
    this.message = text;
    return this;
  }

  public DVUAlertDialog setInput(String hint)
  {
    this.inputHint = hint;
    return this;
  }

  public DVUAlertDialog setPositive(String title, View.OnClickListener callback)
  {
    this.pMessage = title;
    this.pCallback = callback;
    return this;
  }

  public DVUAlertDialog setNegative(String title, View.OnClickListener callback)
  {
    this.nMessage = title;
    this.nCallback = callback;
    return this;
  }

  public DVUAlertDialog setList(String[] choices, AdapterView.OnItemClickListener callback)
  {
    this.choices = choices;
    this.cCallBack = callback;
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // requestWindowFeature has to come before setContentView, because the framework throws if a
    // feature is requested after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.alert_dialog);

    // The dialog can only be dismissed when it shows an input field or a list.
    boolean dismissable = false;

    TextView titleObj = findViewById(R.id.title);

    if (this.title != null)
    {
      titleObj.setText(this.title);
      titleObj.setTypeface(this.typefaces.getHeaderFont());
    }
    else
    {
      titleObj.setVisibility(View.GONE);
    }

    TextView messageObj = findViewById(R.id.message);

    if (this.message != null)
    {
      messageObj.setText(this.message);
      messageObj.setTypeface(this.typefaces.getBodyFont());
    }
    else
    {
      messageObj.setVisibility(View.GONE);
    }

    // The input field is shown only when a hint is provided.
    EditText inputObj = findViewById(R.id.editText);

    if (this.inputHint != null)
    {
      inputObj.setTypeface(this.typefaces.getBodyFont());
      inputObj.setHint(this.inputHint);
      dismissable = true;
    }
    else
    {
      inputObj.setVisibility(View.GONE);
    }

    // With neither a message nor an input, the body scroll view is hidden as well.
    if (this.message == null && this.inputHint == null)
    {
      findViewById(R.id.bodyScroll).setVisibility(View.GONE);
    }

    ListView listObj = findViewById(R.id.list);

    // A list needs both choices and a click listener; if either is missing, the list stays hidden.
    if (this.choices != null && this.cCallBack != null)
    {
      listObj.setAdapter(new ArrayAdapter<String>(this.getContext(), R.layout.list_item, choices)
      {
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
          TextView itemObj = (TextView) super.getView(position, convertView, parent);
          itemObj.setTypeface(typefaces.getBodyFont());
          // Each row's tag holds its choice string, so the item click listener can read the chosen
          // text from the clicked view.
          itemObj.setTag(this.getItem(position));
          return itemObj;
        }
      });

      listObj.setOnItemClickListener(this.cCallBack);
      dismissable = true;
    }
    else
    {
      listObj.setVisibility(View.GONE);
    }

    Button pObj = findViewById(R.id.positive);

    // A button appears only when it has both a label and a callback, and clicking it runs only
    // that callback, so closing the dialog is up to the callback.
    if (this.pMessage != null && this.pCallback != null)
    {
      pObj.setText(this.pMessage);
      pObj.setOnClickListener(this.pCallback);
      pObj.setTypeface(this.typefaces.getButtonFont());
    }
    else
    {
      pObj.setVisibility(View.GONE);
    }

    Button nObj = findViewById(R.id.negative);

    if (this.nMessage != null && this.nCallback != null)
    {
      nObj.setText(this.nMessage);
      nObj.setOnClickListener(this.nCallback);
      nObj.setTypeface(this.typefaces.getButtonFont());
    }
    else
    {
      nObj.setVisibility(View.GONE);
    }

    // When no button label was set, the button group's width is changed to wrap its content.
    if (this.pMessage == null && this.nMessage == null)
    {
      LinearLayout grpObj = findViewById(R.id.buttonGroup);
      ViewGroup.LayoutParams params = grpObj.getLayoutParams();
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // Without an input or a list, neither the back button nor a touch outside closes the dialog,
    // so a button callback has to dismiss it.
    this.setCanceledOnTouchOutside(dismissable);
    this.setCancelable(dismissable);
  }

  @Override
  public void showDialogInActivity(Activity activity)
  {
    // Shows the dialog on the activity given to the constructor.
    this.show();
  }

  @Override
  public void dissmissDialogInActivity(Activity activity)
  {
    this.dismiss();
  }
}
