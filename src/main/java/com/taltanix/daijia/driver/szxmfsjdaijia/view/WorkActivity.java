/*
 * Work screen whose public callbacks write fixed string resources into three text views of its
 * layout: network state, notice and work car. onNetLost and onNetRestored share one view, as do
 * the two work-car calls, so the latest call decides the text shown.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.driver.szxmfsjdaijia.R;

public class WorkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
    }

    /**
     * The id must name a TextView in activity_work and onCreate must already have set the layout;
     * otherwise the cast or the setText call throws.
     */
    private void show(int viewId, int textId) {
        ((TextView) findViewById(viewId)).setText(textId);
    }

    public void onNetLost() {
        show(R.id.net_state, R.string.net_lost);
    }

    public void onNetRestored() {
        show(R.id.net_state, R.string.net_restored);
    }

    public void onNewNotice() {
        show(R.id.notice, R.string.new_notice);
    }

    public void onLoseWorkCar() {
        show(R.id.work_car, R.string.lose_work_car);
    }

    public void onGetWorkCar() {
        show(R.id.work_car, R.string.get_work_car);
    }
}
