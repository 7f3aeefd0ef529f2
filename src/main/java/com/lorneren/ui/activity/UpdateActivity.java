package com.lorneren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorneren.helper.UpdateChecker;
import com.lorneren.util.ResourceUtils;

/**
 * Offers an update: "Update" opens the store address, "Later" (only for type 1, the optional
 * update) leaves. However it is left, the update check is told it has finished.
 */
public class UpdateActivity extends Activity {
    private static final String EXTRA_TYPE = "update_type";
    private static final String EXTRA_INFO = "update_info";

    public static void start(Context ctx, int updateType, String updateInfo) {
        Intent intent = new Intent(ctx, UpdateActivity.class)
                .putExtra(EXTRA_TYPE, updateType)
                .putExtra(EXTRA_INFO, updateInfo);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdentifier(this, "super_activity_update", "layout"));
        final String info = getIntent().getStringExtra(EXTRA_INFO);
        findViewById(ResourceUtils.getIdentifier(this, "super_update_ok", "id"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info)));
                    }
                });
        View later = findViewById(ResourceUtils.getIdentifier(this, "super_update_later", "id"));
        later.setVisibility(getIntent().getIntExtra(EXTRA_TYPE, 0) == 1 ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Back and "Later" both end here; only the first call reports the end of the flow.
        boolean first = !isFinishing();
        super.finish();
        if (first) {
            UpdateChecker.getInstance().onUpdateFinished();
        }
    }
}
