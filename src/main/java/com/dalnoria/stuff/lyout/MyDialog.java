/*
 * Shows a confirm dialog from the dialog_ layout, with title, message, yes and cancel text views
 * found in onCreate. The setters write straight to those views, so they only work after the dialog
 * has been created, for example after show(). Cancel dismisses the dialog, while yes only calls
 * the registered MyDialogCallBack, so setMyCallBack has to be called before the user can tap yes.
 */
package com.dalnoria.stuff.lyout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalnoria.stuff.R;

public class MyDialog extends Dialog{
    private TextView tvTitle;
    private TextView tvMassage;
    private TextView tvYes;
    private TextView tvCancel;
    private MyDialogCallBack callBack;
    public MyDialog(@NonNull Context context) {
        super(context);
    }

    public MyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be found once the content view is set, so this must stay ahead of the
        // findViewById calls.
        setContentView(R.layout.dialog_);
        tvTitle = findViewById(R.id.title_text);
        tvMassage = findViewById(R.id.message_text);
        tvYes = findViewById(R.id.yes_text);
        tvCancel = findViewById(R.id.cancel_text);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the callback decides whether to dismiss it.
                callBack.okCallBack();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) and sets the layout's own title view, not the window
     * title.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setMassage(String massage){
        tvMassage.setText(massage);
    }

    public void setMassageColor(int color){
        tvMassage.setTextColor(color);
    }

    public void setMyCallBack(MyDialogCallBack myCallBack){
        callBack = myCallBack;
    }

    public interface MyDialogCallBack{
        void okCallBack();
    }

}
