package com.pritatra.dreamlive.data.entity.account;

/**
 * Payload of GetValidCodeResponse; callers only test that it is present.
 */
public class ValidCodeInfo {
}
