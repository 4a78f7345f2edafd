/*
 * Chat message of type 2 that links a sending user, a receiving user and a gift profile. All three
 * are set through setters after construction.
 */
package com.pritatra.dreamlive.data.entity.chatmsg;

public class GiftChatMsg extends ChatMsg {
    private GiftUser from;
    private GiftUser to;
    private GiftProfile gift;

    public GiftChatMsg() {
        // Passes a null content and type 2 to the parent, so a gift message has no text of its own
        // and is described only by its from, to and gift fields.
        super(null, 2);
    }

    @Override
    public String toJson() {
        return null;
    }

    public GiftUser getFrom() {
        return from;
    }

    public void setFrom(GiftUser from) {
        this.from = from;
    }

    public GiftProfile getGift() {
        return gift;
    }

    public void setGift(GiftProfile gift) {
        this.gift = gift;
    }

    public GiftUser getTo() {
        return to;
    }

    public void setTo(GiftUser to) {
        this.to = to;
    }
}
