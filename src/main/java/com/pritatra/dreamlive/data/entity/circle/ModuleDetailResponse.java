/*
 * Typed reply wrapper that adds a single ModuleInfo result to BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class ModuleDetailResponse extends BaseHttpResponse {
    private ModuleInfo result;

    public ModuleInfo getResult() {
        return result;
    }

    public void setResult(ModuleInfo result) {
        this.result = result;
    }
}
