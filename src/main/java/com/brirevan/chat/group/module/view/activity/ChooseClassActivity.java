/*
 * Lets the user pick a class from a picker whose last entry is a custom option, and returns the
 * choice to the caller as an activity result. The picker index is kept in classNum; confirming on
 * the last entry opens NumberInputActivity and returns the number typed there, otherwise the index
 * itself is returned under EXTRA_CLASS_INFO.
 */
package com.brirevan.chat.group.module.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.ChooseClassPresenter;
import com.brirevan.chat.group.module.joinclassgroup.view.NumberInputActivity;
import com.brirevan.chat.group.util.UserInfoUtils;
import com.brirevan.chat.group.widget.InfoPickerView.IValueChangeListener;
import com.brirevan.chat.group.widget.InfoPickerView.InfoPickerView;
import com.brirevan.log.LogUtil;

/**
 * 选择班级
 */
public class ChooseClassActivity extends BaseWeiChatActivity<ChooseClassActivity, ChooseClassPresenter> implements MvpView {
    private static final String TAG = ChooseClassActivity.class.getSimpleName();

    public static final String EXTRA_CLASS_INFO = "EXTRA_CLASS_INFO";     //班级信息

    public static final int REQ_CODE_NUMBER_INPUT = 1;              // 跳转页面标志

    private InfoPickerView ipvClasses;
    private Button btnConfirm;
    private String[] classes;
    private Integer classNum;


    /**
     * The caller reads EXTRA_CLASS_INFO in its onActivityResult for the given requestCode.
     */
    public static void startForResult(Activity context,int requestCode) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        initView();
        initData();
    }

    @Override
    public void initView() {
        ipvClasses = (InfoPickerView) findViewById(R.id.ipv_classes);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // Copies the class names and appends the custom entry: with five names, classes has six
        // and index 5 is the custom one.
        String[] originClasses = UserInfoUtils.classArr(this);
        classes = new String[originClasses.length + 1];
        System.arraycopy(originClasses, 0, classes, 0, originClasses.length);
        classes[classes.length - 1] = getString(R.string.self_define);

        ipvClasses.setOnValueChangedListener(new IValueChangeListener() {
            @Override
            public void onValueChange(InfoPickerView view, int oldVal, int newVal) {
                LogUtil.d(TAG, "onValueChange: oldVal: " + oldVal + "\tnewVal:" + newVal);

                //选择对应的班级
                selectClass(newVal);

            }
        });

        //设置班级的数据源
        ipvClasses.setDisplayedValues(classes);
        ipvClasses.setMinValue(0);
        ipvClasses.setMaxValue(classes.length - 1);
        // Starts on index 1 and sets classNum to match directly, so confirming without scrolling
        // returns 1.
        ipvClasses.setValue(1);
        selectClass(1);

        btnConfirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // classNum unboxes here; only the last index, the custom entry, leads to number
                // input.
                if (classNum == classes.length-1) {
                    goInputNumber();
                } else {
                    setResultFinish();
                }
            }
        });
    }

    /**
     * 跳转编辑界面
     */
    private void goInputNumber(){
        NumberInputActivity.startForResult(this,REQ_CODE_NUMBER_INPUT,3,getString(R.string.please_input_class_num));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_CODE_NUMBER_INPUT && resultCode == Activity.RESULT_OK){
           // -1 means the input screen returned no number, so this screen stays open.
           int resultNumber =  data.getIntExtra("EXTRA_RESULT_NUMBER",-1);
           if (resultNumber==-1){
               return;
           }
            // The typed number replaces the picker index as the result.
            classNum = resultNumber;
           setResultFinish();
        }
    }

    private void setResultFinish(){
        // With no value the caller gets RESULT_CANCELED and no data; otherwise RESULT_OK with
        // classNum.
        if (classNum==null){
            setResult(RESULT_CANCELED);
            finish();
        }else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CLASS_INFO, classNum);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void selectClass(int newVal) {
        classNum = newVal;
    }

    @Override
    public void initData() {

    }

    @Override
    public ChooseClassPresenter createPresenter() {
        return new ChooseClassPresenter();
    }
}
