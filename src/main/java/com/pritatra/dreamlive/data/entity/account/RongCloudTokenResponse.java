/*
 * Typed reply wrapper for a RongCloudToken result, with a shortcut that returns the token only
 * when the reply's code allows it.
 */
package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class RongCloudTokenResponse extends BaseHttpResponse {
    private RongCloudToken result;

    public RongCloudToken getResult() {
        return result;
    }

    public void setResult(RongCloudToken result) {
        this.result = result;
    }

    public String getToken() {
        // Gives the token only when getCode() is exactly the string "1" and a result is present,
        // and null otherwise; putting the literal first means a null code yields null instead of
        // throwing, so callers must still check for null.
        return "1".equals(getCode()) && result != null ? result.getRongcloudToken() : null;
    }
}
