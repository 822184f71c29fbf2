/*
 * Collects a school, grade and class for a class-group application and passes them to
 * JoinClassGroupActivity. initData asks the presenter to fetch existing info and loads the grade
 * and class name arrays. The presenter answers through updateClassInfo, which copies the server's
 * school name and location into schoolInfo, shows a dialog, hides the loading animation and builds
 * the list. Tapping a row opens ChoseInfoActivity for that row's type, and onActivityResult writes
 * the chosen value back into infoLists at that index. createGroup validates rows 0, 1 and 2
 * (school, grade, class), rejects kindergarten and preschool grades, and sends a JSON body holding
 * the location and numeric grade and class.
 */
package com.brirevan.chat.group.module.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.OneButtonDialog;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.ClassGroupInFoAdapter;
import com.brirevan.chat.group.module.presenter.ClassGroupPresenter;
import com.brirevan.chat.group.module.view.interfaces.ClassGroupView;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.data.group.bean.ClassInfo;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.data.group.net.bean.SubmitClassInfoBody;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassGroupActivity extends BaseWeiChatActivity<ClassGroupView, ClassGroupPresenter> implements ClassGroupInFoAdapter.OnInfoItemClick,
        ClassGroupView {
    /**
     * 选择学校、年级、班级等的页面回传的Requestcode
     */
    public static final int CHOSE_REQUEST_CODE = 5;
    private RecyclerView classInfoRv;
    ClassGroupInFoAdapter adapter;
    LottieAnimationView progressBar;
    /**
     * Null until updateClassInfo runs; createGroup reads positions 0–2 and onActivityResult
     * indexes it by CHOSE_TYPE, so the chooser types must match these row positions.
     */
    List<ClassInfo> infoLists;
    /**
     * Valid class names; a name's index plus one becomes the class number sent to the server.
     */
    private List<String> classList;
    /**
     * Used only to check that the chosen grade name is valid; the numeric grade comes from
     * gradeAllList.
     */
    private List<String> gradeList;
    /**
     * Starts empty in initData, then filled from server data and overwritten by any school picked
     * in the chooser; its location supplies the submitted latitude and longitude.
     */
    private SchoolInfo schoolInfo;
    private List<String> gradeAllList;

    @Override
    public ClassGroupPresenter createPresenter() {
        return new ClassGroupPresenter(this);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group);
        assignViews();
        initData();
        // Sent after initData, so the entry report follows the server request.
        enterClassGroupBigdata("enter_create_class_group");
    }

    /**
     * 班群申请从入口进入上报
     */
    private void enterClassGroupBigdata(String enterString) {
        // The report carries only the watch id and the given label.
        ClassGroupEntity entity = new ClassGroupEntity();
        entity.watchId = WeiChatApp.getWatchId();
        entity.info = enterString;
        GroupBigDataSender.classInfoClick(this.getApplication(),entity);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        this.schoolInfo = new SchoolInfo();
        // The name lists are loaded only when a presenter exists, and createGroup depends on them.
        if (this.presenter != null) {
            presenter.getInfoFromServer();
            String[] gradeArrays = getResources().getStringArray(R.array.baby_info_grade);
            gradeList = Arrays.asList(gradeArrays);
            String[] classArrays = getResources().getStringArray(R.array.baby_info_class);
            classList = Arrays.asList(classArrays);
            String[] gradeAllArrays = getResources().getStringArray(R.array.baby_info_grade_all);
            gradeAllList = Arrays.asList(gradeAllArrays);
        }
    }

    private void assignViews() {
        classInfoRv = (RecyclerView) findViewById(R.id.class_info_rv);
        progressBar = (LottieAnimationView) findViewById(R.id.loading_progressbar);
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void choseInfo(int type) {
        // Debounces taps so repeated quick clicks do not open several choosers.
        if (ClickUtils.isNotFastClick()){
            Intent intent = new Intent(this, ChoseInfoActivity.class);
            // ChoseInfoActivity returns this type as CHOSE_TYPE, which selects the row to update.
            intent.putExtra("CHOSE_TYPE", type);
            startActivityForResult(intent, CHOSE_REQUEST_CODE);
        }
    }

    @Override
    public void createGroup() {
        if (ClickUtils.isNotFastClick()){
            String schoolName = infoLists.get(0).getInfoContent();
            String gradeName = infoLists.get(1).getInfoContent();
            String className = infoLists.get(2).getInfoContent();
            // Checks run in order school, grade, class, and only the first failure shows a toast;
            // a value fails if it is empty, equals the "not chosen" placeholder, or is missing
            // from its list, and the class also fails on the "other" entry.
            if (TextUtils.isEmpty(schoolName) || getString(R.string.chose_not_chose).equals(schoolName)) {
                ToastUtil.showShortCover(this, getString(R.string.chose_school));
            } else if (TextUtils.isEmpty(gradeName) || getString(R.string.chose_not_chose).equals(gradeName) || !gradeList.contains(gradeName)) {
                ToastUtil.showShortCover(this, getString(R.string.chose_grade));
            } else if (TextUtils.isEmpty(className) || getString(R.string.chose_not_chose).equals(className) || !classList.contains(className) || getString(R.string.chose_class_other).equals(className)) {
                ToastUtil.showShortCover(this, getString(R.string.chose_class));
            } else {
                // Substring match, so any grade name containing the kindergarten or preschool text
                // is refused.
                if (gradeName.contains(getString(R.string.chose_class_kindergarten))){         //不支持幼儿园班级班群申请
                    ToastUtil.showShortCover(this,getString(R.string.chose_class_not_support_kindergarten));
                }
                else if (gradeName.contains(getString(R.string.chose_class_preschool))){       //不支持学前班班级班群申请
                    ToastUtil.showShortCover(this,getString(R.string.chose_class_not_support_preschool));
                }
                else {
                    Intent intent = new Intent(this, JoinClassGroupActivity.class);
                    SubmitClassInfoBody submitClassInfoBody = new SubmitClassInfoBody();
                    submitClassInfoBody.setLatitude(schoolInfo.getLocation().getLat());
                    submitClassInfoBody.setLongitude(schoolInfo.getLocation().getLng());
                    // Class numbers are one-based: a name at index 2 of classList is sent as 3.
                    // The grade is sent as its raw index in gradeAllList, so index 4 is sent as 4.
                    submitClassInfoBody.setClasses(classList.indexOf(className) + 1);
                    submitClassInfoBody.setGrade(gradeAllList.indexOf(gradeName));
                    submitClassInfoBody.setSchoolName(schoolName);
                    submitClassInfoBody.setWatchId(WeiChatApp.getWatchId());
                    // JoinClassGroupActivity receives the body as a JSON string under
                    // "submit_class_info_body".
                    intent.putExtra("submit_class_info_body",JSONUtil.toJSON(submitClassInfoBody));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void updateClassInfo(List<ClassInfo> infoList, ClassAccountInfoBean.ClassInfoBean classInfoBean) {
        // Copying the server's school first gives schoolInfo a name and location even if the user
        // never picks a school.
        convertInfo2SchoolInfo(classInfoBean);
        final OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setOnClickListener(new OneButtonDialog.IDialogOnClickListener() {
            @Override
            public void onSureClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Assigning infoLists here is what lets createGroup and onActivityResult update rows.
        progressBar.setVisibility(View.GONE);
        infoLists = infoList;
        LinearLayoutManager classInfoLinearLayoutManager = new LinearLayoutManager(this);
        classInfoRv.setLayoutManager(classInfoLinearLayoutManager);
        adapter = new ClassGroupInFoAdapter(infoList);
        // Row clicks come back to this activity through the OnInfoItemClick callbacks.
        adapter.setInfoClick(this);
        classInfoRv.setAdapter(adapter);
    }

    private void convertInfo2SchoolInfo(ClassAccountInfoBean.ClassInfoBean classInfoBean) {
        // A null bean leaves schoolInfo as created in initData.
        if (classInfoBean != null){
            this.schoolInfo.setName(classInfoBean.getSchoolName());
            SchoolInfo.LocationBean locationBean = new SchoolInfo.LocationBean();
            locationBean.setLat(classInfoBean.getLatitude());
            locationBean.setLng(classInfoBean.getLongitude());
            this.schoolInfo.setLocation(locationBean);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOSE_REQUEST_CODE) {
                if (data != null) {
                    int chooseType = data.getIntExtra("CHOSE_TYPE", 0);
                    String choseValue = data.getStringExtra("CHOSE_VALUE");
                    String choseSchoolValue = data.getStringExtra("CHOSE_SCHOOL_VALUE");
                    // Only the name and location are copied into the existing schoolInfo, so the
                    // object shared with createGroup stays the same instance.
                    if (!TextUtils.isEmpty(choseSchoolValue)) {
                        SchoolInfo schoolInfo = JSONUtil.fromJson(choseSchoolValue, SchoolInfo.class);
                        this.schoolInfo.setName(schoolInfo.getName());
                        this.schoolInfo.setLocation(schoolInfo.getLocation());
                    }
                    LogUtil.d(GroupStringConstant.TAG,"onActivityResult type:" + chooseType + "value:" + choseValue + "schoolInfo:" + this.schoolInfo);
                    if (infoLists != null) {
                        // A missing CHOSE_TYPE extra defaults to 0, which updates the school row.
                        infoLists.get(chooseType).setInfoContent(choseValue);
                        adapter.notifyDataSetChanged();
                    }else{
                        // If server data has not arrived yet there is no list to update, so the
                        // presenter's initErrorData is called instead.
                        presenter.initErrorData();
                    }
                }
            }
        }
    }
}
