// Stand-in for the maker's com.dotools.privacy.PrivacyPolicyActivity: the privacy policy screen
// (隐私政策), built in code. Started with a plain Intent, no extras.
package com.dotools.privacy;

public class PrivacyPolicyActivity extends TextScreenActivity {

    @Override
    String screenTitle() {
        return "隐私政策";
    }

    @Override
    String screenText() {
        return "本页是说明本应用如何收集、使用和保存你的信息的隐私政策。";
    }
}
