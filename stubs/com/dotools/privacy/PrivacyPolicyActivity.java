// Stand-in for the maker's com.dotools.privacy.PrivacyPolicyActivity: the privacy policy screen
// (隐私政策), built in code. Started with a plain Intent, no extras.
package com.dotools.privacy;

public class PrivacyPolicyActivity extends TextScreenActivity {

    @Override
    String screenTitle() {
        return "隐私政策";
    }

    @Override
    String screenText(String appName) {
        return appName + "非常重视您的个人信息保护。本政策说明我们如何收集、使用和保存您的信息。\n\n"
                + "一、我们收集的信息\n"
                + "1. 计步数据：步数、距离、卡路里、步行时间，以及您填写的性别、身高、体重和步长，保存在您的手机上，用于计算和展示报告。您设置的目标步数、身高、体重、步长和灵敏度，以及您提交的意见反馈，会作为统计事件发送给统计分析SDK。\n"
                + "2. 设备信息：为统计分析和广告服务，第三方SDK可能收集设备型号、系统版本、设备标识等信息，具体见首次启动时的说明。\n\n"
                + "二、我们申请的权限\n"
                + "1. 存储权限：用于保存计步数据以及分享的图片。\n"
                + "2. 电话状态权限：用于识别设备，保证统计数据准确。\n"
                + "3. 通知权限：用于在通知栏展示当天的步数和提醒。\n"
                + "4. 传感器：用于计步。\n"
                + "5. 网络权限：用于获取配置信息和发送反馈。\n"
                + "您可以在系统设置中随时关闭上述权限，关闭后相关功能可能无法使用。\n\n"
                + "三、信息的使用与共享\n"
                + "我们不会出售您的个人信息。除首次启动时说明的第三方SDK外，我们不会向第三方提供您的信息，法律法规另有规定的除外。\n\n"
                + "四、信息的删除\n"
                + "卸载本应用或清除应用数据，即可删除保存在手机上的全部计步数据。\n\n"
                + "五、政策更新\n"
                + "本政策更新时，我们会在应用内公布更新后的内容。\n\n"
                + "如您对本政策有任何疑问，可通过应用内的“意见反馈”与我们联系。";
    }
}
