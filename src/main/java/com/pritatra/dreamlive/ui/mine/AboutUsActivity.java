/*
 * Shows a static about screen. The layout is inflated and its views injected from the xUtils
 * annotations, then onCreate fills the version label and four option rows with fixed text. The
 * toolbar's navigation button closes the screen.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.widget.OptionItemView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Version)
    private TextView versionText;
    @ViewInject(R.id.Option_Business)
    private OptionItemView businessOption;
    @ViewInject(R.id.Option_Official)
    private OptionItemView officialOption;
    @ViewInject(R.id.Option_SinaWB)
    private OptionItemView sinaWbOption;
    @ViewInject(R.id.Option_Group)
    private OptionItemView groupOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The version string comes from AppUtils using the application context, and String.format
        // places it ahead of a fixed suffix to form the label text.
        versionText.setText(String.format("%s版本", AppUtils.getAppVersion(getApplicationContext())));
        // Each option row uses the TEXT style, with a label read from string resources and a
        // literal value shown beside it. The four rows differ only in these two texts.
        businessOption.setOption(OptionItemView.OptionStyle.TEXT, getString(R.string.business), "business@company.example");
        officialOption.setOption(OptionItemView.OptionStyle.TEXT, getString(R.string.official), "www.company.example");
        sinaWbOption.setOption(OptionItemView.OptionStyle.TEXT, getString(R.string.sina_wb), "示例官博");
        groupOption.setOption(OptionItemView.OptionStyle.TEXT, getString(R.string.group), "123456789");
    }
}
