/*
 * Shows the screen that follows a boost: it inflates the result layout, asks AdCenter to load and
 * show an ad under the "las_boosted_act" key, then wires the rate button.
 */
package com.pelnotra.volumebooster.bassbooster.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.ads.AdCenter;
import com.pelnotra.volumebooster.bassbooster.utils.Utilities;

public class ResultBoostingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_boosted);
        AdCenter.loadAndShowAd(this, "las_boosted_act", true);

        findViewById(R.id.btn_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity and this app's own package name, so the market launch
                // targets this app rather than a fixed package.
                Utilities.launcherMarket(ResultBoostingActivity.this, getPackageName());
            }
        });
    }
}
