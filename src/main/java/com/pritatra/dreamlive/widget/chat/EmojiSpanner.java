/*
 * Turns bracketed emoji tokens inside chat text into inline images. It scans text with a regex and
 * keeps only matches the registry knows. It resolves each match to a drawable by resource name and
 * attaches it as an image span over the token's characters.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pritatra.dreamlive.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanner {
    /**
     * Matches "[" plus one or more characters in the CJK Unified Ideographs range U+4E00–U+9FFF
     * plus "]". Keys with other characters are never found here even if registered.
     */
    private static Pattern emojiPattern = Pattern.compile("\\[[\u4e00-\u9fff]+\\]");

    /**
     * Every image is scaled to the same width and height in pixels. Unknown tokens and tokens
     * without a resolvable drawable stay as plain text. Any exception returns the original source
     * with no spans rather than partial output.
     */
    public static CharSequence spanEmojis(Context context, CharSequence source, int width, int height) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            EmojiRegistry emojiRegistry = EmojiRegistry.getInstance(context);
            Matcher matcher = emojiPattern.matcher(source);
            while (matcher.find()) {
                String emoji = matcher.group();
                if (emojiRegistry.containsEmoji(emoji)) {
                    Drawable drawable = getEmojiDrawable(context, emoji);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, width, height);
                        // The span covers the whole token including brackets, so the image
                        // replaces the full "[...]" text. EXCLUSIVE_EXCLUSIVE keeps text typed at
                        // either edge from joining the span.
                        builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return builder;
        } catch (Exception e) {
            return source;
        }
    }

    public static Drawable getEmojiDrawable(Context context, String emoji) {
        EmojiRegistry emojiRegistry = EmojiRegistry.getInstance(context);
        String resName = emojiRegistry.getEmojiResName(emoji);
        int resId = AppUtils.getResIdByName(context, resName);
        // A non-positive id is treated as missing and yields null. An unknown key passes a null
        // name to the resource lookup.
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }
    
    /**
     * Same resolution as getEmojiDrawable but takes a resource name directly, skipping the
     * registry.
     */
    public static Drawable getDrawableByResName(Context context, String resName) {
        int resId = AppUtils.getResIdByName(context, resName);
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }
}
