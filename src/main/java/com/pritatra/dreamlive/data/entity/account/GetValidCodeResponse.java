/*
 * Typed reply wrapper that carries a ValidCodeInfo result on top of BaseHttpResponse, with a
 * toString for logging.
 */
package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class GetValidCodeResponse extends BaseHttpResponse {
    private ValidCodeInfo result;

    public ValidCodeInfo getResult() {
        return result;
    }

    public void setResult(ValidCodeInfo result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints only the result, using ValidCodeInfo's own toString; a missing result prints as
        // "null", and the inherited response fields are left out.
        return "GetValidCodeResponse{" +
                "result=" + result +
                '}';
    }
}
