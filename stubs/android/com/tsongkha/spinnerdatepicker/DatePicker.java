// Stand-in for SpinnerDatePicker (not served here): the platform date picker in spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        // Widget.DatePicker is the framework's spinner-mode style.
        super(context, attrs, 0, android.R.style.Widget_DatePicker);
        setCalendarViewShown(false);
        setSpinnersShown(true);
    }
}
