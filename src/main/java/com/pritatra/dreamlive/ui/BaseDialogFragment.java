/*
 * Base dialog fragment with no title whose xUtils-annotated fields are bound either while it
 * builds its view or, when a subclass inflates the view itself, in onViewCreated. viewInjected
 * records which path ran, so injection happens once.
 */
package com.pritatra.dreamlive.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseDialogFragment extends DialogFragment
{
    private boolean viewInjected = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme for this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // If a subclass created its view without calling this onCreateView, make a compensation.
        if (!viewInjected)
        {
            x.view().inject(this, this.getView());
        }
    }
}
