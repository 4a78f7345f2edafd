/*
 * Shows a full-screen dialog when a video ends, with the watcher count and buttons to exit or
 * follow the given user. newInstance puts the count and user id in the arguments and sets the
 * OnFinishListener directly on the instance. onViewCreated reads the arguments back and makes the
 * dialog non-cancelable, so only the buttons close it. Each button reports an action code to the
 * listener and then dismisses.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFullDialogFragment;
import com.pritatra.dreamlive.util.Logger;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频结束时的界面
 */
@ContentView(R.layout.fragment_live_video_finish)
public class LiveVideoFinishFragment extends BaseFullDialogFragment
{
    @ViewInject(R.id.TextView_Live_Watchers)
    private TextView watchersText;

    /**
     * Set through newInstance or setFinishListener, and null-checked before each use.
     */
    private OnFinishListener finishListener;
    private String userId;

    public static LiveVideoFinishFragment newInstance(String userId, int watcherCount, OnFinishListener finishListener)
    {
        LiveVideoFinishFragment fragment = new LiveVideoFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("watcher", watcherCount);
        bundle.putString("uid", userId);
        fragment.setArguments(bundle);
        fragment.setFinishListener(finishListener);
        return fragment;
    }

    public void setFinishListener(OnFinishListener finishListener)
    {
        this.finishListener = finishListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // With cancelling turned off, back presses and outside taps no longer close the dialog.
        setCancelable(false);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            int count = bundle.getInt("watcher");
            // The count is followed by the unit text from R.string.ren, so a count of 12 shows as
            // 12 plus that unit.
            watchersText.setText(count + getActivity().getString(R.string.ren));
            userId = bundle.getString("uid");
        }
    }

    @Event(value = {R.id.Button_Live_Exit, R.id.Button_Live_Follow})
    private void onClick(View view)
    {
        // Exit reports action 0 and closes the dialog.
        if(view.getId() == R.id.Button_Live_Exit)
        {
            if(finishListener != null)
            {
                finishListener.onAction(0);
            }
            dismiss();
        }
        else if(view.getId() == R.id.Button_Live_Follow)
        {
            if (!UserSession.getInstance().isLoggedIn())
            {
                ActivityNavigator.startAccountActivity(getActivity());
            }
            else
            {
                UserInfo loginUser = UserSession.getInstance().getUserInfo();
                // The follow request uses type 1 and its outcome is only logged. The listener gets
                // action 1 and the dialog closes at once, without waiting for the response.
                ApiRequests.doFav(loginUser.getUserId(), loginUser.getToken(), 1, userId, new ResponseCallback<AttentionResponse>()
                {
                    @Override
                    public void onSuccess(AttentionResponse response)
                    {
                        if (response.isSuccessfull())
                        {
                            Logger.d("VideoFinish", "关注成功");
                        }
                        else
                        {
                            Logger.d("VideoFinish", "关注失败");
                        }
                    }

                    @Override
                    public void onFailure(ErrorType type, String msg)
                    {
                        Logger.d("VideoFinish", "关注失败");
                    }
                });
                if(finishListener != null)
                {
                    finishListener.onAction(1);
                }
                dismiss();
            }
        }
    }

    /**
     * Receives the action chosen in the dialog: 0 for exit and 1 for follow.
     */
    public interface OnFinishListener
    {
        void onAction(int action);
    }
}
