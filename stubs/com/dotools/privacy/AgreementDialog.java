// Stand-in for the maker's com.dotools.privacy.AgreementDialog: the first-run consent dialog, built
// in code: the given text, links to the user agreement and privacy policy screens, and the
// 不同意 / 同意 buttons. 同意 closes it; 不同意 only reports, so the dialog stays until accepted.
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AgreementDialog extends Dialog {

    private OnBtnClickListener mListener;

    public AgreementDialog(Context context, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView title = new TextView(context);
        title.setText("用户协议和隐私政策");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        TextView links = new TextView(context);
        SpannableStringBuilder text = new SpannableStringBuilder("请您仔细阅读");
        appendLink(text, "《用户协议》", AgreementActivity.class);
        text.append("和");
        appendLink(text, "《隐私政策》", PrivacyPolicyActivity.class);
        text.append("，同意后开始使用。我们会按下列说明使用您的信息：");
        links.setText(text);
        links.setMovementMethod(LinkMovementMethod.getInstance());
        links.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(links);

        ScrollView scroll = new ScrollView(context);
        TextView message = new TextView(context);
        message.setText(content);
        scroll.addView(message);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button disagree = new Button(context);
        disagree.setText("不同意");
        disagree.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onUnOKClick();
            }
        });
        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onOkClick();
            }
        });
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    public void setOkClick(OnBtnClickListener listener) {
        mListener = listener;
    }

    private void appendLink(SpannableStringBuilder text, String label, Class<?> screen) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getContext().startActivity(new Intent(getContext(), screen));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }
}
