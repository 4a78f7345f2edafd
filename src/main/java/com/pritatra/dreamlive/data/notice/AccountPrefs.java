/*
 * Reads and writes account values in the "account" preferences file through PrefsHelper: a cid,
 * which reads back as null until set, and a bind_uid that this class only writes.
 */
package com.pritatra.dreamlive.data.notice;

import android.content.Context;

public class AccountPrefs {
    public static String accountPrefName = "account";

    public static String getCid(Context context) {
        return PrefsHelper.getString(context, accountPrefName, "cid", null);
    }

    public static void setCid(Context context, String cid) {
        PrefsHelper.putString(context, accountPrefName, "cid", cid);
    }

    public static void setBindUid(Context context, String bindUid) {
        PrefsHelper.putString(context, accountPrefName, "bind_uid", bindUid);
    }
}
