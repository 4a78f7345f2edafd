/*
 * Carries a list of SendGiftUserInfo entries as the result of a BaseHttpResponse; nothing here
 * limits it to three entries.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class GiftTop3Response extends BaseHttpResponse {
    private List<SendGiftUserInfo> result;

    public List<SendGiftUserInfo> getResult() {
        return result;
    }

    public void setResult(List<SendGiftUserInfo> result) {
        this.result = result;
    }
}
