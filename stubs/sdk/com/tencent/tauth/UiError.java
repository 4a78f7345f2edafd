// Stand-in for QQ Connect's UiError.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
