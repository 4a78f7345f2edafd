/*
 * Carries a list of LiveModuleInfo entries as the result of a BaseHttpResponse, null until
 * setResult is called.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ModuleListResponse extends BaseHttpResponse {
    private List<LiveModuleInfo> result;

    public List<LiveModuleInfo> getResult() {
        return result;
    }

    public void setResult(List<LiveModuleInfo> result) {
        this.result = result;
    }
}
