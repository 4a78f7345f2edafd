package com.pritatra.dreamlive.ui.live.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests2;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.consts.DanmuPos;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.live.BarrageInfo;
import com.pritatra.dreamlive.data.entity.live.BarrageListResponse;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.data.event.CodeBox;
import com.pritatra.dreamlive.data.event.Label;
import com.pritatra.dreamlive.data.event.TextItem;
import com.pritatra.dreamlive.data.notice.VideoPrefs;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.chat.EmojiSpanner;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows on-screen comments over live or recorded video and keeps recorded comments loaded ahead of
 * playback. It registers with EventBus when built, so release() must be called to unregister it.
 */
public class DanmuController {
	private boolean danmuEnabled;
	private DanmakuContext danmakuContext;
	private DanmakuView danmakuView;
	private a_2 danmuParser;
	private Activity activity;
	private VodDetailInfo vodInfo;
	private BaseRequest barrageRequest;
	private ProgressController progressSource;
	private int retryDelay = 1000;
	private boolean released = false;
	/**
	 * Message 1 means "load the next window of comments". Its obj is the absolute start time (a
	 * long), and it is ignored after release() so a late message cannot start a new request.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!released) {
					long position = (long) msg.obj;
					loadBarrages(position, false);
				}
			}
		}
	};

	public DanmuController(Activity activity, DanmakuView danmakuView) {
		this.activity = activity;
		this.danmakuView = danmakuView;
		EventBus.getDefault().register(this);
	}

	public void setup() {
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(1, 5);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		danmakuContext = DanmakuContext.a();
		danmakuContext.a(2, new float[] { 3.0f }).c(false).c(1.2f).a(maxLinesPair)
				.a(new master.flame.danmaku.danmaku.model.android.i(), null).b(overlappingEnablePair);
		danmakuContext.b(false);
		danmakuContext.a(false);
		int transparency = VideoPrefs.getTransparency(activity);
		// The transparency setting is a percentage, so 75 becomes 0.75.
		danmakuContext.a(transparency / 100.0f);
		int textSize = VideoPrefs.getTextSize(activity);
		// Maps the text-size setting onto a scale factor around 1.0. For example 50 gives 1.0, 80
		// gives 1.3 and 20 gives 0.7.
		danmakuContext.b((textSize - 50) / 100.0f + 1.0f);

		danmuParser = createParser(null);
		danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
			@Override
			public void a(master.flame.danmaku.danmaku.model.e timer) {}

			@Override
			public void b() {
				Logger.d("Danmu", "drawingFinished...");
			}

			@Override
			public void a(master.flame.danmaku.danmaku.model.c danmaku) {}

			@Override
			public void a() {
				Logger.d("Danmu", "prepared...");
				// Playback starts only once the view reports that it is prepared.
				danmakuView.l();
			}
		});
		danmakuView.a(danmuParser, danmakuContext);
		danmakuView.b(false);
		danmakuView.c(true);
		danmakuView.n();
		// The position is applied after the view is set up because it replaces the view's layout
		// params.
		setPosition(VideoPrefs.getDanmuPos(activity));
	}

	/**
	 * A null stream gives an empty parser, so comments are only ever added at runtime. Any other
	 * stream is loaded, and data that fails to parse is only logged; the parser is still built
	 * from whatever the loader holds.
	 */
	private a_2 createParser(InputStream stream) {
		if (stream == null) {
			return new a_2() {
				@Override
				protected l b() {
					return createDrawer();
				}

				protected master.flame.danmaku.danmaku.model.android.d createDrawer() {
					return new master.flame.danmaku.danmaku.model.android.d();
				}
			};
		}

		a_2 parser;
		master.flame.danmaku.danmaku.loader.a_2 loader = master.flame.danmaku.danmaku.loader.a.c
				.a(master.flame.danmaku.danmaku.loader.a.c.a_4);
		try {
			loader.a(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		parser = new master.flame.danmaku.danmaku.a.a.b();
		parser.a(loader.a());
		return parser;

	}

	/**
	 * Code 0 sets transparency and code 1 sets text scale, each carrying a float payload. Code 2
	 * carries a DanmuPos, and a null position is ignored. Events that arrive before setup() are
	 * dropped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDanmuSetting(CodeBox event) {
		if (danmakuContext != null) {
			if (event.code == 0) {
				danmakuContext.a((float) event.payload);
			} else if (event.code == 1) {
				danmakuContext.b((float) event.payload);
			} else if (event.code == 2) {
				DanmuPos pos = (DanmuPos) event.payload;
				if (pos != null) {
					setPosition(pos);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventAddDanmu(TextItem event) {
		// forceShow forces the comment to display even while comments are hidden. It is used for the
		// user's own sent comment.
		if (danmuEnabled || event.forceShow) {
			addDanmu(event.text, event.isSelf);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventAddVodDanmu(Label event) {
		sendAwardDanmu(event.name);
	}

	public void resume() {
		if (danmakuView != null) {
			if (danmakuView.g() && danmakuView.j()) {
				danmakuView.i();
			}
		}
	}

	public void pause() {
		if (danmakuView != null) {
			if (danmakuView.g()) {
				danmakuView.h();
			}
		}
	}

	public void release() {
		released = true;
		if (barrageRequest != null && !barrageRequest.isFinished()) {
			barrageRequest.cancel();
		}
		messageHandler.removeMessages(1);
		EventBus.getDefault().unregister(this);
		// Runs last, after pending requests and reload messages are cleared, so no callback
		// reaches a released view.
		danmakuView.e();
	}

	public void setPlaying(boolean playing) {
		if (playing) {
			danmakuView.m();
			if (danmakuView.g() && danmakuView.j()) {
				danmakuView.i();
			}
		} else {
			danmakuView.n();
			if (danmakuView.g() && !danmakuView.j()) {
				danmakuView.h();
			}
		}
	}

	public void setVisible(boolean visible, boolean playing) {
		danmuEnabled = visible;
		if (visible) {
			danmakuView.setVisibility(View.VISIBLE);
			if(playing){
				danmakuView.m();
				if (danmakuView.g() && danmakuView.j()) {
					danmakuView.i();
				}
			} else {
				danmakuView.n();
			}
		} else {
			// While a recording is bound, hiding does not set the view to GONE or pause it. Only
			// danmuEnabled is cleared, which stops live comments from being added.
			if (vodInfo == null) {
				danmakuView.setVisibility(View.GONE);
				if (danmakuView.g() && !danmakuView.j()) {
					danmakuView.h();
				}
				danmakuView.n();
			}
		}
	}

	public void setPosition(DanmuPos position) {
		// The view's parent must be a RelativeLayout. Fresh params are built so rules from the
		// previous position do not carry over; only width and height are kept.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
		RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params.width, params.height);
		if (position.ordinal() == DanmuPos.DANMU_TOP.ordinal()) {
			newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (position.ordinal() == DanmuPos.DANMU_MIDDLE.ordinal()) {
			newParams.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position.ordinal() == DanmuPos.DANMU_BOTTOM.ordinal()) {
			newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		danmakuView.setLayoutParams(newParams);
	}

	private void addDanmu(String content, boolean own) {
		Logger.d("Danmaku", "add danmu :" + content);
		master.flame.danmaku.danmaku.model.c d = danmakuContext.t.a(1);
		if (d != null) {
			int padding = activity.getResources().getDimensionPixelSize(
					R.dimen.emoji_danmu_width);
			int textSize = activity.getResources().getDimensionPixelOffset(
					R.dimen.emoji_danmu_height);
			d.b_3 = EmojiSpanner.spanEmojis(activity, content, padding, textSize);
			d.l = 5;
			d.m = 1;
			d.u = true;
			// Scheduled 1200 ms after the view's current time so the new comment enters on the
			// next pass instead of being already due.
			d.a = danmakuView.getCurrentTime() + 1200;
			Logger.d("Danmaku", "danmu time = " + d.a);
			// The user's own comments are red and everyone else's are white.
			if (own)
				d.e = (0xffff0000);
			else
				d.e = (0xffffffff);
			// The size depends on the parser's display density value. For example g()=2.0 gives 25
			// × 1.4 = 35.
			d.j = 25 * (danmuParser.d().g() - 0.6f);
			danmakuView.a(d);
		}
	}

	/**
	 * Must be called after setup(). vodInfo must not be null, since it is used without a check.
	 * Any progress change reloads comments from the new absolute time and then seeks.
	 */
	public void bind(VodDetailInfo vodInfo, ProgressController progressSource) {
		this.vodInfo = vodInfo;
		this.progressSource = progressSource;
		if (this.progressSource != null) {
			this.progressSource.setProgressListener(new ProgressController.ProgressListener() {
				@Override
				public void onPositionChanged(long progress) {
					Logger.d("VodChatFragment", "progress changed : " + progress);
					loadBarrages(DanmuController.this.vodInfo.getStartTime() + progress, true);
				}
			});
		}
		loadBarrages(this.vodInfo.getStartTime(), true);
		danmakuView.m();
	}

	private void addBarrage(BarrageInfo barrage) {
		master.flame.danmaku.danmaku.model.c d = danmakuContext.t.a(1);
		if (d != null && vodInfo != null) {
			int padding = activity.getResources().getDimensionPixelSize(
					R.dimen.emoji_danmu_width);
			int textSize = activity.getResources().getDimensionPixelOffset(
					R.dimen.emoji_danmu_height);
			d.b_3 = EmojiSpanner.spanEmojis(activity, barrage.getContent(), padding, textSize);
			d.l = 5;
			d.m = 1;
			d.u = false;
			// The server returns absolute times, so each comment is made relative to the
			// recording's start. For example 1,005,000 − 1,000,000 plays it at 5 s.
			d.a = barrage.getTime() - vodInfo.getStartTime();
			d.e = (0xffffffff);
			d.j = 25 * (danmuParser.d().g() - 0.6f);
			danmakuView.a(d);
		}
	}

	public void seekTo(long progress) {
		// Negative progress is clamped to 0.
		if (progress < 0) {
			progress = 0;
		}
		if (danmakuView.g()) {
			danmakuView.a(Long.valueOf(progress));
		}
	}

	/**
	 * position is absolute (recording start plus progress). Each call cancels any earlier request
	 * and pending reload so that only one load is ever in flight.
	 */
	private void loadBarrages(long position, boolean seek) {
		messageHandler.removeMessages(1);
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String userId = userInfo != null ? userInfo.getUserId() : null;
		String token = userInfo != null ? userInfo.getToken() : null;
		// Fetches a 15-second window. On success the next window, starting at endTime, is
		// requested 10 s later, which leaves 5 s of overlap for the request to finish.
		long endTime = position + 15000;
		if (barrageRequest != null && !barrageRequest.isFinished()) {
			barrageRequest.cancel();
		}
		barrageRequest = ApiRequests2.getVodBarrages(userId, token, vodInfo.getMediaId(),
				position, endTime, new ResponseCallback<BarrageListResponse>() {
					@Override
					public void onSuccess(BarrageListResponse response) {
						if (response.isSuccessfull()) {
							List<BarrageInfo> barrages = response.getResult();
							if (seek) {
								// After a seek, comments already on the view are cleared and the
								// view is realigned to the player before the new window is added.
								danmakuView.a(false);
								if (progressSource != null) {
									seekTo(progressSource.getPosition());
								}
							}
							if (barrages != null) {
								for (BarrageInfo barrage : barrages) {
									addBarrage(barrage);
								}
							}
							Message msg = messageHandler.obtainMessage(1);
							msg.obj = endTime;
							messageHandler.sendMessageDelayed(msg, 10000);
							// Any success resets the backoff. Each failure retries the same window
							// with a delay 1 s longer than the last: 1 s, then 2 s, then 3 s, and
							// so on.
							retryDelay = 1000;
						} else {
							Message msg = messageHandler.obtainMessage(1);
							msg.obj = position;
							messageHandler.sendMessageDelayed(msg, retryDelay);
							retryDelay += 1000;
						}
					}

					@Override
					public void onFailure(ErrorType errorType, String msg) {
						Message message = messageHandler.obtainMessage(1);
						message.obj = position;
						messageHandler.sendMessageDelayed(message, retryDelay);
						retryDelay += 1000;
					}
				});
	}

	private void sendAwardDanmu(final String text) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user != null && vodInfo != null) {
			long startTime = vodInfo.getStartTime();
			// progressSource must be set through bind(), since it is used without a null check.
			long position = progressSource.getPosition();
			long msgTime = startTime + position;
			ApiRequests2.sendVodBarrage(user.getUserId(), user.getToken(), vodInfo.getMediaId(),
					msgTime, text, new ResponseCallback<AwardResponse>() {
						@Override
						public void onSuccess(AwardResponse response) {
							if (response.isSuccessfull()) {
								UserDataHelper.updateExp(response.getResult().getExp());
								TextItem item = new TextItem(text);
								item.isSelf = true;
								item.forceShow = true;
								// Shows the comment locally only after the server accepts it,
								// marked as the user's own and forced visible.
								onEventAddDanmu(item);
							} else {
								ToastUtil.show(activity, response.getMsg());
							}
						}

						@Override
						public void onFailure(ErrorType errorType, String msg) {
							ToastUtil.show(activity, R.string.network_err_info);
						}
					});
		}
	}
}
