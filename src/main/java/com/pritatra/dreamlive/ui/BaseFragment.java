/*
 * Base fragment whose annotated fields are bound by xUtils either when it builds its own view or,
 * if a subclass's onCreateView bypasses this one, in onViewCreated. viewInjected ensures only one
 * of the two paths injects.
 */
package com.pritatra.dreamlive.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private boolean viewInjected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // If a subclass created its view without calling this onCreateView, make a compensation.
        if (!viewInjected)
        {
            x.view().inject(this, this.getView());
        }
    }
}
