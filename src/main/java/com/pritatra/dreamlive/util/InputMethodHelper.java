package com.pritatra.dreamlive.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Frees the views that InputMethodManager keeps of a destroyed activity, so it can be collected.
 */
public class InputMethodHelper {
    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void releaseInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : VIEW_FIELDS) {
            try {
                // These private fields are read by reflection; a platform without one throws, and
                // the loop moves on to the next name.
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views of this context are cleared, so a view of another window stays.
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // This platform version keeps no such field.
            }
        }
    }
}
