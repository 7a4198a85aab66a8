// Stand-in for SuperNova Emoji (not served here): the emoji button toggles between the soft
// keyboard and a popup of emoji that are typed into the edit text at the cursor.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2E", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\uD83D\uDC83", "\uD83D\uDD7A", "\u2764\uFE0F", "\uD83C\uDF39", "\uD83C\uDFB6"};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Wires the emoji button: popup shown (keyboard hidden), or keyboard shown (popup closed). */
    public void ShowEmojIcon() {
        // Unlike the library, the button's icon is never swapped between keyboard and smiley.
        emojiButton.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                editText.requestFocus();
                imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showPopup();
            }
        });
    }

    private InputMethodManager imm() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showPopup() {
        if (popup == null) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(6);
            grid.setBackgroundColor(0xFFF5F5F5);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            // Only these 18 emoji are offered, with no category tabs, recents or backspace key as
            // in the library's popup.
            for (final String emoji : EMOJI) {
                TextView t = new TextView(context);
                t.setText(emoji);
                t.setTextSize(26);
                t.setPadding(pad, pad, pad, pad);
                t.setOnClickListener(v -> {
                    Editable text = editText.getText();
                    int start = Math.max(0, editText.getSelectionStart());
                    int end = Math.max(0, editText.getSelectionEnd());
                    if (text != null) text.replace(Math.min(start, end), Math.max(start, end), emoji);
                    else editText.setText(emoji);
                });
                grid.addView(t);
            }
            popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
            popup.setOutsideTouchable(true);
        }
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
