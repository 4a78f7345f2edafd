/*
 * Shows a full-screen dialog with the result of a points claim. newSuccessInstance stores the
 * points with a success flag, newFailureInstance stores a message, and onViewCreated renders one
 * or the other. The caller shows the dialog and then calls dismissDelayed, which posts the close
 * on a main-looper Handler that onDestroy clears.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.BaseFullDialogFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_receive_points_info)
public class ReceivePointsInfoFragment extends BaseFullDialogFragment {
    @ViewInject(R.id.TextView_Point_Info)
    private TextView pointInfoView;

    @ViewInject(R.id.RelativeLayout_Point_Content)
    private RelativeLayout pointContentLayout;

    /**
     * The Handler is bound to the main looper, so the delayed dismiss runs on the UI thread
     * whichever thread calls dismissDelayed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static ReceivePointsInfoFragment newSuccessInstance(int points){
        ReceivePointsInfoFragment result = new ReceivePointsInfoFragment();
        Bundle args = new Bundle();
        args.putInt("points", points);
        args.putBoolean("succ", true);
        result.setArguments(args);
        return result;
    }

    public static ReceivePointsInfoFragment newFailureInstance(String msg){
        ReceivePointsInfoFragment result = new ReceivePointsInfoFragment();
        Bundle args = new Bundle();
        args.putString("info", msg);
        args.putBoolean("succ", false);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back key and outside taps cannot close the dialog, which leaves the timed dismiss to
        // close it.
        setCancelable(false);

        Bundle args = getArguments();
        // Without arguments the text view keeps its layout content.
        if(args!=null){
            if(args.getBoolean("succ")){
                int points = args.getInt("points");
                Resources resources = getActivity().getResources();
                String pre = resources.getString(R.string.receive_point_succ_label1);
                String mid = "" + points;
                String post = resources.getString(R.string.receive_point_succ_label2);
                // For example, with 120 points mid is "120" and the span runs from pre.length() to
                // pre.length()+3, so only the number takes the color.
                SpannableString info = new SpannableString(pre + mid + post);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFFE400);
                info.setSpan(colorSpan, pre.length(), pre.length() + mid.length(), 0);
                pointInfoView.setText(info);
            }
            else{
                String info = args.getString("info");
                pointInfoView.setText(info);
                // Resource 0 removes the content background, so a failure shows plain text without
                // the success backdrop.
                pointContentLayout.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dismiss still pending would run on a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Closes the dialog two seconds later; the caller decides when the countdown starts. The
     * screen may have saved its state by then, so the dismiss allows state loss.
     */
    public void dismissDelayed(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 2000);
    }
}
