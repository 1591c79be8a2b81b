/*
 * Counts steps in a sticky, bindable service and publishes the running total. onCreate starts a
 * thread that picks a step source. On KitKat and later it prefers the hardware step counter, then
 * the step detector, then an accelerometer-based StepCount; below KitKat it uses StepCount
 * directly. StepCount reports its totals back through a listener. Each change funnels into
 * updateStep, which broadcasts the total and refreshes the foreground notification at most once
 * per window of more than two seconds. A global pause flag blocks sensor registration and event
 * handling, and a recorded pause start reading lets steps taken while paused be subtracted from
 * the total.
 */
package com.pririnor.stepcount.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pririnor.stepcount.Global;

public class StepsService extends IntentService implements SensorEventListener {
    private SensorManager sensorManager;
    private LcBinder lcBinder = new LcBinder();
    private Thread mStepThread;
    /**
     * Running step total for this instance; it is the value every broadcast carries, and
     * stopSensorService resets it to 0.
     */
    private int nowBuSu = 0;
    /**
     * Static, so it is shared across instances; it stays -1 unless the counter or the detector was
     * registered.
     */
    private static int stepSensorType = -1;

    private boolean hasRecord = false;  //  是否已记录步数起点
    /**
     * Counter reading from the first event; later readings are measured from it.
     */
    private int baseStepCount = 0;
    /**
     * Steps since the base as of the previous event, so each event adds only the difference.
     */
    private int previousStepCount = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public StepsService() {
        super("steps");
    }

    private StepCount mStepCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sensor setup runs on its own thread, and updateStep is called at once so a broadcast and
        // notification go out without waiting for it.
        mStepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                startStepDetector();
                Logger.e("StepsService—子线程:startStepDetector。开启计步");
            }
        });
        mStepThread.start();
        updateStep();
        Logger.e("service onCreate");
    }

    /**
     * Time of the last startForeground in whole seconds; starting at 0 means the first update
     * always posts.
     */
    long lastTime = 0;

    private void startStepDetector() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //android4.4以后可以使用计步传感器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            addCountStepListener();
        } else {
            addBasePedometerListener();
        }
    }

    int pauseCount = 0;

    private void addCountStepListener() {
        // While paused nothing is registered, not even the accelerometer fallback.
        if (Global.Companion.isStepServicePause()) return;

        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The cumulative counter is preferred over the per-step detector; with neither present,
        // counting falls back to the accelerometer.
        if (countSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(StepsService.this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("计步传感器类型", "Sensor.TYPE_STEP_COUNTER");
        } else if (detectorSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(StepsService.this, detectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            addBasePedometerListener();
        }
    }

    /**
     * 新增基于加速度传感器的计步器监听
     */
    private void addBasePedometerListener() {
        Log.i("StepsService", "加速度传感器");
        mStepCount = new StepCount();
        // Seeding StepCount with the current total makes the accelerometer count continue from it
        // instead of restarting at zero.
        mStepCount.setSteps(nowBuSu);
        // 获得传感器的类型，这里获得的类型是加速度传感器
        // 此方法用来注册，只有注册过才会生效，参数：SensorEventListener的实例，Sensor的实例，更新速率
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(mStepCount.getStepDetector(), sensor, SensorManager.SENSOR_DELAY_UI);
        mStepCount.initListener(new StepValuePassListener() {
            @Override
            public void stepChanged(int steps) {
                // StepCount reports a full total, so it replaces nowBuSu rather than being added
                // to it.
                nowBuSu = steps;
                updateStep();
            }
        });
    }

    private void updateStep() {
        sendBuSuBroadCast();
        //  前台通知最多每2秒刷新一次
        if (System.currentTimeMillis() / 1000 - lastTime <= 2) return;
        Notification notification = NotificationManager.Companion.getInstance(this).showNotification(Global.Companion.getSShowCurSteps());
        Logger.e("server:startForeground");
        // Reusing id 1 replaces the same foreground notification each time.
        startForeground(1, notification);
        lastTime = System.currentTimeMillis() / 1000;
    }

    private void sendBuSuBroadCast() {
        Intent intent = new Intent();
        intent.putExtra("nowBuSu", nowBuSu);
        // Receivers match this action and read the int extra "nowBuSu".
        intent.setAction("com.syd.stepcount.nowBuSu");
        sendBroadcast(intent);
        Logger.e("sendbroadcast steps:" + nowBuSu);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return lcBinder;
    }

    /**
     * Returned from onBind so that bound clients get this service instance directly.
     */
    public class LcBinder extends Binder {
        public StepsService getService() {
            return StepsService.this;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Global.Companion.isStepServicePause()) return;

        if (stepSensorType == Sensor.TYPE_STEP_COUNTER) {
            // 获取当前传感器返回的临时步数
            int tempStep = ((int) event.values[0]);
            Global.Companion.setSSensorStepCount(tempStep);
            if (Global.Companion.getSPauseStartStepCount() > 0) {   //  对上次未结束的暂停操作模拟处理
                // E.g. a pause start of 1000 and a reading of 1030 give pauseCount 30.
                pauseCount = tempStep - Global.Companion.getSPauseStartStepCount();
                Logger.e("暂停过程中记录的步数：" + pauseCount);
            }
            Logger.e("计步器中全局步数:" + tempStep);
            // The first counter event only records the base and adds no steps.
            if (!hasRecord) {
                hasRecord = true;
                baseStepCount = tempStep;
            } else {
                // E.g. base 5000, previous 20 and a reading of 5025 give thisStepCount 25 and
                // thisStep 5, so nowBuSu grows by 5 and previous becomes 25.
                int thisStepCount = tempStep - baseStepCount;
                int thisStep = thisStepCount - previousStepCount;
                nowBuSu += thisStep;
                previousStepCount = thisStepCount;
            }

            /* 关键步骤
            模拟处理步数：分别减掉当前pauseCount数，当前nowBuSu也要减。 所以后续pauseCount恢复为0即可  */
            if (pauseCount > 0) {
                // The subtraction is applied once; pauseCount and the global pause start are then
                // zeroed so later events do not subtract again.
                previousStepCount = previousStepCount - pauseCount;
                nowBuSu -= pauseCount;
                pauseCount = 0;

                Global.Companion.setSPauseStartStepCount(0);

                Logger.e("减掉暂停中的步数后重置 pauseCount 变量 previousStepCount：" + previousStepCount);
            }
        } else if (stepSensorType == Sensor.TYPE_STEP_DETECTOR) {
            // The detector reports 1.0 for each step it detects, adding one per event.
            if (event.values[0] == 1.0) {
                nowBuSu++;
            }
        }
        updateStep();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // The intent seeds the count only while nowBuSu is still 0, so a live count is never
            // overwritten; a null intent occurs when the system restarts a sticky service.
            if (nowBuSu == 0) {
                nowBuSu = intent.getIntExtra("initNowBuSu", 0);
            }
        }

        updateStep();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Sensors are unregistered first, and stopForeground(true) then removes the notification.
        stopSensorService();
        super.onDestroy();
        stopForeground(true);
    }

    public void stopSensorService() {
        try {
            // All cleanup sits inside this check, so a second call finds mStepThread null and does
            // nothing; exceptions are swallowed.
            if (mStepThread != null) {
                mStepThread.interrupt();
                mStepThread = null;
                Logger.e("stopSensorService：mStepThread 中断 -- sensorManager 注销 ");
                nowBuSu = 0;
                if (sensorManager != null) {
                    // Unregisters this service's counter or detector listener and, if one was
                    // made, StepCount's accelerometer listener.
                    sensorManager.unregisterListener(this);
                    if (mStepCount != null) sensorManager.unregisterListener(mStepCount.getStepDetector());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        updateStep();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
