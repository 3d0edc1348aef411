/*
 * Shows a non-cancelable notice with a fixed title and the language-change-back message. The next
 * button is hidden, so the cancel button is the only way to close it. The context given to the
 * constructor must be an Activity, because show casts it to get the layout inflater.
 */
package com.priveren.zensalio.medinfoportal.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priveren.zensalio.medinfoportal.R;

public class NoticeDialog{
    private Context context;

    public NoticeDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // A non-Activity context makes this cast throw ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_info, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        Button nextButton = (Button) layout.findViewById(R.id.btn_info_next);
        Button cancelButton = (Button) layout.findViewById(R.id.btn_info_cancel);

        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.notice_tag);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        messageView.setText(R.string.language_change_back);
        // Only the cancel button stays visible, and it just dismisses the dialog.
        nextButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
