/*
 * Shows a two-button permission dialog: the left button refuses and the right side agrees. Each
 * tap first notifies the optional listener and then dismisses the dialog. The content view and
 * both buttons are set up in onCreate, so they exist only once the dialog is created.
 */
package com.brirevan.osweichat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirevan.osweichat.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class WeiChatPermissionDialog extends Dialog {

    private Context mContext ;

    /**
     * May be null, in which case either tap only dismisses the dialog.
     */
    private PermissionClickListener permissionClickListener ;

    public WeiChatPermissionDialog(Context context,PermissionClickListener permissionClickListener) {
        super(context, R.style.CommonDialogStyle);
        this.mContext = context ;
        this.permissionClickListener = permissionClickListener ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weichat_permission);
        initDoubleFlatButton();
    }

    private void initDoubleFlatButton() {
        DoubleFlatButton dfbOperate = findViewById(R.id.dfb_operate);
        dfbOperate.setRightBgColorIdArray(new int[]{R.color.color_0ab158, R.color.color_55dd7b});

        dfbOperate.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionClickListener != null) {
                    permissionClickListener.onClickRefuse();
                }
                // The listener runs before dismiss, while the dialog is still showing.
                dismiss();
            }
        });

        // Agree is bound to the whole right area, while refuse is bound only to the left button
        // itself.
        dfbOperate.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionClickListener != null) {
                    permissionClickListener.onClickAgree();
                }
                dismiss();
            }
        });

        dfbOperate.getLeftButton().setText(R.string.string_permission_refuse);
        dfbOperate.getRightButton().setText(R.string.string_permission_agree);
    }


    /**
     * Exactly one of these methods is called per tap, just before the dialog closes.
     */
    public interface PermissionClickListener {
        public void onClickAgree() ;
        public void onClickRefuse() ;
    }

}
