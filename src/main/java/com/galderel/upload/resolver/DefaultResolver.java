/*
 * Passes the response text through unchanged, as an outcome that always counts as success and
 * carries a null message.
 */
package com.galderel.upload.resolver;

public class DefaultResolver extends Resolver {

    @Override
    public Outcome<String> resolve(String json) throws Exception {
        return new Outcome<String>(json) {
            @Override
            public boolean isSuccess() {
                return true;
            }

            @Override
            public String getMessage() {
                return null;
            }
        };
    }
}
