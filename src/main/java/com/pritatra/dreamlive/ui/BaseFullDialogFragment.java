package com.pritatra.dreamlive.ui;

import android.os.Bundle;

/**
 * Dialog base that fills the whole screen on a translucent window, so the layout draws its own
 * backdrop over the screen below.
 */
public class BaseFullDialogFragment extends BaseDialogFragment
{
    /**
     * setStyle only takes effect before the dialog is built, which happens after onCreate, so it
     * is set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A non-floating translucent theme makes the dialog window match the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
}
