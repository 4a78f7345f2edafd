/*
 * Hosts one fragment whose class arrives as the "fragment_type" extra, with optional arguments in
 * "fragment_data". The fragment is added to the container only on first creation.
 */
package com.pritatra.dreamlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pritatra.dreamlive.R;

public class FragmentHolderActivity extends BaseActivity
{

    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // On recreation the fragment manager restores the fragment itself, so adding another would
        // stack a duplicate. contentFragment stays null in that case.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> clazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragment_type");
            Bundle args = intent.getBundleExtra("fragment_data");
            try
            {
                // The class needs a public no-argument constructor. A missing extra or a failed
                // instantiation ends in the IllegalArgumentException below.
                contentFragment = clazz.newInstance();
            } catch (Exception e)
            {
                throw new IllegalArgumentException("Fragment holded in FragmentHolderActivity must be subclass of Fragment.");
            }

            if (contentFragment != null && args != null)
            {
                contentFragment.setArguments(args);
            }

            if (contentFragment != null)
            {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentHolderActivity_container_fl, contentFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
