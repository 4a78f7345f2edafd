/*
 * Carries one AnnouncementInfo as the result of a BaseHttpResponse, left null until setResult
 * stores one value.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class AnnouncementResponse extends BaseHttpResponse {
    private AnnouncementInfo result;

    public AnnouncementInfo getResult() {
        return result;
    }

    public void setResult(AnnouncementInfo result) {
        this.result = result;
    }
}
