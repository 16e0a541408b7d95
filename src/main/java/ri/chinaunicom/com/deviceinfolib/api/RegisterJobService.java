/*
 * A JobScheduler service that, on each job run, starts a DeviceInfoCollector thread and reports
 * the job finished once that thread's run returns.
 */
package ri.chinaunicom.com.deviceinfolib.api;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Messenger;
import android.support.annotation.RequiresApi;
import android.util.Log;

import ri.chinaunicom.com.deviceinfolib.collector.DeviceInfoCollector;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class RegisterJobService extends JobService {
    private static final String TAG = RegisterJobService.class.getSimpleName();
    private Messenger mActivityMessenger;

    @Override public void onCreate() {
        super.onCreate();
        Logger2.logDebug(TAG, "Service created");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Logger2.logDebug(TAG, "Service destroyed");
    }

    /**
     * If something starts the service directly, START_NOT_STICKY means the system will not
     * recreate it after killing it.
     */
    @Override public int onStartCommand (Intent intent, int flags, int startId){
        Logger2.logDebug(TAG,"onStartCommand");
        return START_NOT_STICKY;
    }

    /**
     * Starts a new collector on every job run. Returning true tells the scheduler that work
     * continues after this method returns; the collector reports the run finished when it ends.
     */
    @Override public boolean onStartJob(final JobParameters params) {
        Logger2.logDebug(TAG, "on start jobId: " + params.getJobId());
        DeviceInfoCollector collector = new DeviceInfoCollector(this) {
            @Override public void run() {
                super.run();
                // This is called on the collector's thread after its work ends. Passing false asks
                // the scheduler not to reschedule this run.
                jobFinished(params, false);
            }
        };
        collector.start();
        return true;
    }

    @Override public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "on stop job: " + params.getJobId());
        // Returning false means a job stopped early is not rescheduled. This method does not stop
        // a collector that is already running.
        return false;
    }
}
