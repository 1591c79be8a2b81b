// Stand-in for the maker's com.dotools.privacy.PraiseDialog: the rating prompt, built in code:
// 去好评 (opens the app's page in an app market), 我要吐槽, 关闭, and a 不再提示 check box,
// each reported to the PraiseBtnClickListener.
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PraiseDialog extends Dialog {

    public PraiseDialog(Context context, PraiseBtnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView title = new TextView(context);
        title.setText("喜欢这个应用吗？");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText("如果觉得好用，请给我们一个五星好评；有不满意的地方，也欢迎告诉我们。");
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message);

        CheckBox noMore = new CheckBox(context);
        noMore.setText("不再提示");
        noMore.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedClick(isChecked));
        root.addView(noMore);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            dismiss();
            listener.onCloseClick();
        });
        Button complain = new Button(context);
        complain.setText("我要吐槽");
        complain.setOnClickListener(v -> {
            dismiss();
            listener.onComplainClick();
        });
        Button thumbUp = new Button(context);
        thumbUp.setText("去好评");
        thumbUp.setOnClickListener(v -> {
            dismiss();
            Intent market = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(Intent.createChooser(market, "去好评"));
            listener.onThumbUpClick();
        });
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(close, params);
        buttons.addView(complain, new LinearLayout.LayoutParams(params));
        buttons.addView(thumbUp, new LinearLayout.LayoutParams(params));
        root.addView(buttons);

        setContentView(root);
    }

    public interface PraiseBtnClickListener {
        void onCloseClick();

        void onThumbUpClick();

        void onComplainClick();

        void onCheckedClick(boolean isChecked);
    }
}
