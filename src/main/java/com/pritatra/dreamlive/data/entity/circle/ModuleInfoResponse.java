/*
 * Typed response body for the module-list request: the inherited fields of BaseHttpResponse plus a
 * result list of ModuleInfo entries.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class ModuleInfoResponse extends BaseHttpResponse
{
    private List<ModuleInfo> result;

    public List<ModuleInfo> getResult()
    {
        return result;
    }

    public void setResult(List<ModuleInfo> result)
    {
        this.result = result;
    }
}
