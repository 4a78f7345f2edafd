/*
 * Holds one token string from the server, filled through its setter and read back through its
 * getter.
 */
package com.pritatra.dreamlive.data.entity.account;

public class RongCloudToken {
    private String rongcloudToken;

    public String getRongcloudToken() {
        return rongcloudToken;
    }

    public void setRongcloudToken(String rongcloudToken) {
        this.rongcloudToken = rongcloudToken;
    }
}
