// Stand-in for SpinnerDatePicker (not served here): a dialog around a spinner DatePicker whose
// OK button reports the chosen date to the OnDateSetListener.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker picker;
    private final OnDateSetListener callback;
    private final boolean showTitle;

    DatePickerDialog(Context context, Context pickerContext, OnDateSetListener callback, boolean showTitle,
                     boolean showDaySpinner, Calendar defaultDate, Calendar maxDate) {
        super(context);
        this.callback = callback;
        this.showTitle = showTitle;
        picker = new DatePicker(pickerContext);
        if (maxDate != null) picker.setMaxDate(maxDate.getTimeInMillis());
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH), (view, y, m, d) -> updateTitle(y, m, d));
        if (!showDaySpinner) {
            int id = context.getResources().getIdentifier("day", "id", "android");
            View day = id == 0 ? null : picker.findViewById(id);
            if (day != null) day.setVisibility(View.GONE);
        }
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        updateTitle(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    private void updateTitle(int year, int month, int day) {
        if (!showTitle) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime()));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            picker.clearFocus();
            callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }
}
