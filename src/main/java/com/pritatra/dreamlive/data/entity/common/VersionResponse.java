/*
 * Pairs the common response envelope from BaseHttpResponse with a VersionInfo payload in result,
 * which stays null until it is set.
 */
package com.pritatra.dreamlive.data.entity.common;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

/**
 * Wraps the latest app version.
 */
public class VersionResponse extends BaseHttpResponse {
    private VersionInfo result;

    public VersionInfo getResult() {
        return result;
    }

    public void setResult(VersionInfo result) {
        this.result = result;
    }
}
