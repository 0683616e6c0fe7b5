/*
 * Lets the user choose a start and end date for the query screen named by the "screenId" intent
 * extra. The two text fields are read-only and show dates as yyyyMMdd. They are filled from
 * TradeHelper, and the year, month and day fields are parsed from them. Buttons open the date
 * pickers for dialog ids 0 and 1, which edit those fields through listener objects.
 * onPrepareDialog re-seeds the pickers each time they open. The query button hands this activity
 * to DateQueryListener, and the last created activity is published through getInstance().
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;

import java.util.Calendar;

public class DateActivity extends Activity
{
  /**
   * Set in onCreate; null until the first activity is created.
   */
  private static DateActivity instance;
  EditText endDateEdit;
  private Button endDateButton;
  /**
   * Month fields are zero-based, as in Calendar, while days are day-of-month values.
   */
  int endDay;
  int endMonth;
  /**
   * Built while the fields are initialised, before onCreate runs, each listener holding this
   * activity.
   */
  private DatePickerDialog.OnDateSetListener endDateListener = new DateSetListener2(this);
  int endYear;
  private Button queryButton;
  int screenId;
  EditText startDateEdit;
  int startDay;
  int startMonth;
  private DatePickerDialog.OnDateSetListener startDateListener = new DateSetListener(this);
  private Button startDateButton;
  protected TextView titleView;
  int startYear;

  public static DateActivity getInstance()
  {
    return instance;
  }

  /**
   * Pads single digits, so 7 becomes "07", while values of 10 or more, such as a four-digit year,
   * pass through unchanged.
   */
  private static String padTwoDigits(int value) {
    return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
  }

  final void updateStartDateText() {
    // The month is shifted back to 1-12, so index 2 with day 5 renders as "...0305".
    this.startDateEdit.setText(padTwoDigits(this.startYear) + padTwoDigits(this.startMonth + 1) + padTwoDigits(this.startDay));
  }

  final void updateEndDateText() {
    this.endDateEdit.setText(padTwoDigits(this.endYear) + padTwoDigits(this.endMonth + 1) + padTwoDigits(this.endDay));
  }

  public void updateTitle() {
    String str = null;

    // Ids not listed here leave the title text as the layout set it.
    switch (this.screenId) {
    case 3055:
      str = "历史委托查询";
      break;
    case 3088:
      str = "资金流水查询";
      break;
    case 3070:
      str = "基金历史查询";
      break;
    case 3091:
      str = "对账单查询";
      break;
    case 3068:
      str = "成交查询";
      break;
    case 3087:
      str = "委托历史查询";
      break;
    case 3069:
      str = "新股配号查询";
    }
    if (str != null)
      this.titleView.setText(str);
  }

  public void showDateRangeError(int errorType)
  {
    // Type 0 means both dates are missing and type 1 means one is incomplete; any other value
    // reports a start later than the end.
    if (errorType == 0) {
      Toast toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else if (errorType == 1) {
      Toast toast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      Toast toast = Toast.makeText(this, "　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    // The custom title must be requested before setContentView, and setFeatureInt below supplies
    // its layout.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(ResourceIds.LayoutIds.dateLayout);

    Intent intent = getIntent();
    // getExtras() must not be null here; a missing "screenId" reads as 0, which matches no title.
    this.screenId = intent.getExtras().getInt("screenId");

    this.startDateEdit = ((EditText)findViewById(ResourceIds.StringIds.startDateEdit));
    this.endDateEdit = ((EditText)findViewById(ResourceIds.StringIds.endDateEdit));

    // Disabled and unfocusable, so the dates change only through the pickers.
    this.startDateEdit.setEnabled(false);
    this.endDateEdit.setEnabled(false);

    this.startDateEdit.setFocusable(false);
    this.endDateEdit.setFocusable(false);

    this.startDateEdit.setTextColor(Color.WHITE);
    this.endDateEdit.setTextColor(Color.WHITE);

    this.startDateEdit.setText(TradeHelper.getDateMinus30());
    System.out.println("begin " + TradeHelper.getDateMinus30());

    this.endDateEdit.setText(TradeHelper.getToday());

    this.startDateButton = ((Button)findViewById(ResourceIds.StringIds.startDateButton));
    this.startDateButton.setOnClickListener(new DateClickListener(this));

    this.endDateButton = ((Button)findViewById(ResourceIds.StringIds.endDateButton));
    this.endDateButton.setOnClickListener(new DateDialogListener(this));

    // 开始日期文本格式为yyyyMMdd
    this.startYear = Integer.valueOf(this.startDateEdit.getText().toString().substring(0, 4)).intValue();
    // Subtracts 1 to store Calendar's zero-based month; the text must hold at least eight digits
    // or substring throws.
    this.startMonth = (Integer.valueOf(this.startDateEdit.getText().toString().substring(4, 6)).intValue() - 1);
    this.startDay = Integer.valueOf(this.startDateEdit.getText().toString().substring(6, 8)).intValue();

    Calendar calendar = Calendar.getInstance();
    // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, taken from the current clock rather than
    // parsed from the end text.
    this.endYear = calendar.get(1);
    this.endMonth = calendar.get(2);
    this.endDay = calendar.get(5);

    this.queryButton = ((Button)findViewById(ResourceIds.StringIds.queryButton));
    this.queryButton.setOnClickListener(new DateQueryListener(this));
    this.queryButton.setFocusable(true);

    // Feature 7 is FEATURE_CUSTOM_TITLE, and titleText can only be found after the title layout is
    // installed here.
    getWindow().setFeatureInt(7, ResourceIds.LayoutIds.titleLayout);
    this.titleView = ((TextView)findViewById(ResourceIds.StringIds.titleText));
    this.titleView.setTextColor(Color.WHITE);
    updateTitle();
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    DatePickerDialog dialog = null;

    // Ids other than 0 and 1 return null.
    switch (id) {
    case 0:
      dialog = new DatePickerDialog(this, this.startDateListener, this.startYear, this.startMonth, this.startDay);

      dialog.setTitle("请选择开始日期");
      break;
    case 1:
      dialog = new DatePickerDialog(this, this.endDateListener, this.endYear, this.endMonth, this.endDay);

      dialog.setTitle("请选择结束日期");
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    // onCreateDialog builds each picker once per id, so this resets it to the current fields each
    // time it is shown again.
    switch (id) {
    case 0:
      ((DatePickerDialog)dialog).updateDate(this.startYear, this.startMonth, this.startDay);
      break;
    case 1:
      ((DatePickerDialog)dialog).updateDate(this.endYear, this.endMonth, this.endDay);
    }
  }
}
