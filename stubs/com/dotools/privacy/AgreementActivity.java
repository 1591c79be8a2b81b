// Stand-in for the maker's com.dotools.privacy.AgreementActivity: the user agreement screen
// (用户协议), built in code. Started with a plain Intent, no extras.
package com.dotools.privacy;

public class AgreementActivity extends TextScreenActivity {

    @Override
    String screenTitle() {
        return "用户协议";
    }

    @Override
    String screenText(String appName) {
        return "欢迎使用" + appName + "！请您在使用前仔细阅读本协议。您点击同意或开始使用本应用，即表示您已阅读并接受本协议。\n\n"
                + "一、服务内容\n"
                + "本应用通过手机的加速度传感器记录您的步数，并据此估算距离、卡路里和步行时间，提供每日、每周、每月的报告、历史记录与成就。计步结果为估算值，仅供参考，不能作为医疗或健康诊断的依据。\n\n"
                + "二、使用规范\n"
                + "您应合法使用本应用，不得对本应用进行反向工程、篡改或用于任何违法用途。\n\n"
                + "三、数据与隐私\n"
                + "我们对您信息的收集和使用遵循《隐私政策》，请您一并阅读。\n\n"
                + "四、免责声明\n"
                + "因手机型号、系统限制、后台管理或传感器精度等原因，计步可能出现偏差或中断；因此造成的损失，我们在法律允许的范围内不承担责任。\n\n"
                + "五、协议变更\n"
                + "我们可能适时修改本协议，修改后的协议将在应用内公布。您继续使用本应用，即视为接受修改后的协议。\n\n"
                + "如您对本协议有任何疑问，可通过应用内的“意见反馈”与我们联系。";
    }
}
