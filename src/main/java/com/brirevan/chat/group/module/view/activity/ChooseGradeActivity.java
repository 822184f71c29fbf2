/*
 * Lets the user pick a grade on a wheel picker and returns the choice to the caller as an activity
 * result. onCreate inflates the layout and runs initView. initView loads two parallel string
 * arrays from UserInfoUtils: the internal grade list and the labels shown in the picker. It then
 * wires the picker and preselects position 1. Each picker change maps the shown label back to its
 * index in the internal list and stores it in grade. The confirm button returns that index, or
 * RESULT_CANCELED if no label has matched yet.
 */
package com.brirevan.chat.group.module.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.ChooseGradePresenter;
import com.brirevan.chat.group.util.UserInfoUtils;
import com.brirevan.chat.group.widget.InfoPickerView.IValueChangeListener;
import com.brirevan.chat.group.widget.InfoPickerView.InfoPickerView;
import com.brirevan.log.LogUtil;

public class ChooseGradeActivity extends BaseWeiChatActivity<ChooseGradeActivity, ChooseGradePresenter>
        implements MvpView {

    private static final String TAG = ChooseGradeActivity.class.getSimpleName();

    /**
     * Result extra key; its value is an Integer index into the array from UserInfoUtils.gradeArr,
     * not a display label.
     */
    public static final String EXTRA_GRADE_INFO = "EXTRA_GRADE_INFO";

    private InfoPickerView ipvGrades;
    /**
     * 显示内容的布局
     */
    private LinearLayout rvContent;
    /**
     * 确定按钮
     */
    private Button btnConfirm;

    private String[] grades;
    private String[] gradesUI;
    /**
     * Index into grades for the current pick; it stays null until selectGrade finds a matching
     * label, and it keeps its last value if a later label matches nothing.
     */
    private Integer grade;

    /**
     * The caller gets the result in onActivityResult under the requestCode it passes here.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseGradeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);
        // initData is empty, so all setup runs in initView.
        initData();
        initView();
    }

    @Override
    public void initView() {
        rvContent = (LinearLayout) findViewById(R.id.rv_content);
        ipvGrades = (InfoPickerView) findViewById(R.id.ipv_grades);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        grades = UserInfoUtils.gradeArr(this);
        gradesUI = UserInfoUtils.gradeArrUI(this);
        ipvGrades.setOnValueChangedListener(new IValueChangeListener() {
            @Override
            public void onValueChange(InfoPickerView picker, int oldVal, int newVal) {
                LogUtil.d(TAG, "onValueChange: oldVal: " + oldVal + "\tnewVal:" + newVal);
                selectGrade(newVal);
            }
        });
        // Labels are set before the range so the range covers them. Max is the label count minus
        // one, so five labels give positions 0 to 4.
        ipvGrades.setDisplayedValues(gradesUI);
        ipvGrades.setMinValue(0);
        ipvGrades.setMaxValue(gradesUI.length - 1);
        // Position 1 assumes gradesUI has at least two entries. selectGrade is called directly so
        // grade is set even if the user never scrolls.
        ipvGrades.setValue(1);
        selectGrade(1);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (grade == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                Intent intent = new Intent().putExtra(EXTRA_GRADE_INFO, grade);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Linear search that matches the shown label to the internal entry by string equality. The
     * first match wins, so duplicates resolve to the lower index. For example, if gradesUI[1]
     * equals grades[3], grade becomes 3.
     */
    private void selectGrade(int value) {
        for (int i = 0; i < grades.length; i++) {
            if (grades[i].equals(gradesUI[value])) {
                grade = i;
                break;
            }
        }
    }

    @Override
    public ChooseGradePresenter createPresenter() {
        return new ChooseGradePresenter();
    }
}
