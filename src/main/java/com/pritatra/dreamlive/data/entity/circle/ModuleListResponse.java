/*
 * Typed reply wrapper whose result is a list of ModuleInfo entries, on top of BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ModuleListResponse extends BaseHttpResponse{
    private List<ModuleInfo> result;

    public List<ModuleInfo> getResult() {
        return result;
    }

    public void setResult(List<ModuleInfo> result) {
        this.result = result;
    }
}
