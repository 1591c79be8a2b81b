/*
 * Runs the launch screen: on first launch it shows a privacy agreement dialog, and after
 * acceptance it starts the third-party SDKs and asks for storage and phone-state permissions,
 * while later launches go straight to the ad splash. A delayed runnable waits for the ad SDK to
 * finish initialising before showing the splash view, and gives up after a bounded number of
 * retries. The splash callbacks and the onResume/onPause lifecycle share the mCanJump flag, so
 * leaving the screen mid-splash does not lose the hand-off to ProfileActivity or the finish.
 * Analytics events record which notification or entry point opened the screen.
 */
package com.pririnor.stepcount.pages;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dotools.privacy.AgreementDialog;
import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;
import com.ido.news.splashlibrary.view.SplashViewBuilder;
import com.pririnor.stepcount.R;
import com.pririnor.stepcount.pages.mainPage.BaseActivity;
import com.pririnor.stepcount.pages.settingPage.ProfileActivity;
import com.pririnor.stepcount.utils.PreferencesUtil;
import com.pririnor.stepcount.utils.Utils;
import com.tools.permissions.library.DOPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity implements DOPermissions.DOPermissionsCallbacks {

    //请求权限
    private String[] pers = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};

    private FrameLayout mFrameLayout;
    /**
     * Gate shared by the splash callbacks and onResume/onPause; when true, the next
     * jumpWhenCanClick call leaves the screen instead of arming it.
     */
    private boolean mCanJump = false;
    private boolean isReportReminder = false;
    private boolean isStepNotifi = false;

    /**
     * Read from the intent only after initUserDialog, but the jump always runs later from a posted
     * runnable or callback, so it sees the value read in onCreate.
     */
    private boolean isIcon = true;



    private SplashView idoSplash;
    boolean isSplashShown = false;

    private Runnable runnable = null;
    /**
     * Retries already made while waiting for the ad SDK; each retry waits another 300 ms.
     */
    private int count = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and cannot start before onCreate returns.
     */
    private Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mFrameLayout = findViewById(R.id.container);
        UMPostUtils.INSTANCE.onEvent(this, "show_splashactivity");
        if (getIntent() != null) {
            isReportReminder = getIntent().getBooleanExtra("isReportReminder", false);
            isStepNotifi = getIntent().getBooleanExtra("isStepNotifi", false);
            if (isReportReminder) {
                UMPostUtils.INSTANCE.onEvent(this, "notifi_toapp_report");
            }
            if (isStepNotifi) {
                UMPostUtils.INSTANCE.onEvent(this, "notifi_toapp_step");
            }
        }
        initUserDialog();
        statisticalSplashType();

        if (getIntent() != null) {
            // A missing extra counts as true, so a launch without it takes the ProfileActivity
            // path.
            isIcon = getIntent().getBooleanExtra("isIcon",true);
            Map<String, String> map = new HashMap<>();
            if (isIcon){
                map.put("splash","isIcon");
            }else {
                map.put("splash","noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", map);
            UMPostUtils.INSTANCE.onEvent(this,"splash_activity_create");

        }

    }

    /**
     * 统计入口的类型
     */


    private void statisticalSplashType(){
        if (getIntent() != null) {
            String frontActivityName = getIntent().getStringExtra("front_activity_name");
            // An absent or empty caller name, or one equal to this activity's own name, is
            // reported as isIcon; any other caller name is reported as noIcon.
            boolean isList = (TextUtils.isEmpty(frontActivityName) || (frontActivityName.equals(getLocalClassName())));
            Map<String, String> map = new HashMap<>();
            if (isList){
                map.put("splash","isIcon");
            }else {
                map.put("splash","noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", map);
        }

    }


    /**
     * 判断权限
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DOPermissions.getInstance().hasPermission(this, pers)) {
                // Request code 11; the result returns through onRequestPermissionsResult, which
                // passes it to DOPermissions so that onPermissionsGranted or onPermissionsDenied
                // is called.
                DOPermissions.getInstance().getPermissions(this, "运行程序需要权限", 11, pers);
            } else {
                showSplash();
            }
        } else {
            // Below API 23 permissions are granted at install time, so there is nothing to ask for
            // at runtime.
            showSplash();
        }

    }

    /**
     * 初始化弹窗
     */
    private void initUserDialog() {

        // The runnable must exist before any path reaches showSplash, which posts it; that can
        // happen within this same method.
        initRunnable();

        idoSplash = new SplashViewBuilder(this)
                .setViewGroup(mFrameLayout)
                .setTxNativePosID("YOUR_TX_NATIVE_POS_ID")
                .setTtAppId("YOUR_TT_APP_ID")
                .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                .setIsFullShow(true)
                .setCallBack(new SplashCallBack() {
                    @Override
                    public void onShow() {
                    }

                    // Success, skip and click all use the same gate: they leave at once if
                    // onResume armed it and no pause has cleared it since, otherwise they only arm
                    // it.
                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onFailed() {
                        // Setting the flag first makes the next call leave at once, even while
                        // paused, instead of only arming the gate.
                        mCanJump = true;
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSkip() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }
                }).creat();


        // Defaults to true, so a fresh install with nothing stored shows the agreement dialog.
        boolean isFirstAgreement = PreferencesUtil.INSTANCE.getBoolean("isFirstAgreement", true);
        if (isFirstAgreement) {
            AgreementDialog agreementDialog = new AgreementDialog(this, "1.友盟+SDK(com.efs,com.umeng):将收集您的设备信息：（电话权限/Mac地址/MEI/android ID/IDFA/OPENUDID/GUID/SIM卡IMSI/地理位置信息）以及应用安装列表，用于进行统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
                    "2.穿山甲SDK（com.bykv,com.bytedance）、优量汇SDK：将收集您的设备信息：（电话权限/Mac地址/MEI/android ID/IDFA/OPENUDID/GUID/SIM卡IMSI/地理位置信息）以及应用安装列表，以及地里位置信息，用于提升广告效果。\n" +
                    "3.存储权限(含SD卡及通过uri获取相册)：为了计步数据功能可以正常使用，我们会申请存储权限，拒绝后将不在提醒。\n" +
                    "4.后台运行限制管理：为了保证计步数据的准确性，请开启后台运行限制管理权限。\n" +
                    "5.自启动权限：为了保证计步数据的准确性，请开启自启动权限。\n" +
                    "6.通知权限：为了通知栏可以展示计步信息，请开启通知权限，拒绝后将不在提醒。\n" +
                    "7.网络访问权限：用于获取当前网络状态。\n" +
                    "8.获取WiFi状态：用于获取WiFi状态判断网络质量。\n" +
                    "9.应用程序列表信息：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "10.陀螺仪传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "11.加速度传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "12.线性加速度传感器：穿山甲SDK和优汇量SDK需要该权限提升广告效果。\n" +
                    "13.运行中的进程：穿山甲SDK和优量汇SDK需要该权限信息提升广告效果。\n");

            agreementDialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    // The flag is saved before the SDKs start so that later launches skip the
                    // dialog and go straight to showSplash.
                    PreferencesUtil.INSTANCE.saveValue("isFirstAgreement", false);
                    Utils.initThirdSdk(SplashActivity.this);
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, true);
                    checkPermission();
                }

                @Override
                public void onUnOKClick() {
                    // Declining only reports the refusal; no permission check or splash is started
                    // from this branch.
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, false);
                }
            });
            agreementDialog.show();
        } else {
            showSplash();
        }
    }

    private void showSplash() {

        // Guards against scheduling the runnable twice, since showSplash can be reached from
        // several paths: agreement, permission grant, denial, or no check needed.
        if (!isSplashShown) {
            isSplashShown = true;
            handler.postDelayed(runnable, 300);
        }
    }

    private void initRunnable() {
        if (runnable == null) {
            // Polls the ad SDK's init state: the first check runs 300 ms after showSplash and up
            // to five reposts follow 300 ms apart. With no success, the sixth check at about 1.8 s
            // (count == 5) arms mCanJump and leaves at once. The lambda reads the runnable field
            // when it runs, so it can repost itself.
            runnable = () -> {
                if (TTManagerHolder.getInitSuccess()) {
                    // From here the splash view's callbacks decide when jumpWhenCanClick runs.
                    idoSplash.show();
                } else {
                    if (count >= 5) {
                        mCanJump = true;
                        jumpWhenCanClick();
                    } else {
                        count++;
                        handler.postDelayed(runnable, 300);
                    }
                }
            };
        }
    }

    /**
     * Two-step gate: the first call only arms mCanJump and the second one leaves, so the splash
     * callback and onResume must both fire before ProfileActivity opens. Calling it once from a new
     * path leaves the screen stuck.
     */
    private void jumpWhenCanClick() {
        if (mCanJump) {

            // Only an entry with isIcon true (the default) opens ProfileActivity, which hands on
            // to MainActivity. Otherwise the activity just finishes, returning to whatever started it.
            if(isIcon){
                Intent intent = new Intent(SplashActivity.this, ProfileActivity.class);
                intent.putExtra("isSplash", true);
                startActivity(intent);
            }
            finish();
        } else {
            mCanJump = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming back stops the user from closing the splash before the agreement,
            // permission and ad steps finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // A callback that fired while the activity was paused only armed the gate, so coming back
        // to the screen completes the jump here.
        if (mCanJump) {
            jumpWhenCanClick();
        }
        // Otherwise arm the gate so that the next splash callback leaves immediately.
        mCanJump = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        // Disarming while paused means a callback that fires in the background only re-arms the
        // gate, and the jump waits for the next onResume.
        mCanJump = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showSplash();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial still proceeds to the splash, so the flow continues with or without the
        // permissions.
        showSplash();
    }

}
