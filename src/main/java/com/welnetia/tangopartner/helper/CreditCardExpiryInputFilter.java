package com.welnetia.tangopartner.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user type a card expiry one character at a time as MM/YY, rejecting impossible months
 * and years before the current year by returning an empty string.
 */
public class CreditCardExpiryInputFilter implements InputFilter {

    // Holds the current year in two digit format, e.g. 13 if year is 2013
    private final String currentYearLastTwoDigits;

    /**
     * The year is taken once, so a filter kept alive across New Year keeps the old year.
     */
    public CreditCardExpiryInputFilter() {
        // Get the last two digits of the current year
        this.currentYearLastTwoDigits =
                new SimpleDateFormat("yy", Locale.US).format(new Date());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //Checks if field if full now
        if ((dest!=null) & (dest.toString().length() == 5)){
            // Five characters is the full MM/YY form, so any further insert is refused.
            return "";
        }
        // Rejects input of more than one character at a time
        if (source.length() > 1) {
            // Refusing multi-character input means pasted text never reaches the per-position
            // checks below.
            return "";
        }
        //Checks if the start is not equal to destination length
        // In case if view length is empty and start the text by pasting
        if ((dest.length() > 0) & (dstart != dest.length())) {
            // Only appending at the end is allowed, because every check below depends on the
            // character's position.
            return "";
        }
        // Case: deletions pass through unchanged
        if (source.length() == 0)
            return source;


        // Case 1: to block entering month greater than 12 e.g. 13/
        char sourceChar = source.charAt(0);
        // A month cannot start with 2 through 9.
        if (dstart == 0 && sourceChar > '1')
            return "";
        // Case 2: to block entering month equals to zero
        else if (dstart == 1) {
            // With one character typed, this is the first digit of the month.
            char destChar = dest.charAt(0);

            // Blocks month 00.
            if ((destChar == '0') && (sourceChar == '0')) {
                return "";
            } else if ((destChar == '1') && (sourceChar > '2')) {
                return "";
            }
        }

        //Case 3: Years entry which doesn't start with current year

        if (dstart == 2) {

            // Compares only the first year digit here; for 2013 that is '1', so years starting
            // with 0 are refused.
            if (sourceChar < currentYearLastTwoDigits.charAt(0)) {
                return "";
            }

            //Append / after month
            return "/".concat(source.toString());
        } else if (dstart == 4) {

            // Checks that inserted year is not less than current year
                if ((dest.charAt(dest.length()-1)+source.toString()).compareTo(currentYearLastTwoDigits) < 0 ){

                // Joins the typed year digit with the new one, e.g. "1" and "2" give "12", and
                // refuses it if it sorts before the current two-digit year.
                return "";
            }
        }

        // Positions 3 and 4 pass through once their checks allow them.
        return source;

    }
}
