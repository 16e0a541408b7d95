/*
 * Shows the membership layout and reports each lifecycle step to the tracing agent through
 * ActivityInfo. Start and resume are traced around the super call, and finish, restart and stop
 * are reported after it.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

/**
 * 会员界面
 */
@Instrumented
public class MemberShipActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName() );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_ship);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

	    @Override
	    public void finish() {
	        super.finish();
	        // Reported after super.finish(), so the trace records the finish only once it has been
	        // requested.
	        ActivityInfo.finishActivity(getClass().getName());
	    }

	    @Override
	    public void onPause() {
	        ActivityInfo.pauseActivity(getClass().getName() );
	        super.onPause();
	    }

	    @Override
	    public void onRestart() {
	        super.onRestart();
	        ActivityInfo.onReStartTrace();
	    }

	    @Override
	    public void onResume() {
	        // Resume is reported before the super call, and the end of resume after it, so the
	        // trace spans the system's resume work.
	        ActivityInfo.resumeActivity(getClass().getName() , getClass().getName());
	        super.onResume();
	        ActivityInfo.endResumeTrace(getClass().getName() );
	    }

	    @Override
	    public void onStart() {
	        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
	        super.onStart();
	        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        ActivityInfo.stopActivity();
	    }
}
