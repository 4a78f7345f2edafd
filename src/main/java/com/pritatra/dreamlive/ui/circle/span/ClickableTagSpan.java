package com.pritatra.dreamlive.ui.circle.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.ui.ActivityNavigator;

/**
 * An "@nick" mention drawn in blue; a tap opens that user's profile by nick name. atIndex is the
 * index of the "@" in the text; the nick runs from the next character up to the next space.
 */
public class ClickableTagSpan extends ClickableSpan {
    private Context context;
    private int atIndex;

    public ClickableTagSpan(Context context, int atIndex) {
        this.context = context;
        this.atIndex = atIndex;
    }

    @Override
    public void onClick(View widget) {
        String text = ((TextView) widget).getText().toString();
        int end = text.indexOf(" ", atIndex);
        // For "hi @tom ok" with atIndex 3, the next space is at 7 and the nick is "tom". With no
        // later space, the nick runs to the end of the text.
        String nickName = text.substring(atIndex + 1, end != -1 ? end : text.length());
        ActivityNavigator.startUserInfoByNickName(context, nickName);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A fixed blue with no underline, instead of the default link look.
        ds.setColor(0xFF6EABF6);
        ds.setUnderlineText(false);
    }
}
