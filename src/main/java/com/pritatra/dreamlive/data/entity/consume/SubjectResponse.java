/*
 * Carries one SubjectInfo, a type from the live package, as the result of a BaseHttpResponse in
 * this package.
 */
package com.pritatra.dreamlive.data.entity.consume;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.live.SubjectInfo;

public class SubjectResponse extends BaseHttpResponse {
    private SubjectInfo result;

    public SubjectInfo getResult() {
        return result;
    }

    public void setResult(SubjectInfo result) {
        this.result = result;
    }
}
