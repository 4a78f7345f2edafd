/*
 * Shows a dialog with a title and an experience line of the form "exp/allExp", where only the
 * current value is drawn in red and the grade line is hidden. bind writes to views that onCreate
 * looks up, so it must be called after onCreate has run, which happens when the dialog is first
 * shown.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

public class SignDialog extends Dialog {

    private TextView titleView;
    private TextView gradeView;
    private TextView expView;

    public SignDialog(Context context) {
        // The dialog takes its window look from the R.style.CustomDialog theme.
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        titleView = (TextView) findViewById(R.id.TextView_Title);
        gradeView = (TextView) findViewById(R.id.TextView_Grade);
        expView = (TextView) findViewById(R.id.TextView_Exp);
    }

    public void bind(int titleResId, int exp, int allExp) {
        titleView.setText(titleResId);
        gradeView.setVisibility(View.GONE);
        setExp(exp, allExp);
    }

    private void setExp(int exp, int allExp) {
        String text = String.format("经验值：%d/%d", exp, allExp);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan expSpan = new ForegroundColorSpan(Color.RED);
        // The prefix has no digits, so the first match is always the exp number. For example,
        // exp=30 and allExp=300 give "经验值：30/300". Here indexOf("30") is 4, so the red span covers
        // indices 4 to 6 and "/300" stays uncoloured.
        int colorIndex = text.indexOf("" + exp);
        spannableString.setSpan(expSpan, colorIndex, colorIndex + String.valueOf(exp).length(), 0);
        expView.setText(spannableString);
    }
}
