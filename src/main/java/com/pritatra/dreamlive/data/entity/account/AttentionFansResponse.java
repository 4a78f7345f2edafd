package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

/**
 * Wraps a page of users: followed users, fans, recommended or searched anchors.
 */
public class AttentionFansResponse extends BaseHttpResponse {
    /**
     * Stays null when the reply has no result, since nothing here defaults it to an empty list.
     */
    private List<UserInfo> result;

    public List<UserInfo> getResult() {
        return result;
    }

    public void setResult(List<UserInfo> result) {
        this.result = result;
    }
}
