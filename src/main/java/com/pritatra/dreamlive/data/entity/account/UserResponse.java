package com.pritatra.dreamlive.data.entity.account;

import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;

/**
 * Wraps the user returned by the login, register and profile calls.
 */
public class UserResponse extends BaseHttpResponse {
    /**
     * Read it only after isSuccessfull; nothing here guarantees a user is present.
     */
    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
