package com.pritatra.dreamlive.ui.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

/**
 * The anchor's vote area: the topic and the live counts of its answers A and B, on a panel that
 * slides in and out beside the vote button, and the button that closes the vote.
 */
class VotePanel {
    /**
     * Length of each slide, in milliseconds.
     */
    private static final int SLIDE_DURATION = 300;

    private View panel;
    private TextView titleText;
    private TextView optionAText;
    private TextView optionBText;
    private View closeButton;

    /**
     * The panel is added to the vote area hidden; the vote button slides it in.
     */
    VotePanel(View voteArea) {
        // voteArea must be a ViewGroup, or the casts throw. Inflating with attachToRoot false
        // picks up voteArea's layout params, and the next line adds the panel.
        panel = LayoutInflater.from(voteArea.getContext()).inflate(R.layout.layout_vote_panel, (ViewGroup) voteArea, false);
        panel.setVisibility(View.GONE);
        ((ViewGroup) voteArea).addView(panel);
        titleText = (TextView) panel.findViewById(R.id.TextView_VotePanel_Title);
        optionAText = (TextView) panel.findViewById(R.id.TextView_VotePanel_A);
        optionBText = (TextView) panel.findViewById(R.id.TextView_VotePanel_B);
        // The close button is looked up in voteArea, not in the panel.
        closeButton = voteArea.findViewById(R.id.ImageView_Live_CloseVote);
    }

    void setVoteContent(String title, String optionADesc, String optionACount, String optionBDesc, String optionBCount) {
        titleText.setText(title);
        // The format takes the label, the description and the count in that order, e.g. "A",
        // "Yes", "12".
        optionAText.setText(panel.getContext().getString(R.string.vote_panel_option, "A", optionADesc, optionACount));
        optionBText.setText(panel.getContext().getString(R.string.vote_panel_option, "B", optionBDesc, optionBCount));
    }

    boolean isHidden() {
        // GONE and INVISIBLE both count as hidden.
        return panel.getVisibility() != View.VISIBLE;
    }

    void slideIn() {
        panel.setVisibility(View.VISIBLE);
        // Offsets are fractions of the panel's own width: the panel starts one full width to the
        // right and ends in place.
        panel.startAnimation(slide(1, 0));
    }

    /**
     * The panel is gone at once; its running animation still draws it sliding out.
     */
    void slideOut() {
        panel.startAnimation(slide(0, 1));
        panel.setVisibility(View.GONE);
    }

    /**
     * The vote is closed on the server, so it cannot be closed again.
     */
    void disableClose() {
        closeButton.setEnabled(false);
    }

    private static Animation slide(float fromX, float toX) {
        // Only x moves; the y offsets stay 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
