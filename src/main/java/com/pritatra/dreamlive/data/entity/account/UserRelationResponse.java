/*
 * Typed reply wrapper that adds a UserRelation result to BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class UserRelationResponse extends BaseHttpResponse {
    private UserRelation result;

    public UserRelation getResult() {
        return result;
    }

    public void setResult(UserRelation result) {
        this.result = result;
    }
}
