// Stand-in for the maker's com.dotools.utils.Utilities: sendEmail offers the mail apps (a chooser
// around a mailto intent) for a new message to the address, with the subject filled in.
package com.dotools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utilities {

    public static void sendEmail(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, "发送邮件"));
    }
}
