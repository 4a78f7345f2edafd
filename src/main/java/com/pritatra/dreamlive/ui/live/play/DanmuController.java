/*
 * Drives a DanmakuView overlay of scrolling comments for both live and recorded video. setup
 * builds the DanmakuContext from stored preferences and prepares the view with an empty parser,
 * and the view starts drawing once it reports prepared. Live comments arrive as EventBus TextItem
 * events. bind switches to recorded playback, where stored comments are fetched in 15-second
 * windows and the next window is scheduled through messageHandler. CodeBox events change
 * transparency, text size and position. release cancels the pending request and timer and
 * unregisters the EventBus registration made in the constructor.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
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

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DanmuController {
	/**
	 * Set only by setVisible; it gates live TextItem comments in onEventAddDanmu unless the event
	 * sets forceShow.
	 */
	private boolean danmuEnabled;
	private DanmakuContext danmakuContext;
	private DanmakuView danmakuView;
	private BaseDanmakuParser danmuParser;
	private Activity activity;
	private VodDetailInfo vodInfo;
	private BaseRequest barrageRequest;
	private ProgressController progressSource;
	/**
	 * Milliseconds to wait before retrying a failed window fetch. It grows by 1000 after each
	 * failure (1000, 2000, 3000…) and is reset to 1000 after a successful response.
	 */
	private int retryDelay = 1000;
	/**
	 * Checked by messageHandler so that a timer message delivered after release does not start a
	 * new fetch.
	 */
	private boolean released = false;
	/**
	 * Runs on the main looper. Message what 1 means "load the window starting at msg.obj", where
	 * obj is a boxed Long position set by loadBarrages.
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

	/**
	 * addDanmu and addBarrage dereference danmakuContext and danmuParser, so this must run before
	 * any comment is added.
	 */
	public void setup() {
		// Type 1, the type created by createDanmaku(1) below, is limited to five lines, and
		// overlapping is prevented for types 1 and 5.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(1, 5);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		danmakuContext = DanmakuContext.create();
		// Duplicate texts are not merged, and scrolling runs at 1.2 times the base speed.
		// SpannedCacheStuffer is used because comment text is a Spanned carrying emoji images from
		// EmojiSpanner.
		danmakuContext.setDanmakuStyle(2, new float[] { 3.0f }).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
				.setMaximumLines(maxLinesPair).setCacheStuffer(new SpannedCacheStuffer(), null).preventOverlapping(overlappingEnablePair);
		danmakuContext.setFBDanmakuVisibility(false);
		danmakuContext.setFTDanmakuVisibility(false);
		int transparency = VideoPrefs.getTransparency(activity);
		// The stored transparency is a percentage, so 80 becomes 0.8.
		danmakuContext.setDanmakuTransparency(transparency / 100.0f);
		int textSize = VideoPrefs.getTextSize(activity);
		// The text size preference is centred on 50: a value of 50 gives scale 1.0, 80 gives 1.3,
		// and 0 gives 0.5.
		danmakuContext.setScaleTextSize((textSize - 50) / 100.0f + 1.0f);

		// This is an empty parser, so the view starts with no comments and every comment is added
		// one at a time later.
		danmuParser = createParser(null);
		danmakuView.setCallback(new DrawHandler.Callback() {
			@Override
			public void updateTimer(DanmakuTimer timer) {}

			@Override
			public void drawingFinished() {
				Logger.d("Danmu", "drawingFinished...");
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {}

			@Override
			public void prepared() {
				Logger.d("Danmu", "prepared...");
				// Drawing starts only after preparation reports it is done.
				danmakuView.start();
			}
		});
		danmakuView.prepare(danmuParser, danmakuContext);
		danmakuView.showFPS(false);
		danmakuView.enableDanmakuDrawingCache(true);
		// The view stays hidden until setPlaying, setVisible or bind calls show.
		danmakuView.hide();
		setPosition(VideoPrefs.getDanmuPos(activity));
	}

	/**
	 * A null stream yields a parser whose parse returns an empty Danmakus. Any other stream is
	 * read as Bilibili-format comment data.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
		if (stream == null) {
			return new BaseDanmakuParser() {
				@Override
				protected IDanmakus parse() {
					return createDrawer();
				}

				protected Danmakus createDrawer() {
					return new Danmakus();
				}
			};
		}

		BaseDanmakuParser parser;
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		parser = new BiliDanmukuParser();
		parser.load(loader.getDataSource());
		return parser;

	}

	/**
	 * Code 0 and code 1 take a float that is already in final form, unlike the percentages setup
	 * reads from preferences. Code 2 moves the view to a DanmuPos. Events that arrive before setup
	 * has created the context are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDanmuSetting(CodeBox event) {
		if (danmakuContext != null) {
			if (event.code == 0) {
				danmakuContext.setDanmakuTransparency((float) event.payload);
			} else if (event.code == 1) {
				danmakuContext.setScaleTextSize((float) event.payload);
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
		// The label name is sent to the server as a recorded comment at the current playback
		// position.
		sendAwardDanmu(event.name);
	}

	public void resume() {
		if (danmakuView != null) {
			// The resume is skipped unless the view is both prepared and paused, so a call made
			// before preparation does nothing.
			if (danmakuView.isPrepared() && danmakuView.isPaused()) {
				danmakuView.resume();
			}
		}
	}

	public void pause() {
		if (danmakuView != null) {
			if (danmakuView.isPrepared()) {
				danmakuView.pause();
			}
		}
	}

	public void release() {
		// This is set first, so a timer message that is already queued cannot start a new fetch.
		released = true;
		if (barrageRequest != null && !barrageRequest.isFinished()) {
			barrageRequest.cancel();
		}
		messageHandler.removeMessages(1);
		EventBus.getDefault().unregister(this);
		danmakuView.release();
	}

	/**
	 * show and hide toggle drawing. Pause and resume are only applied to a prepared view that is
	 * in the opposite state.
	 */
	public void setPlaying(boolean playing) {
		if (playing) {
			danmakuView.show();
			if (danmakuView.isPrepared() && danmakuView.isPaused()) {
				danmakuView.resume();
			}
		} else {
			danmakuView.hide();
			if (danmakuView.isPrepared() && !danmakuView.isPaused()) {
				danmakuView.pause();
			}
		}
	}

	public void setVisible(boolean visible, boolean playing) {
		danmuEnabled = visible;
		if (visible) {
			danmakuView.setVisibility(View.VISIBLE);
			if(playing){
				danmakuView.show();
				if (danmakuView.isPrepared() && danmakuView.isPaused()) {
					danmakuView.resume();
				}
			} else {
				danmakuView.hide();
			}
		} else {
			// While recorded playback is bound, hiding changes nothing but danmuEnabled. That flag
			// only gates live TextItem comments, so the recorded comments keep showing.
			if (vodInfo == null) {
				danmakuView.setVisibility(View.GONE);
				if (danmakuView.isPrepared() && !danmakuView.isPaused()) {
					danmakuView.pause();
				}
				danmakuView.hide();
			}
		}
	}

	public void setPosition(DanmuPos position) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
		// New params keep the old width and height but carry no rules, so the previous alignment
		// does not stay alongside the new one.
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

	/**
	 * Builds a live comment and queues it on the view.
	 */
	private void addDanmu(String content, boolean own) {
		Logger.d("Danmaku", "add danmu :" + content);
		BaseDanmaku d = danmakuContext.mDanmakuFactory.createDanmaku(1);
		if (d != null) {
			int padding = activity.getResources().getDimensionPixelSize(
					R.dimen.emoji_danmu_width);
			int textSize = activity.getResources().getDimensionPixelOffset(
					R.dimen.emoji_danmu_height);
			d.text = EmojiSpanner.spanEmojis(activity, content, padding, textSize);
			d.padding = 5;
			d.priority = 1;
			d.isLive = true;
			// The comment is timed 1200 ms past the view's current time, so it is scheduled
			// slightly ahead of the current playback point.
			d.time = danmakuView.getCurrentTime() + 1200;
			Logger.d("Danmaku", "danmu time = " + d.time);
			// The user's own comments are red and all others are white.
			if (own)
				d.textColor = (0xffff0000);
			else
				d.textColor = (0xffffffff);
			// The size depends on the parser's display density. For example a density of 2.0 gives 25
			// × 1.4 = 35.
			d.textSize = 25 * (danmuParser.getDisplayer().getDensity() - 0.6f);
			danmakuView.addDanmaku(d);
		}
	}

	/**
	 * vodInfo must not be null because its start time is read at once. Server comment times are
	 * absolute, so each position sent to loadBarrages is the start time plus the playback
	 * progress.
	 */
	public void bind(VodDetailInfo vodInfo, ProgressController progressSource) {
		this.vodInfo = vodInfo;
		this.progressSource = progressSource;
		if (this.progressSource != null) {
			this.progressSource.setProgressListener(new ProgressController.ProgressListener() {
				@Override
				public void onPositionChanged(long progress) {
					Logger.d("VodChatFragment", "progress changed : " + progress);
					// Every progress change reloads from the new point with seek set, which clears
					// the comments already on screen.
					loadBarrages(DanmuController.this.vodInfo.getStartTime() + progress, true);
				}
			});
		}
		loadBarrages(this.vodInfo.getStartTime(), true);
		danmakuView.show();
	}

	private void addBarrage(BarrageInfo barrage) {
		BaseDanmaku d = danmakuContext.mDanmakuFactory.createDanmaku(1);
		if (d != null && vodInfo != null) {
			int padding = activity.getResources().getDimensionPixelSize(
					R.dimen.emoji_danmu_width);
			int textSize = activity.getResources().getDimensionPixelOffset(
					R.dimen.emoji_danmu_height);
			d.text = EmojiSpanner.spanEmojis(activity, barrage.getContent(), padding, textSize);
			d.padding = 5;
			d.priority = 1;
			d.isLive = false;
			// The server time is absolute, so the start time is subtracted to get the view's
			// timeline. For example, a start of 100000 and a comment at 112000 give 12000.
			d.time = barrage.getTime() - vodInfo.getStartTime();
			d.textColor = (0xffffffff);
			d.textSize = 25 * (danmuParser.getDisplayer().getDensity() - 0.6f);
			danmakuView.addDanmaku(d);
		}
	}

	public void seekTo(long progress) {
		// Negative progress is clamped to 0. The seek is ignored until the view is prepared.
		if (progress < 0) {
			progress = 0;
		}
		if (danmakuView.isPrepared()) {
			danmakuView.seekTo(Long.valueOf(progress));
		}
	}

	/**
	 * Fetches the comments between position and position + 15000 ms. The pending timer is removed
	 * and any unfinished request is cancelled first, so only one window is in flight.
	 */
	private void loadBarrages(long position, boolean seek) {
		messageHandler.removeMessages(1);
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String userId = userInfo != null ? userInfo.getUserId() : null;
		String token = userInfo != null ? userInfo.getToken() : null;
		long endTime = position + 15000;
		if (barrageRequest != null && !barrageRequest.isFinished()) {
			barrageRequest.cancel();
		}
		barrageRequest = LiveApi.getVodBarrages(userId, token, vodInfo.getMediaId(),
				position, endTime, new ResponseCallback<BarrageListResponse>() {
					@Override
					public void onSuccess(BarrageListResponse response) {
						if (response.isSuccessfull()) {
							List<BarrageInfo> barrages = response.getResult();
							// After a seek, the old comments are cleared and the view jumps to the
							// current playback position before the new window is added.
							if (seek) {
								danmakuView.removeAllDanmakus(false);
								if (progressSource != null) {
									seekTo(progressSource.getPosition());
								}
							}
							if (barrages != null) {
								for (BarrageInfo barrage : barrages) {
									addBarrage(barrage);
								}
							}
							// The next window starts where this one ended and is requested 10 s
							// later. For example, position 60000 fetches 60000–75000 and then
							// schedules 75000.
							Message msg = messageHandler.obtainMessage(1);
							msg.obj = endTime;
							messageHandler.sendMessageDelayed(msg, 10000);
							retryDelay = 1000;
						} else {
							// An unsuccessful response retries the same position after retryDelay,
							// which then grows.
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

	/**
	 * Posts a recorded comment at the start time plus the current playback position.
	 * progressSource is dereferenced here, so bind must have supplied one.
	 */
	private void sendAwardDanmu(final String text) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user != null && vodInfo != null) {
			long startTime = vodInfo.getStartTime();
			long position = progressSource.getPosition();
			long msgTime = startTime + position;
			LiveApi.sendVodBarrage(user.getUserId(), user.getToken(), vodInfo.getMediaId(),
					msgTime, text, new ResponseCallback<AwardResponse>() {
						@Override
						public void onSuccess(AwardResponse response) {
							if (response.isSuccessfull()) {
								UserDataHelper.updateExp(response.getResult().getExp());
								TextItem item = new TextItem(text);
								item.isSelf = true;
								item.forceShow = true;
								// forceShow makes the user's own comment appear even while
								// comments are disabled, and isSelf draws it in red.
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
