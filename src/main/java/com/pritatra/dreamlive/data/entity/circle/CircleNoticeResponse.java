/*
 * Typed response body whose result field holds a list of CircleNoticeInfo entries, read and
 * written through the getter and setter, alongside the fields it inherits from BaseHttpResponse.
 */
package com.pritatra.dreamlive.data.entity.circle;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

import java.util.List;

public class CircleNoticeResponse extends BaseHttpResponse
{
    private List<CircleNoticeInfo> result;

    public List<CircleNoticeInfo> getResult()
    {
        return result;
    }

    public void setResult(List<CircleNoticeInfo> result)
    {
        this.result = result;
    }
}
