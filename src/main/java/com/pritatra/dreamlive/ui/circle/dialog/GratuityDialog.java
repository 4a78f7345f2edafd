/*
 * Bottom-sheet amount picker. Six preset tabs act as a single-choice group that may also be left
 * empty, with a free-text field as the fallback. The caller passes the remaining-credit text and
 * whether to hide the free-text row, then sets a GratuityListener. When the pay button is tapped,
 * the caller reads the choice through getSelectedAmount. Unlike the other sheets here, taps never
 * dismiss this dialog, so closing it is up to the caller.
 */
package com.pritatra.dreamlive.ui.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.ScreenConfig;
import com.pritatra.dreamlive.widget.TabRadioTextView;

public class GratuityDialog extends Dialog implements View.OnClickListener {

    private LinearLayout rootLayout;
    /**
     * Array order follows the layout ids from smallest to largest. Each view's index is also
     * stored as its tag for onClick.
     */
    private TabRadioTextView[] amountViews = new TabRadioTextView[6];
    private LinearLayout otherLayout;
    private EditText creditInput;
    private Button payButton;
    private TextView surplusView;

    private Context context;
    private String creditSurplus;
    /**
     * When true, the free-text row is set INVISIBLE rather than GONE, so it still takes up its
     * space in the layout.
     */
    private boolean hideOther = false;

    private GratuityListener listener;

    public GratuityDialog(Context context, String creditSurplus, boolean hideOther) {
        super(context, R.style.CustomDialog);

        this.context = context;
        this.creditSurplus = creditSurplus;
        this.hideOther = hideOther;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gratuity);

        rootLayout = (LinearLayout) findViewById(R.id.Dialog_Root);
        amountViews[0] = (TabRadioTextView) findViewById(R.id.TextView_10);
        amountViews[1] = (TabRadioTextView) findViewById(R.id.TextView_30);
        amountViews[2] = (TabRadioTextView) findViewById(R.id.TextView_100);
        amountViews[3] = (TabRadioTextView) findViewById(R.id.TextView_200);
        amountViews[4] = (TabRadioTextView) findViewById(R.id.TextView_400);
        amountViews[5] = (TabRadioTextView) findViewById(R.id.TextView_800);

        otherLayout = (LinearLayout) findViewById(R.id.LinearLayout_Other);
        creditInput = (EditText) findViewById(R.id.EditText_credit);

        surplusView = (TextView) findViewById(R.id.TextView_Credit_Surplus);
        payButton = (Button) findViewById(R.id.Button_Gratuity_Immediacy);

        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);

        if (hideOther) {
            otherLayout.setVisibility(View.INVISIBLE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener(this);
        for (int i = 0; i < amountViews.length; i++) {
            // The tag lets onClick turn a tapped view back into its array index for selectTab.
            amountViews[i].setTag(i);
            amountViews[i].setOnClickListener(this);
        }

        // An empty or null surplus shows a bare "0". Otherwise the value is inserted into the
        // credit_Surplus format string.
        surplusView.setText(TextUtils.isEmpty(creditSurplus) ? "0" : context.getString(
                R.string.credit_Surplus, creditSurplus));
    }

    /**
     * Returns the label text of the first checked tab. With none checked, it returns whatever is
     * typed in creditInput, which may be empty. It must not be called before onCreate, because the
     * views are looked up there.
     */
    public String getSelectedAmount() {
        for (int i = 0; i < amountViews.length; i++) {
            if (amountViews[i].isChecked()) {
                return amountViews[i].getText().toString();
            }
        }
        return creditInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // A preset tap only changes the selection. The listener hears nothing until payButton is
        // tapped.
        if (v == amountViews[0] || v == amountViews[1] || v == amountViews[2] || v == amountViews[3]
                || v == amountViews[4] || v == amountViews[5]) {
            int tag = (Integer) v.getTag();
            selectTab(tag);
            return;
        }

        if (v == payButton) {
            if (listener != null) {
                listener.gratuityClick();
            }
            return;
        }
    }

    /**
     * Toggles the tapped tab and clears all others, so at most one tab is checked. For example,
     * tapping tab 2 while it is already checked leaves no tab checked, and getSelectedAmount then
     * falls back to the typed value.
     */
    private void selectTab(int selectedTab) {
        for (int i = 0; i < amountViews.length; i++) {
            if (i == selectedTab) {
                amountViews[i].setChecked(!amountViews[i].isChecked());
            } else {
                amountViews[i].setChecked(false);
            }
        }
    }

    public void setListener(GratuityListener listener) {
        this.listener = listener;
    }

    public interface GratuityListener {
        void gratuityClick();
    }
}
