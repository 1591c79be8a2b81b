// Stand-in for the maker's com.dotools.privacy.AgreementActivity: the user agreement screen
// (用户协议), built in code. Started with a plain Intent, no extras.
package com.dotools.privacy;

public class AgreementActivity extends TextScreenActivity {

    @Override
    String screenTitle() {
        return "用户协议";
    }

    @Override
    String screenText() {
        return "本页是使用本应用须遵守的用户协议。";
    }
}
