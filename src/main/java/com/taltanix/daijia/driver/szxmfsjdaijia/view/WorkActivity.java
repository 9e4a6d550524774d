package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.driver.szxmfsjdaijia.R;

public class WorkActivity extends BaseActivity {
    private TextView netState;
    private TextView notice;
    private TextView workCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        netState = (TextView) findViewById(R.id.net_state);
        notice = (TextView) findViewById(R.id.notice);
        workCar = (TextView) findViewById(R.id.work_car);
    }

    public void onNetLost() {
        netState.setText(R.string.net_lost);
    }

    public void onNetRestored() {
        netState.setText(R.string.net_restored);
    }

    public void onNewNotice() {
        notice.setText(R.string.new_notice);
    }

    public void onLoseWorkCar() {
        workCar.setText(R.string.lose_work_car);
    }

    public void onGetWorkCar() {
        workCar.setText(R.string.get_work_car);
    }
}
