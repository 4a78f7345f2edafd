package com.pritatra.dreamlive.ui.live.play;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.consume.CountTimeInfo;
import com.pritatra.dreamlive.data.entity.consume.CountTimeResponse;
import com.pritatra.dreamlive.data.entity.consume.ReceivePointsInfo;
import com.pritatra.dreamlive.data.entity.consume.ReceivePointsResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;

/**
 * The watch-time clock of a live room. While the stream plays and the screen is in front, it counts
 * the seconds watched and counts down to the next free stars. At zero it reports the watched
 * seconds (countLiveTime); once the server says the time is reached, a tap on the clock claims the
 * stars (getLiveFreePoints) and ReceivePointsInfoFragment shows the result. The clock hides when
 * today's free stars are used up. A guest's tap opens the account screen.
 */
public class RewardClockController implements View.OnClickListener {

    private FragmentActivity activity;
    private View clockView;
    private TextView clockText;
    /**
     * Ticks, network callbacks and label updates all run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BaseRequest request;
    /**
     * Between startTimer and stopTimer.
     */
    private boolean running = false;
    /**
     * It starts true, so startTimer before the first onResume still ticks.
     */
    private boolean resumed = true;
    /**
     * Seconds watched since the last report.
     */
    private int watchedSeconds = 0;
    /**
     * Seconds until the next report; -1 until the server has told the first wait.
     */
    private int remainingSeconds = -1;
    private int nextPoints;
    private boolean canReceive = false;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            watchedSeconds++;
            // At zero the clock stops counting down and reports once. It then waits at zero,
            // either for the server's next wait or for a claim.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                if (remainingSeconds == 0) {
                    countTime();
                }
            } else if (remainingSeconds < 0) {
                // Before the first answer, a report is tried on every tick. countTime returns
                // while a request is pending or no user is logged in.
                countTime();
            }
            showState();
            // The tick reposts itself until stopTimer or onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public RewardClockController(FragmentActivity activity, View clockView) {
        this.activity = activity;
        this.clockView = clockView;
        // The countdown label (layout_video_clock) goes below the clock icon.
        clockText = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_video_clock, (ViewGroup) clockView, false);
        ((ViewGroup) clockView).addView(clockText);
        clockView.setOnClickListener(this);
    }

    public void startTimer() {
        running = true;
        schedule();
    }

    public void stopTimer() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    public void onResume() {
        resumed = true;
        schedule();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(tickRunnable);
    }

    public void release() {
        stopTimer();
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    /**
     * Removing first keeps startTimer and onResume together from posting two ticks.
     */
    private void schedule() {
        handler.removeCallbacks(tickRunnable);
        if (running && resumed) {
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    /**
     * Reports the seconds watched since the last report; only for a logged-in user and one
     * request at a time. A failure asks again 30 s later.
     */
    private void countTime() {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null || (request != null && !request.isFinished())) {
            return;
        }
        // The reported count is captured, so seconds ticked while the request runs survive. For
        // example, 300 reported plus 2 more ticks leaves 2.
        final int times = watchedSeconds;
        request = ConsumeApi.countLiveTime(user.getUserId(), user.getToken(), times, new ResponseCallback<CountTimeResponse>() {
            @Override
            public void onSuccess(CountTimeResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    watchedSeconds -= times;
                    CountTimeInfo info = response.getResult();
                    applyState(info.getIsOver(), info.getIsTop() == 1, info.getNextOnlineTime(), info.getNextFreeValue());
                } else {
                    // watchedSeconds is kept, so the retry reports these seconds again along with
                    // new ones.
                    remainingSeconds = 30;
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                remainingSeconds = 30;
            }
        });
    }

    private void applyState(int isOver, boolean reached, int nextOnlineTime, double nextFreeValue) {
        // 1 means today's free stars are used up. The clock stays hidden and stopped unless
        // startTimer runs again.
        if (isOver == 1) {
            stopTimer();
            clockView.setVisibility(View.GONE);
            return;
        }
        canReceive = reached;
        // When the time is reached, zero holds the countdown still, so no further report goes out
        // until a claim.
        remainingSeconds = reached ? 0 : nextOnlineTime;
        // The value is truncated, for example 5.9 shows as 5.
        nextPoints = (int) nextFreeValue;
        showState();
    }

    private void showState() {
        if (canReceive) {
            clockText.setText(R.string.clock_receive);
        } else {
            // Zero and -1 show an empty label.
            clockText.setText(remainingSeconds > 0 ? DateUtil.formatMinuteSecond(remainingSeconds) : "");
        }
    }

    @Override
    public void onClick(View v) {
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNavigator.startAccountActivity(activity);
        } else if (canReceive) {
            receivePoints();
        } else if (remainingSeconds > 0) {
            showInfo(ReceivePointsInfoFragment.newFailureInstance(activity.getString(R.string.clock_wait_info,
                    DateUtil.formatMinuteSecond(remainingSeconds), nextPoints)));
        }
    }

    private void receivePoints() {
        // Reached only after the isLoggedIn check in onClick.
        UserInfo user = UserSession.getInstance().getUserInfo();
        // Reports and claims share one request field, so a tap during a pending report is dropped.
        if (request != null && !request.isFinished()) {
            return;
        }
        request = ConsumeApi.getLiveFreePoints(user.getUserId(), user.getToken(), new ResponseCallback<ReceivePointsResponse>() {
            @Override
            public void onSuccess(ReceivePointsResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    ReceivePointsInfo info = response.getResult();
                    UserDataHelper.updateStars(info.getBalance());
                    // This is shown before applyState replaces nextPoints, so the dialog names the
                    // stars just claimed.
                    showInfo(ReceivePointsInfoFragment.newSuccessInstance(nextPoints));
                    // The next round counts from the claim.
                    watchedSeconds = 0;
                    // Passing false restarts the countdown from the server's next wait.
                    applyState(info.getIsOver(), false, info.getNextOnlineTime(), info.getNextFreeValue());
                } else {
                    // canReceive stays true, so another tap tries the claim again.
                    showInfo(ReceivePointsInfoFragment.newFailureInstance(response.getMsg()));
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                showInfo(ReceivePointsInfoFragment.newFailureInstance(activity.getString(R.string.network_err_info)));
            }
        });
    }

    private void showInfo(ReceivePointsInfoFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), null);
        // The fragment must be shown before the delayed dismiss is set.
        fragment.dismissDelayed();
    }
}
