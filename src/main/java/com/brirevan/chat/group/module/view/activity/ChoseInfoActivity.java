/*
 * One screen picks a school, grade or class depending on the CHOSE_TYPE extra, and returns the
 * pick to the caller. initData reads the type, sends a click event through GroupBigDataSender and
 * configures the picker. Grade and class load string-array resources at once. School mode shows a
 * loading view, registers LocationReceiver and asks the presenter to locate. The receiver parses
 * the school JSON from the broadcast into schoolInfoList and passes it to updateSchoolInfo, which
 * fills the picker or shows the not-found view. The picker listener and the confirm click share
 * choseType, choseValue and choseSchoolInfo, and confirm returns them in an intent.
 */
package com.brirevan.chat.group.module.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.presenter.ClassGroupInfoPresenter;
import com.brirevan.chat.group.module.view.interfaces.ClassGroupInfoView;
import com.brirevan.chat.group.widget.InfoPickerView.IValueChangeListener;
import com.brirevan.chat.group.widget.InfoPickerView.InfoPickerView;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoseInfoActivity extends BaseWeiChatActivity<ClassGroupInfoView, ClassGroupInfoPresenter>
        implements ClassGroupInfoView {
    /**
     * Extra key for the int mode on the launching intent; the result intent carries it back.
     */
    public static final String CHOSE_TYPE = "CHOSE_TYPE";
    public static final String CHOSE_VALUE = "CHOSE_VALUE";
    /**
     * Only set in school mode; holds choseSchoolInfo as JSON.
     */
    public static final String CHOSE_SCHOOL_VALUE = "CHOSE_SCHOOL_VALUE";

    private InfoPickerView choseInfo;
    private TextView btnSure;
    private LottieAnimationView loading;
    private RelativeLayout relativeLayout;
    private ImageView middleBg;

    private LocationReceiver locationReceiver;
    /**
     * School names parallel to schoolInfoList, rebuilt on each update.
     */
    private List<String> schoolList;
    private String[] gradeString;
    private String[] classString;
    private int choseType;
    private String choseValue;
    private SchoolInfo choseSchoolInfo;
    private List<SchoolInfo> schoolInfoList;
    /**
     * Initial picker position passed in setValue; nothing here changes it, so each list opens at
     * index 0.
     */
    private int oriHour = 0;
    private TextView mTvNoFound;
    private ImageView mIvNoFount;
    /**
     * Set by updateSchoolInfo; in school mode confirm just closes while this is false.
     */
    private boolean mHasFoundSchool = false;

    private static final int NORMAL_TEXTSIZE = 35;
    private static final int MIDDLE_TEXTSIZE = 30;
    private static final int SMALL_TEXTSIZE = 25;

    private static final int TEXT_LENGTH = 9;
    private static final int TEXT_LENGTH_LONG = 11;

    /**
     * Values for CHOSE_TYPE; addClickBigData compares against the same numbers written as
     * literals.
     */
    private static final int SCHOOL_TYPE = 0;
    private static final int GRADE_TYPE = 1;
    private static final int CLASS_TYPE = 2;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        initView();
        // Registered after initView so btnSure is bound, and before initData so the button works
        // once it is shown.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_sure) {
                    //选择学校时，如果没有找到学校，直接退出
                    if (choseType == SCHOOL_TYPE && !mHasFoundSchool) {
                        finish();
                        return;
                    }
                    // The intent goes back only through setResult, carrying the mode and the
                    // chosen text.
                    Intent intent = new Intent(ChoseInfoActivity.this, ClassGroupActivity.class);
                    intent.putExtra(CHOSE_TYPE, choseType);
                    intent.putExtra(CHOSE_VALUE, choseValue);
                    if (choseType == SCHOOL_TYPE) {
                        // choseSchoolInfo is the first school after an update and follows each
                        // later picker change.
                        intent.putExtra(CHOSE_SCHOOL_VALUE, JSONUtil.toJSON(choseSchoolInfo));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        initData();
    }

    @Override
    public ClassGroupInfoPresenter createPresenter() {
        return new ClassGroupInfoPresenter(this);
    }

    @Override
    public void initView() {
        choseInfo = (InfoPickerView) findViewById(R.id.info_chose);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        loading = (LottieAnimationView) findViewById(R.id.loading_progressbar);
        relativeLayout = (RelativeLayout) findViewById(R.id.chose_info_rl);
        middleBg = (ImageView) findViewById(R.id.class_group_info_bg);
        mTvNoFound = (TextView) findViewById(R.id.tv_chose_info_activity_none);
        mIvNoFount = (ImageView) findViewById(R.id.iv_chose_info_activity_none);
    }

    @Override
    public void initData() {
        schoolList = new ArrayList<>();
        Intent intent = getIntent();
        // A missing extra means school mode.
        int type = intent.getIntExtra(CHOSE_TYPE, SCHOOL_TYPE);
        setDefaultInfo(type);
        addClickBigData(type);
    }

    private void addClickBigData(int type) {
        // Types other than 0, 1 and 2 send no event.
        if (type == 0) {
            choseClassInfoBigdata("chose_school");
        } else if (type == 1) {
            choseClassInfoBigdata("chose_grade");
        } else if (type == 2) {
            choseClassInfoBigdata("chose_class");
        }
    }

    private void choseClassInfoBigdata(String info) {
        ClassGroupEntity bigDataEntity = new ClassGroupEntity();
        // Each click event carries the watch id and a fixed label for the mode.
        String watchId = WeiChatApp.getWatchId();
        bigDataEntity.watchId = watchId;
        bigDataEntity.info = info;
        GroupBigDataSender.classInfoClick(getApplication(), bigDataEntity);
    }

    private void setDefaultInfo(int type) {
        setNumberPickValue(type);
    }

    /**
     * One receiver is created and reused; regist ignores repeat calls through its registed flag.
     */
    private void registLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }

        locationReceiver.regist(this);
    }

    private void unRegistLocationReceiver() {
        if (locationReceiver != null) {
            locationReceiver.unRegist(this);
        }
    }


    /**
     * Stores the mode first, because the picker listener and confirm click read choseType. A type
     * outside 0 to 2 leaves the picker unconfigured.
     */
    private void setNumberPickValue(int type) {
        this.choseType = type;
        if (type == SCHOOL_TYPE) {
            // The picker, button and background stay hidden until school data arrives or the
            // not-found view appears.
            loading.setVisibility(View.VISIBLE);
            setViewVisible(false);
            choseInfo.setNormalTextSize(SMALL_TEXTSIZE);
            choseInfo.setSelectedTextSize(NORMAL_TEXTSIZE);
            // Without a presenter, neither the receiver nor the location request starts, so the
            // loading view stays.
            if (presenter != null) {
                registLocationReceiver();
                presenter.startLocation();
            }
        } else if (type == GRADE_TYPE) {
            setViewVisible(true);
            gradeString = getResources().getStringArray(R.array.baby_info_grade);
            setValue(gradeString);

        } else if (type == CLASS_TYPE) {
            setViewVisible(true);
            classString = getResources().getStringArray(R.array.baby_info_class);
            setValue(classString);
        }
    }

    private void setViewVisible(boolean flag) {
        if (flag) {
            choseInfo.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.VISIBLE);
            middleBg.setVisibility(View.VISIBLE);
        } else {
            choseInfo.setVisibility(View.INVISIBLE);
            btnSure.setVisibility(View.INVISIBLE);
            middleBg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expects a non-empty array, since value[0] becomes the initial choice to match start position
     * 0.
     */
    private void setValue(final String[] value) {
        choseValue = value[0];
        // The initial size is only shrunk here, never reset. School mode gets 35 as a base in
        // setNumberPickValue; names over 11 characters drop to 25 and 10 or 11 characters to 30.
        if (choseValue.length() > TEXT_LENGTH_LONG) {
            choseInfo.setSelectedTextSize(SMALL_TEXTSIZE);
        } else if (choseValue.length() > TEXT_LENGTH) {
            choseInfo.setSelectedTextSize(MIDDLE_TEXTSIZE);
        }
        choseInfo.setOnValueChangedListener(new IValueChangeListener() {
            @Override
            public void onValueChange(InfoPickerView picker, int oldVal, int newVal) {
                choseValue = value[newVal];
                // In school mode newVal also indexes schoolInfoList, since the names were built
                // from that list in the same order. Sizes follow the same thresholds and are reset
                // to normal for short names. Grade and class keep the size set initially.
                if (choseType == SCHOOL_TYPE) {
                    if (choseValue.length() > TEXT_LENGTH_LONG) {
                        choseInfo.setSelectedTextSize(SMALL_TEXTSIZE);
                    } else if (choseValue.length() > TEXT_LENGTH) {
                        choseInfo.setSelectedTextSize(MIDDLE_TEXTSIZE);
                    } else {
                        choseInfo.setSelectedTextSize(NORMAL_TEXTSIZE);
                    }
                    choseSchoolInfo = schoolInfoList.get(newVal);
                }
                LogUtil.d(GroupStringConstant.TAG, "choseValue---->>" + choseValue + ",oldval = " + oldVal + ",newVal = " + newVal);
            }
        });

        // Labels are set before the range, and max is the label count minus one.
        choseInfo.setDisplayedValues(value);
        choseInfo.setMinValue(0);
        choseInfo.setMaxValue(value.length - 1);
        // Starts at oriHour, which is 0 and matches choseValue set above.
        choseInfo.setValue(oriHour);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if a receiver was created; unRegist itself skips when not registered.
        unRegistLocationReceiver();
    }


    @Override
    public void showLocationError() {
        // Shows a toast and closes without setting a result.
        loading.setVisibility(View.INVISIBLE);
        ToastUtil.showShortCover(this, getString(R.string.location_fail));
        finish();
    }

    /**
     * Called from the receiver with the parsed list; each call replaces the picker content.
     */
    public void updateSchoolInfo(List<SchoolInfo> lists) {
        // For null or empty input, the not-found view shows and the flag is cleared, so confirm
        // just closes.
        if (null == lists || lists.size() == 0){
            showSchoolNoFound();
            mHasFoundSchool = false;
            return;
        }
        SchoolInfo schoolInfo;
        // Cleared so a repeat broadcast replaces the names rather than appending to them.
        schoolList.clear();
        for (int i = 0; i < lists.size(); i++) {
            schoolInfo = lists.get(i);
            schoolList.add(schoolInfo.getName());
        }
        mHasFoundSchool = true;
        String[] array = new String[schoolList.size()];
        String[] schools = schoolList.toArray(array);
        loading.setVisibility(View.INVISIBLE);
        // The default school is the first one, matching picker position 0.
        choseSchoolInfo = lists.get(0);
        setViewVisible(true);
        setValue(schools);

    }

    /**
     * 没有找到学校的处理
     */
    private void showSchoolNoFound() {
        loading.setVisibility(View.INVISIBLE);
        mTvNoFound.setVisibility(View.VISIBLE);
        mIvNoFount.setVisibility(View.VISIBLE);
        // The button is shown so the user can leave; the picker stays hidden.
        btnSure.setVisibility(View.VISIBLE);
    }

    public class LocationReceiver extends BroadcastReceiver {
        /**
         * Action this receiver listens for; the school list comes as JSON in its "schools" string
         * extra.
         */
        static final String LOCATION_ACTION = "xtc.watch.location.action.LOCATION_SUCCESS";
        /**
         * Tracks registration so register and unregister run at most once each in turn.
         */
        boolean registed;

        void regist(Context context) {
            if (registed) {
                return;
            }
            registed = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(LOCATION_ACTION);
            BroadcastReceiverUtil.registerReceiver(context, this, filter);
        }

        void unRegist(Context context) {
            if (!registed) {
                return;
            }
            registed = false;
            BroadcastReceiverUtil.unregisterReceiver(context, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.d(GroupStringConstant.TAG, "receive action on choseInfo module:" + action);

            if (action.equals(LOCATION_ACTION)) {
                String schoolString = intent.getStringExtra("schools");
                // An empty extra changes nothing, so the loading view keeps showing.
                if (!TextUtils.isEmpty(schoolString)) {
                    schoolInfoList = JSONUtil.toCollection(schoolString, ArrayList.class, SchoolInfo.class);
                    LogUtil.d(GroupStringConstant.TAG, "schoolInfoList:" + schoolInfoList.toString());
                    updateSchoolInfo(schoolInfoList);
                }

            }
        }
    }
}
