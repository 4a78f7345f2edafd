/*
 * Carries one UploadKeyQN as the result of a BaseHttpResponse, left null until setResult stores
 * one.
 */
package com.pritatra.dreamlive.data.entity.image;

import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

public class UploadKeyQNResponse extends BaseHttpResponse {

    private UploadKeyQN result;

    public UploadKeyQN getResult() {
        return result;
    }

    public void setResult(UploadKeyQN result) {
        this.result = result;
    }
}
