/*
 * Screen that only shows the activity_vip_qualify_buy layout, with the same ActivityInfo tracing
 * around each lifecycle callback as the other VIP screens. The super call sits between a start
 * trace and an end trace in onCreate, onStart and onResume. onPause reports before super, and
 * finish, onRestart and onStop report after it. onStart identifies the class by simple name, and
 * every other trace call uses the full name.
 */
package com.misavel.activity.vip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

@Instrumented
public class VipQualifyBuyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The span opens before super.onCreate and closes after setContentView, so the traced time
        // includes inflating the layout.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_qualify_buy);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void finish() {
        super.finish();
        // Reported after super.finish, so it is reached on every path that calls finish.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause(){
        // Reported before super.onPause, the reverse of the order used in onStop.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onResume(){
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart(){
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }
    @Override
    public void onStop(){
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
