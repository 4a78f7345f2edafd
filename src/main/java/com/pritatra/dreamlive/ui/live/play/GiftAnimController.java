/*
 * Shows incoming gift messages as animated banners in two fixed slots. Messages arrive on the main
 * thread through EventBus and go into a blocking deque. A background consumer thread takes them
 * one at a time and passes each to showGift, which works under the animTasks lock: it either adds
 * the count to a visible banner for the same sender and gift, parks the message in waitingGifts
 * when both slots are busy, or starts a GiftAnimTask on the main-thread handler. Each banner
 * schedules a delayed dismiss message keyed by its slot number; when the slide-out ends, the slot
 * is freed and the oldest waiting gift takes it. release() stops the thread and unregisters from
 * EventBus.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftProfile;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftUser;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftAnimController
{
    /**
     * Unbounded deque, so offer never blocks the main thread; only the consumer thread takes from
     * it.
     */
    private BlockingDeque<GiftChatMsg> giftQueue=new LinkedBlockingDeque<>();
    /**
     * The default avatar covers the empty-URI, loading and failure cases alike.
     */
    private DisplayImageOptions avatarOptions=new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
            .showImageOnLoading(R.drawable.ic_default_avatar_middle)
            .showImageOnFail(R.drawable.ic_default_avatar_middle)
            .build();
    /**
     * A transparent placeholder, so the gift image area stays empty until the real image loads or
     * if it fails.
     */
    private DisplayImageOptions giftImageOptions=new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.slbg_transparent)
            .showImageOnLoading(R.drawable.slbg_transparent)
            .showImageOnFail(R.drawable.slbg_transparent)
            .build();

    /**
     * Views are looked up once in the constructor. busy is set by the GiftAnimTask constructor and
     * cleared only when the slide-out animation ends.
     */
    private class GiftSlot //礼物槽，可用于展示一条礼物动画
    {
        private boolean busy; //是否在展示中
        private View root;
        private CircleAvatarView avatar;
        private TextView nameText;
        private TextView descText;
        private View contentView; //描述部分
        private ImageView giftImage;
        private TextView countText;
        private int slotNumber; //第几个槽子
    }

    /**
     * Carried as Message.obj of a dismiss message, so the handler knows both which slot to animate
     * out and which task to drop from animTasks.
     */
    private class DismissTask
    {
        private GiftSlot slot;
        private GiftAnimTask task;
    }

    /**
     * One banner shown in one slot: constructed under the animTasks lock on the consumer or main
     * thread, then run on the main thread through handler.post.
     */
    private class GiftAnimTask implements Runnable
    {
        private GiftSlot slot;
        private GiftChatMsg msg;
        /**
         * Loaded once per task and reset before each pulse, so every count change restarts the
         * same scale effect.
         */
        private Animation scaleAnim;
        private boolean dismissed=false; //是否正在消失

        public GiftAnimTask(GiftChatMsg msg, GiftSlot slot)
        {
            this.msg=msg;
            this.slot=slot;
            // Marking the slot busy here, while callers still hold the lock, means the next
            // firstSlot.busy ? secondSlot : firstSlot choice already sees it, even before run()
            // has executed.
            this.slot.busy=true;
            scaleAnim= AnimationUtils.loadAnimation(context, R.anim.gift_scale);
        }

        /**
         * True only when both messages carry a sender and a gift, and both the sender user ids and
         * the gift ids are equal; for example, sender A sending gift 7 twice matches, but A
         * sending 7 then 8 does not.
         */
        public boolean matchesGift(GiftChatMsg msg)
        {
            if(this.msg.getGift()!=null && msg.getGift()!=null
                    && this.msg.getFrom()!=null && msg.getFrom()!=null
                    && msg.getFrom().getUserId().equals(this.msg.getFrom().getUserId())
                    && msg.getGift().getId().equals(this.msg.getGift().getId()))
            {
                return true;
            }
            return false;
        }

        /**
         * Called from the consumer thread under the lock. It cancels this slot's pending dismiss,
         * posts the new count and a pulse to the main thread, and then schedules a fresh dismiss,
         * so the banner stays 1500 ms after the last repeat. The count is replaced by msg's times
         * value, not added: times 5 shows "X5".
         */
        public void updateCount(final GiftChatMsg msg)
        {
            // Only dismiss messages use a what of 1 or 2; runnables queued with post() are not
            // matched, so only this slot's dismiss is removed.
            handler.removeMessages(slot.slotNumber);
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    slot.countText.setText("X"+msg.getGift().getTimes());
                    pulseCount();
                }
            });
            scheduleDismiss();
        }

        /**
         * Runs on the main thread. It fills the slot from the message, falling back to blank text
         * and a default or empty image when the sender or the gift is missing.
         */
        @Override
        public void run()
        {
            GiftUser from=this.msg.getFrom();
            GiftProfile gift=this.msg.getGift();
            if(from!=null)
            {
                slot.nameText.setText(from.getNickName());
                ImageLoader.getInstance().displayImage(from.getAvatar(), slot.avatar, avatarOptions);
            }
            else
            {
                slot.nameText.setText("");
                slot.avatar.setImageResource(R.drawable.ic_default_avatar_middle);
            }

            if(gift!=null)
            {
                slot.descText.setText("赠送给主播"+gift.getName());
                ImageLoader.getInstance().displayImage(gift.getBigimg(), slot.giftImage, giftImageOptions);
                slot.countText.setText("X"+gift.getTimes());
            }
            else
            {
                slot.descText.setText("");
                slot.giftImage.setImageDrawable(null);
            }

            // The root is made visible before the animations start, since it is left INVISIBLE
            // after a previous slide-out.
            slot.root.setVisibility(View.VISIBLE);
            final Animation anim= AnimationUtils.loadAnimation(context, R.anim.gift_slide_in_left);
            slot.contentView.startAnimation(anim);

            AnimationSet animSet=new AnimationSet(false);
            // The gift image moves in X from -getLeft() to 0, so it starts at its parent's left
            // edge; for example, a left of 120 px starts the image 120 px to the left of its
            // place.
            TranslateAnimation transAnim=new TranslateAnimation(
                    Animation.ABSOLUTE, -slot.giftImage.getLeft(), Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

            transAnim.setDuration(300);
            animSet.addAnimation(transAnim);
            AlphaAnimation alphaAnim=new AlphaAnimation(0, 1);
            alphaAnim.setDuration(300);
            animSet.addAnimation(alphaAnim);

            slot.giftImage.startAnimation(animSet);

            // The count pulses at first display too, not only on merged repeats.
            pulseCount();
            scheduleDismiss();
        }

        private void pulseCount()
        {
            slot.countText.clearAnimation();
            scaleAnim.reset();
            slot.countText.startAnimation(scaleAnim);
        }

        private void scheduleDismiss() //一定时间后消失
        {
            // The message id equals slotNumber (1 or 2), so removeMessages(slotNumber) in
            // updateCount cancels only this slot's dismiss.
            Message msg=handler.obtainMessage(this.slot.slotNumber);
            // Holding this task, not just the slot, lets the handler mark exactly this banner as
            // dismissed.
            DismissTask task=new DismissTask();
            task.slot=slot;
            task.task=this;
            msg.obj=task;
            handler.sendMessageDelayed(msg, 1500);
        }
    }

    /**
     * Both lists are guarded by the animTasks monitor. animTasks holds at most two entries, one
     * per slot, and waitingGifts is served first in, first out.
     */
    private List<GiftAnimTask> animTasks=new ArrayList<>(); //正在动画中的礼物
    private List<GiftChatMsg> waitingGifts=new ArrayList<>(); //需要等待的礼物消息
    private GiftSlot firstSlot;
    private GiftSlot secondSlot;
    private Context context;
    private Typeface font;
    /**
     * destroyed and hidden are set on the main thread and read by the consumer thread and the
     * event handler to drop or stop work.
     */
    private boolean destroyed=false;
    private boolean hidden=false;

    /**
     * Both views must contain the same child ids. Constructing the controller also hides both
     * slots, registers it with EventBus and starts the consumer thread.
     */
    public GiftAnimController(Context context, View firstView, View secondView)
    {
        this.context=context;

        this.firstSlot=new GiftSlot();
        this.firstSlot.root=firstView;
        this.firstSlot.avatar=(CircleAvatarView)firstView.findViewById(R.id.CircleAvatarView_User);
        this.firstSlot.nameText=(TextView)firstView.findViewById(R.id.TextView_User_Name);
        this.firstSlot.descText=(TextView)firstView.findViewById(R.id.TextView_Gift_Desc);
        this.firstSlot.giftImage=(ImageView)firstView.findViewById(R.id.ImageView_Chat_Gift);
        this.firstSlot.contentView=firstView.findViewById(R.id.RelativeLayout_Gift_Content);
        this.firstSlot.countText=(TextView)firstView.findViewById(R.id.TextView_Gift_Count);
        // slotNumber must stay 1 or 2, because handleMessage only acts on those ids.
        this.firstSlot.slotNumber=1;

        this.secondSlot=new GiftSlot();
        this.secondSlot.root=secondView;
        this.secondSlot.avatar=(CircleAvatarView)secondView.findViewById(R.id.CircleAvatarView_User);
        this.secondSlot.nameText=(TextView)secondView.findViewById(R.id.TextView_User_Name);
        this.secondSlot.descText=(TextView)secondView.findViewById(R.id.TextView_Gift_Desc);
        this.secondSlot.giftImage=(ImageView)secondView.findViewById(R.id.ImageView_Chat_Gift);
        this.secondSlot.contentView=secondView.findViewById(R.id.RelativeLayout_Gift_Content);
        this.secondSlot.countText=(TextView)secondView.findViewById(R.id.TextView_Gift_Count);
        this.secondSlot.slotNumber=2;

        // One typeface loaded from assets is shared by both count texts.
        font=Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansMono-BoldOblique.ttf");
        this.firstSlot.countText.setTypeface(font);
        this.secondSlot.countText.setTypeface(font);

        startConsumer();
    }

    public void onResume()
    {

    }

    public void onPause()
    {

    }

    public void release()
    {
        destroyed=true;
        hidden=true;
        // The empty message wakes the blocked take(), and the consumer loop stops on destroyed.
        giftQueue.offer(new GiftChatMsg()); //往队列里放一个空实体对象，保证消费线程会顺利死掉
        // After this, no further gift events are delivered to the controller.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both slots start hidden. Registration happens here, so events can only arrive once the queue
     * and its consumer exist.
     */
    private void startConsumer(){
        firstSlot.root.setVisibility(View.INVISIBLE);
        secondSlot.root.setVisibility(View.INVISIBLE);

        EventBus.getDefault().register(this);

        final Thread consumer=new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(true)
                {
                    if(destroyed)
                        break;

                    GiftChatMsg msg=null;
                    try
                    {
                        // Blocks until a message is queued; release() relies on this to wake the
                        // thread.
                        msg=giftQueue.take();
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                        // After an interrupt, the loop re-checks destroyed before waiting again.
                        continue;
                    }

                    Logger.d("GiftAnimController", "show gift anim.");

                    // The release marker ends the loop through destroyed; a message with no gift is
                    // shown like any other.
                    if(destroyed)
                    {
                        break;
                    }
                    showGift(msg);
                }
                Logger.d("GiftAnimController", "thread dead.");
            }
        });
        consumer.start();
    }

    /**
     * Delivered on the main thread. Gifts that arrive while hidden or after release are dropped,
     * not queued for later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveGiftAnim(GiftChatMsg msg)
    {
        if(hidden || destroyed)
            return;

        enqueueGift(msg);
    }

    private void enqueueGift(GiftChatMsg msg)
    {
        Logger.d("GiftAnimController", "onReceiveGiftMsg : ");
        try
        {
            giftQueue.offer(msg);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the consumer thread; the whole decision happens under the lock that the dismiss
     * handler also takes. For example, with slot 1 showing A's gift 7, another A gift 7 only
     * updates the count, a B gift opens slot 2, and a third distinct gift waits.
     */
    private void showGift(final GiftChatMsg msg)
    {
        synchronized(animTasks)
        {
            if(animTasks.size()>0)
            {
                boolean foundMatch=false;
                for(GiftAnimTask task : animTasks)
                {
                    // Tasks already sliding out are skipped, so a repeat arriving then is treated
                    // as a new banner.
                    if(task.matchesGift(msg) && !task.dismissed)
                    {
                        foundMatch=true;
                        //foundMatch=true是说有相同的消息正在显示，此时只增加数目
                        task.updateCount(msg);
                        break;
                    }
                }
                if(foundMatch)
                {
                    return;
                }
            }
            // Two tasks means both slots are taken; the message waits until a slide-out ends.
            if(animTasks.size()>=2)
            {
                waitingGifts.add(msg);
            }
            else
            {
                // With fewer than two tasks, at least one slot is free; the first slot is
                // preferred.
                final GiftAnimTask task=new GiftAnimTask(msg, firstSlot.busy ? secondSlot : firstSlot);
                animTasks.add(task);
                handler.post(task);
            }
        }
    }

    /**
     * Hides the parent of the first slot's view and blocks new gift events, while banners already
     * running keep animating underneath.
     */
    public void hide()
    {
        Logger.d("GifAnim","hide.");
        hidden=true;
        ((View)this.firstSlot.root.getParent()).setVisibility(View.INVISIBLE);
    }

    /**
     * Events are accepted again from now on; gifts dropped while hidden are not replayed.
     */
    public void show()
    {
        Logger.d("GifAnim","show.");
        hidden=false;
        ((View)this.firstSlot.root.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main looper, so banner runs, count updates and dismisses all touch views on the
     * UI thread. A what of 1 or 2 is a dismiss for that slot.
     */
    private Handler handler=new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what==1 || msg.what==2) //消息ID即表示第几个Slot
            {
                final DismissTask dismissTask=(DismissTask)msg.obj;
                // Once the slide-out starts, the task no longer accepts count merges. Under the
                // lock, so a repeat merged after this message was taken (its newer dismiss is
                // pending) keeps the slot instead.
                synchronized(animTasks)
                {
                    if(hasMessages(msg.what))
                    {
                        return;
                    }
                    dismissTask.task.dismissed=true;
                }
                // The slide-out runs on the whole slot root. The task stays in animTasks until the
                // animation ends, so the slot can't be reused mid-animation.
                final Animation anim= AnimationUtils.loadAnimation(context, R.anim.gift_slide_out_top);

                dismissTask.slot.root.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // After the slot is hidden, the task is removed and busy is cleared under
                        // the lock, so showGift never sees a freed slot with a stale task.
                        dismissTask.slot.root.setVisibility(View.INVISIBLE);
                        synchronized(animTasks)
                        {
                            animTasks.remove(dismissTask.task);
                            dismissTask.slot.busy=false;
                            if(waitingGifts.size()>0)
                            {
                                // The oldest waiting gift takes the freed slot. For example, with
                                // both slots busy and three gifts waiting, the end of slot 1's
                                // slide-out starts the first of those three in slot 1.
                                GiftChatMsg nextGift=waitingGifts.remove(0);
                                final GiftAnimTask task=new GiftAnimTask(nextGift, firstSlot.busy ? secondSlot : firstSlot);
                                animTasks.add(task);
                                handler.post(task);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });

            }
        }
    };
}
