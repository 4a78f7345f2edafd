/*
 * Full-screen dialog shown when a live broadcast ends. It displays a time string passed in and
 * lets the user pick plain exit or save-and-exit, reporting the choice to an ExitListener.
 * newInstance builds it, putting the time in the arguments and setting the listener.
 */
package com.pritatra.dreamlive.ui.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.BaseFullDialogFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_broadcast_finish)
public class LiveBroadcastFinishFragment extends BaseFullDialogFragment
{
    public interface ExitListener
    {
        /**
         * saveAndExit is true for the save-and-exit button and false for plain exit.
         */
        void onExitChosen(boolean saveAndExit);
    }

    public static LiveBroadcastFinishFragment newInstance(String timeStr, ExitListener listener)
    {
        LiveBroadcastFinishFragment fragment = new LiveBroadcastFinishFragment();

        Bundle args = new Bundle();
        // The time travels in the arguments bundle and is read back in onViewCreated, while the
        // listener is held only in a field.
        args.putString("time", timeStr);
        fragment.setArguments(args);
        fragment.setListener(listener);

        return fragment;
    }

    @ViewInject(R.id.TextView_Live_Time)
    private TextView timeText;

    private ExitListener listener;

    public void setListener(ExitListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Back press or an outside tap cannot close the dialog, so one of the two buttons must be
        // used.
        setCancelable(false);
        Bundle arguments = getArguments();
        // Without arguments the time text keeps whatever the layout shows.
        if (arguments != null)
        {
            String time = arguments.getString("time");
            timeText.setText(time);
        }
    }

    @Event({R.id.Button_Live_Exit, R.id.Button_Live_SaveAndExit})
    private void onClick(View view)
    {
        if (view.getId() == R.id.Button_Live_Exit)
        {
            // With no listener set the buttons do nothing, and the fragment does not dismiss
            // itself in either branch.
            if (listener != null)
            {
                listener.onExitChosen(false);
            }
        }
        else if (view.getId() == R.id.Button_Live_SaveAndExit)
        {
            if (listener != null)
            {
                listener.onExitChosen(true);
            }
        }
    }
}
