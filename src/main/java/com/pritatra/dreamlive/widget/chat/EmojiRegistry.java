/*
 * Loads two parallel string arrays from resources once and builds a lookup from bracketed emoji
 * keys to drawable resource names. The lookup is shared through a lazily created singleton that
 * the chat text code queries. Key order follows the resource arrays.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;

import com.pritatra.dreamlive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiRegistry {
    private static EmojiRegistry instance = null;
    private Context appContext;
    private List<String> emojiKeys;
    private Map<String, String> emojiMap;

    /**
     * The first caller's context creates the instance. Later calls return it and ignore their
     * context argument. Synchronized so concurrent first calls build only one registry.
     */
    public static synchronized EmojiRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiRegistry(context);
        }
        return instance;
    }

    private EmojiRegistry(Context context) {
        appContext = context.getApplicationContext();
        emojiKeys = new ArrayList<>();
        emojiMap = new HashMap<>();
        String[] emojiNames = context.getResources().getStringArray(R.array.emoji_img_res);
        String[] emojiValues = context.getResources().getStringArray(R.array.emoji_name);
        // The arrays are paired by index, so a length mismatch fails construction instead of
        // mapping names to the wrong images.
        if (emojiNames.length != emojiValues.length) {
            throw new IllegalArgumentException("Emoji key and value's length must be equal");
        }
        for (int i = 0; i < emojiNames.length; i++) {
            // Element i of emoji_name wrapped in brackets becomes the key, e.g. name N gives
            // "[N]", mapped to element i of emoji_img_res. A duplicate name keeps the last image
            // in the map but appears twice in the key list.
            String emojiKey = "[" + emojiValues[i] + "]";
            emojiKeys.add(emojiKey);
            emojiMap.put(emojiKey, emojiNames[i]);
        }
    }

    public boolean containsEmoji(String emoji) {
        return emojiMap.containsKey(emoji);
    }

    public String getEmojiResName(String emoji) {
        return emojiMap.get(emoji);
    }

    /**
     * Returns the internal list itself, in resource order, so callers share and can alter it.
     */
    public List<String> getEmojiKeys() {
        return emojiKeys;
    }
}
