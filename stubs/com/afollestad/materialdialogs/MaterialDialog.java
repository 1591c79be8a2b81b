// Stand-in for material-dialogs 0.9.x MaterialDialog and its Builder: the members this app calls,
// shown through an androidx AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {

    private final AlertDialog dialog;
    private final boolean[] checked;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder ab = new AlertDialog.Builder(builder.context);
        if (builder.title != null) {
            ab.setTitle(builder.title);
        }
        if (builder.content != null) {
            ab.setMessage(builder.content);
        }
        // Items given without itemsCallbackMultiChoice show no list in this stub, unlike
        // material-dialogs, which shows them as a plain list.
        if (builder.items != null && builder.multiChoiceCallback != null) {
            checked = new boolean[builder.items.length];
            if (builder.selectedIndices != null) {
                for (Integer index : builder.selectedIndices) {
                    checked[index] = true;
                }
            }
            ab.setMultiChoiceItems(builder.items, checked, (d, which, isChecked) -> checked[which] = isChecked);
        } else {
            checked = null;
        }
        if (builder.positiveText != null) {
            // The AlertDialog dismisses itself after either button's listener has run.
            ab.setPositiveButton(builder.positiveText, (d, which) -> {
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
                if (builder.multiChoiceCallback != null) {
                    Integer[] indices = getSelectedIndices();
                    CharSequence[] texts = new CharSequence[indices.length];
                    for (int i = 0; i < indices.length; i++) {
                        texts[i] = builder.items[indices[i]];
                    }
                    builder.multiChoiceCallback.onSelection(this, indices, texts);
                }
            });
        }
        if (builder.negativeText != null) {
            ab.setNegativeButton(builder.negativeText, (d, which) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        dialog = ab.create();
    }

    /**
     * The checked items in ascending order, or null when the dialog has no multi-choice list.
     */
    public Integer[] getSelectedIndices() {
        if (checked == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                list.add(i);
            }
        }
        return list.toArray(new Integer[0]);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private Integer[] selectedIndices;
        private ListCallbackMultiChoice multiChoiceCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            return materialDialog;
        }
    }
}
