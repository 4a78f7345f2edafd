package com.pritatra.dreamlive.data.event;

import com.pritatra.dreamlive.data.entity.consume.GiftInfo;

/**
 * The gift the user picked to send.
 */
public class GiftWrapper {
    /**
     * This field is public and mutable. It holds whatever GiftInfo was passed, null included.
     */
    public GiftInfo gift;

    public GiftWrapper(GiftInfo gift) {
        this.gift = gift;
    }
}
