/*
 * Shows schools found through location in a wheel picker and returns the chosen one as JSON.
 * onCreate binds the views and starts the loading animation, then initData asks the presenter to
 * start locating. The presenter reports back through showNoPermission, showNoSchoolFound or
 * showSchoolInfos, and each of these first stops the loading animation. showSchoolInfos builds a
 * name list parallel to the school list and adds one trailing text entry. Selecting that entry
 * disables confirm and clears the selected school. Locating is stopped in onDestroy.
 */
package com.brirevan.chat.group.module.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.presenter.ChooseSchoolPresenter;
import com.brirevan.chat.group.widget.AnimateLinearLayout;
import com.brirevan.chat.group.widget.InfoPickerView.IValueChangeListener;
import com.brirevan.chat.group.widget.InfoPickerView.InfoPickerView;
import com.brirevan.common.function.Function;
import com.brirevan.common.util.ListUtils;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseWeiChatActivity<ChooseSchoolActivity, ChooseSchoolPresenter>
        implements MvpView {

    private static final String TAG = ChooseSchoolActivity.class.getSimpleName();
    /**
     * Result extra key; its value is the selected SchoolInfo serialized with JSONUtil.toJSON.
     */
    public static final String EXTRA_SCHOOL_INFO = "EXTRA_SCHOOL_INFO";

    private InfoPickerView ipvSchoolInfos;
    private Button btnConfirm;
    /**
     * Index i here and in mSchoolNameList refer to the same school; the name list has one extra
     * entry at the end with no SchoolInfo behind it.
     */
    private List<SchoolInfo> mSchoolInfoList;
    private List<String> mSchoolNameList = new ArrayList<>();
    /**
     * Null before any list arrives and whenever the trailing entry is selected.
     */
    private SchoolInfo mSchoolInfo;
    private FrameLayout flNoLocationPermission;
    private LinearLayout llNoSchoolFound;
    private FrameLayout flContent;
    private LottieAnimationView lavLoading;
    private AnimateLinearLayout allConfirm;

    /**
     * Selected-text sizes chosen in selectSchool by name length; TEXT_LENGTH and TEXT_LENGTH_LONG
     * are the character thresholds.
     */
    private static final int NORMAL_TEXTSIZE = 35;
    private static final int MIDDLE_TEXTSIZE = 30;
    private static final int SMALL_TEXTSIZE = 25;
    private static final int TEXT_LENGTH = 9;
    private static final int TEXT_LENGTH_LONG = 11;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseSchoolActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        initView();
        initData();
    }

    @Override
    public void initView() {
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        flNoLocationPermission = (FrameLayout) findViewById(R.id.fl_no_location_permission);
        llNoSchoolFound = (LinearLayout) findViewById(R.id.ll_no_school_found);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ipvSchoolInfos = (InfoPickerView) findViewById(R.id.ipv_school_infos);
        lavLoading = (LottieAnimationView) findViewById(R.id.lav_loading);
        allConfirm = (AnimateLinearLayout) findViewById(R.id.all_confirm);
        // Plays until a presenter callback calls cancelLoadingAnimation.
        lavLoading.playAnimation();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no school selected (the trailing entry, or no list yet), the screen closes
                // without putting a school extra.
                if (mSchoolInfo == null) {
                    finish();
                    setResult(RESULT_CANCELED);
                    return;
                }
                Intent intent = new Intent()
                        .putExtra(EXTRA_SCHOOL_INFO, JSONUtil.toJSON(mSchoolInfo));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Paired with presenter.stopLocation in onDestroy.
        presenter.startLocation();
    }

    public void showNoPermission() {
        cancelLoadingAnimation();
        flNoLocationPermission.setVisibility(View.VISIBLE);
    }

    public void showNoSchoolFound(){
        cancelLoadingAnimation();
        llNoSchoolFound.setVisibility(View.VISIBLE);
    }

    public void showSchoolInfos(List<SchoolInfo> schoolInfos) {
        cancelLoadingAnimation();
        flContent.setVisibility(View.VISIBLE);
        mSchoolInfoList = schoolInfos;
        // The names keep the order of the SchoolInfo list, which keeps the two lists
        // index-aligned.
        mSchoolNameList = ListUtils.convert(mSchoolInfoList, new Function<SchoolInfo, String>() {
            @Override
            public String apply(SchoolInfo schoolInfo) {
                return schoolInfo.getName();
            }
        });
        // The trailing entry means the picker is never empty. With 3 schools there are 4 names:
        // positions 0 to 2 are schools and 3 is this entry. With an empty school list, only this
        // entry shows and confirm starts disabled.
        mSchoolNameList.add(getString(R.string.not_found_try_in_school));

        String[] schoolNames = new String[mSchoolNameList.size()];
        mSchoolNameList.toArray(schoolNames);
        ipvSchoolInfos.setOnValueChangedListener(new IValueChangeListener() {
            @Override
            public void onValueChange(InfoPickerView picker, int oldVal, int newVal) {
                LogUtil.d(TAG, "onValueChange: oldVal: " + oldVal + "\tnewVal:" + newVal);
                selectSchool(newVal);
            }
        });
        ipvSchoolInfos.setDisplayedValues(schoolNames);
        ipvSchoolInfos.setMinValue(0);
        ipvSchoolInfos.setMaxValue(schoolNames.length - 1);
        // Starts at the first item and applies the selection directly, so mSchoolInfo and the
        // button state are set before any scroll.
        ipvSchoolInfos.setValue(0);
        selectSchool(0);
    }

    /**
     * Runs on each picker change and once at setup. It updates button state, selected-text size
     * and mSchoolInfo for the given position.
     */
    private void selectSchool(int value) {
        setConfirmBtnEnabled(value);

        String name = mSchoolNameList.get(value);
        int fontSize = NORMAL_TEXTSIZE;
        // A 12-character name gets 25, a 10- or 11-character name gets 30, and 9 or fewer keep 35.
        if (name.length() > TEXT_LENGTH_LONG) {
            fontSize = SMALL_TEXTSIZE;
        } else if (name.length() > TEXT_LENGTH) {
            fontSize = MIDDLE_TEXTSIZE;
        }
        ipvSchoolInfos.setSelectedTextSize(fontSize);
        // Only the trailing entry's index equals mSchoolInfoList.size(), so it maps to null.
        mSchoolInfo = value < mSchoolInfoList.size() ? mSchoolInfoList.get(value) : null;
    }

    private void setConfirmBtnEnabled(int value){
        // Only the last position disables confirm. With 4 names, value 3 disables and 0 to 2
        // enable. Both the wrapper layout and the button are toggled, and their look is switched
        // with them.
        boolean enabled = value != mSchoolNameList.size()-1;
        allConfirm.setEnabled(enabled);
        btnConfirm.setEnabled(enabled);
        if(enabled){
            btnConfirm.setBackgroundResource(R.drawable.bg_btn_create);
            btnConfirm.setTextColor(0xFFFFFFFF);
        }else {
            btnConfirm.setTextColor(getResources().getColor(R.color.color_666666));
            btnConfirm.setBackgroundResource(R.drawable.bg_complete_school_info_send_disabled);
        }

    }

    /**
     * Shared by all three presenter callbacks. The confirm button becomes visible whatever the
     * outcome.
     */
    private void cancelLoadingAnimation() {
        lavLoading.cancelAnimation();
        lavLoading.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops locating once the screen is gone.
        presenter.stopLocation();
    }

    @Override
    public ChooseSchoolPresenter createPresenter() {
        // The presenter gets this activity so it can call the show methods back.
        return new ChooseSchoolPresenter(this);
    }

}
