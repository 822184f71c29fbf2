package com.brirevan.conversation.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.R;
import com.brirevan.conversation.recommend.bigdata.RecommendBigDataSender;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 好友推荐列表适配器
 */
public class FriendsRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int TYPE_FOOTER = 0;
  private static final int TYPE_NORMAL = 1;
  private List<DbRecommendListData> datas;
  private Context mContext;
  private IOnItemClickListener listener;
  private View viewFooter;

  private PopupWindow popupWindow;
  private TextView tvNamePopupWindow;
  private TextView tvClassNamePopupWindow;
  private TextView tvSchoolNamePopupWindow;
  private TextView tvHintTextPopupWindow;
  private DoubleFlatButton buttonPopupWindow;
  /**
   * When true, rows are in multi-select mode and the checkbox toggles the row's checked flag. When
   * false, tapping a row opens the popup.
   */
  private boolean isClickAddAll = false;

  private String className;
  private String schoolName;
  private LinearLayout llVerifyInfo;
  private TextView tvVerifyInfo;

  public static final String TAG = "XTC_WEICHAT_" + FriendsRecommendAdapter.class.getSimpleName();

  public FriendsRecommendAdapter(Context mContext) {
    this.mContext = mContext;
    datas = new ArrayList<>();
    // popupWindow and its views stay null until onNext has run. showPopupWindowView and
    // getPopupWindow rely on them being set.
    initPopupWindow();
  }

  /**
   * 初始化弹窗
   */
  private void initPopupWindow() {
    Observable.just(true)
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<Boolean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(Boolean b) {
            View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.popup_friends_recommend_add, null);
            tvNamePopupWindow = (TextView) contentView.findViewById(R.id.tv_friends_recommend_name);
            llVerifyInfo = contentView.findViewById(R.id.ll_verify_info);
            tvVerifyInfo = contentView.findViewById(R.id.tv_verify_info);
            tvClassNamePopupWindow = (TextView) contentView
                .findViewById(R.id.tv_friends_recommend_class_name);
            tvSchoolNamePopupWindow = (TextView) contentView
                .findViewById(R.id.tv_friends_recommend_school_name);
            tvHintTextPopupWindow = contentView.findViewById(R.id.tv_friends_text_hint);
            buttonPopupWindow = (DoubleFlatButton) contentView
                .findViewById(R.id.flb_friends_recommend_add);
            // -1 is MATCH_PARENT, so the popup fills the window in both width and height.
            popupWindow = new PopupWindow(contentView, -1, -1);
          }
        });
  }

  public PopupWindow getPopupWindow() {
    return popupWindow;
  }

  /**
   * 设置页面需要显示的班级名称和学校名称
   *
   * @param className  班级名称
   * @param schoolName 学校名称
   */
  public void setInfoMessage(String className, String schoolName) {
    this.className = className;
    this.schoolName = schoolName;
  }

  /**
   * 设置是否点击了添加所有
   *
   * @param clickAddAll 是否点击添加
   */
  public void setClickAddAll(boolean clickAddAll) {
    isClickAddAll = clickAddAll;
    // Leaving add-all mode clears every check. Entering it checks every row whose addMe is false,
    // and addMe rows keep their current flag. No notify call is made here, so the caller must
    // refresh the list.
    if (!isClickAddAll) {
      for (int i = 0; i < datas.size(); i++) {
        datas.get(i).setChecked(false);
      }
    } else {
      for (int i = 0; i < datas.size(); i++) {
        if (!datas.get(i).getAddMe()) {
          datas.get(i).setChecked(true);
        }
      }
    }
  }

  /**
   * 判断是否点击了添加所有
   *
   * @return 是否点击添加
   */
  public boolean getClickAddAll() {
    return isClickAddAll;
  }

  /**
   * 设置列表数据
   */
  public void setDatas(List<DbRecommendListData> datas,
      List<DbRecommendListData> dataList) {
    // Duplicates are dropped through HashSet, which relies on the equals and hashCode of
    // DbRecommendListData. datas must not be null. The set loses the input order, so the list is
    // re-sorted next.
    this.datas = new ArrayList<>(new HashSet<>(datas));
    orderSort(this.datas);
    // dataList rows are inserted after sorting. They stay at the top in their given order and are
    // not sorted.
    addDatas(dataList);
    LogUtil.i(TAG, "列表数据 setDatas" + this.datas);
  }

  /**
   * 获取数据集合
   */
  public List<DbRecommendListData> getDatas() {
    return datas;
  }

  /**
   * 获取可申请的数据集合
   */
  public List<DbRecommendListData> getCanApplyDatas() {
    List<DbRecommendListData> dataList = new ArrayList<>();
    for (int i = 0; i < datas.size(); i++) {
      if (!datas.get(i).getAddMe()) {
        // Side effect: the news flag of every returned row is cleared in place.
        datas.get(i).setNews(false);
        dataList.add(datas.get(i));
      }
    }
    return dataList;
  }

  /**
   * 按sort降序排序
   *
   * @param holder 数据源
   */
  private void orderSort(List<DbRecommendListData> holder) {
    // Sorts by getSort in descending order. Collections.sort is stable, so rows with equal sort
    // keep the order the HashSet produced.
    Collections.sort(holder, new Comparator<DbRecommendListData>() {
      @Override
      public int compare(DbRecommendListData view1, DbRecommendListData view2) {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        if (view1.getSort() > view2.getSort()) {
          return -1;
        }
        if (view1.getSort() < view2.getSort()) {
          return 1;
        }
        return 0;
      }
    });
  }

  /**
   * 添加数据
   *
   * @param dataList 数据列表
   */
  public void addDatas(List<DbRecommendListData> dataList) {
    if (dataList != null) {
      List<DbRecommendListData> delList = new ArrayList<>();
      // Every existing row whose id matches an incoming row is collected, then removed, and the
      // incoming rows go to the front. Example: datas [A,B,C] and dataList [B',D] give [B',D,A,C].
      // A null dataList is ignored. Incoming ids must be non-null.
      for (int i = datas.size() - 1; i >= 0; i--) {
        for (int j = 0; j < dataList.size(); j++) {
          if (dataList.get(j).getId().equals(datas.get(i).getId())) {
            delList.add(datas.get(i));
          }
        }
      }
      if (delList.size() <= 0) {
        datas.addAll(0, dataList);
      } else {
        for (int i = 0; i < delList.size(); i++) {
          for (int j = 0; j < datas.size(); j++) {
            if (delList.get(i).getId().equals(datas.get(j).getId())) {
              datas.remove(datas.get(j));
              break;
            }
          }
        }
        datas.addAll(0, dataList);
      }
      LogUtil.i(TAG, "列表数据 " + datas + "\n " + delList);
    }
  }

  /**
   * 用于刷新数据，item的添加我状态置为false
   *
   * @param isRefuse 是否是拒绝状态
   * @param data     当前的数据
   */
  public void notifyItemData(Boolean isRefuse, DbRecommendListData data) {
    // Only the refuse case changes anything. The row with the same id is taken out, and the passed
    // data is appended at the end with news and addMe cleared. A null isRefuse throws on unboxing.
    if (isRefuse) {
      for (int i = 0; i < datas.size(); i++) {
        if (datas.get(i).getId().equals(data.getId())) {
          datas.remove(datas.get(i));
          break;
        }
      }
      notifyDataSetChanged();
      data.setNews(false);
      data.setAddMe(false);
      datas.add(data);
    }
  }

  /**
   * 设置Footer布局
   */
  public void setViewFooter(View viewFooter) {
    this.viewFooter = viewFooter;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_FOOTER) {
      return new FooterHolder(viewFooter);
    }

    View view = LayoutInflater.from(mContext)
        .inflate(R.layout.item_friends_recommend, parent, false);
    return new NormalHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof NormalHolder) {
      final NormalHolder viewHolder = (NormalHolder) holder;
      viewHolder.tvClassName.setText(className);
      viewHolder.tvName.setText(datas.get(position).getName());
      // An addMe row shows ivAddMe unless refuse is 1. Otherwise a news row shows tvNewView. A row
      // never shows both icons.
      if (datas.get(position).getAddMe()) {
        if (datas.get(position).getRefuse() == 1) {
          viewHolder.ivAddMe.setVisibility(View.GONE);
        } else {
          viewHolder.ivAddMe.setVisibility(View.VISIBLE);
        }
        viewHolder.tvNewView.setVisibility(View.GONE);
      } else if (datas.get(position).getNews()) {
        viewHolder.ivAddMe.setVisibility(View.GONE);
        viewHolder.tvNewView.setVisibility(View.VISIBLE);
      } else {
        viewHolder.ivAddMe.setVisibility(View.GONE);
        viewHolder.tvNewView.setVisibility(View.GONE);
      }
      // In add-all mode the checkbox mirrors the row's checked flag. Clicking an addMe row forces
      // its box back to unchecked.
      if (isClickAddAll) {
        viewHolder.checkBox.setBackground(mContext.getResources()
            .getDrawable(R.drawable.report_checkbox_selector));
        viewHolder.checkBox.setChecked(datas.get(position).getChecked());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (datas.get(position).getAddMe()) {
              viewHolder.checkBox.setChecked(false);
            } else {
              viewHolder.checkBox.setChecked(!datas.get(position).getChecked());
              datas.get(position).setChecked(!datas.get(position).getChecked());
            }
          }
        });
      } else {
        viewHolder.checkBox.setBackground(mContext.getResources()
            .getDrawable(R.drawable.recommend_friends_selector));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // This is checked again at click time because the listener set here stays on a
            // recycled view after switching to add-all mode.
            if (!isClickAddAll) {
              showPopupWindowView(position, viewHolder);
            }
          }
        });

        viewHolder.checkBox.setChecked(datas.get(position).getChecked());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (!isClickAddAll) {
              // A tap does not toggle the box. The box is reset and the popup decides the action.
              viewHolder.checkBox.setChecked(false);
              showPopupWindowView(position, viewHolder);
            }
          }
        });
        // In normal mode an addMe row always shows as checked, whatever its stored checked flag
        // is.
        if (datas.get(position).getAddMe()) {
          viewHolder.checkBox.setChecked(true);
        }
      }
    }
  }

  /**
   * 弹窗显示
   */
  private void showPopupWindowView(int position, NormalHolder holder) {
    final DbRecommendListData data = datas.get(position);
    buttonPopupWindow.getLeftButton()
        .setText(mContext.getResources().getString(R.string.cancel));
    final String name;
    // Switch 2567 (off by default) decides whether a non-empty real name is shown next to the
    // nickname.
    if (ModuleSwitchUtil.isSwitchOpen(mContext, 2567, false) && !TextUtils
        .isEmpty(data.getRealName())) {
      name = mContext.getString(R.string.nickname_with_real_name,
          data.getName(),
          data.getRealName());
    } else {
      name = data.getName();
    }

    // addMe rows open with agree and refuse buttons and show the verification text if there is
    // any. Other rows open with an apply button.
    if (data.getAddMe()) {
      buttonPopupWindow.getRightButton()
          .setText(mContext.getResources().getString(R.string.agree));
      tvNamePopupWindow
          .setTextColor(mContext.getResources().getColor(R.color.color_00ff55));
      if (TextUtils.isEmpty(data.getVerification())) {
        llVerifyInfo.setVisibility(View.GONE);
      } else {
        llVerifyInfo.setVisibility(View.VISIBLE);
        tvVerifyInfo.setText(data.getVerification());
      }
      tvNamePopupWindow.setText(name);
      tvHintTextPopupWindow.setText(R.string.string_apply_with_you_recommend);
    } else {
      buttonPopupWindow.getRightButton()
          .setText(mContext.getResources().getString(R.string.apply));
      tvNamePopupWindow
          .setTextColor(mContext.getResources().getColor(R.color.color_00ff55));
      llVerifyInfo.setVisibility(View.GONE);
      tvNamePopupWindow.setText(name);
      tvHintTextPopupWindow.setText(R.string.string_apply_to_other_recommend);
    }
    buttonPopupWindow.getLeftButton()
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            popupWindow.dismiss();
            // Cancel always dismisses the popup. Only for an addMe row does it also report a
            // refusal and record one reject.
            if (data.getAddMe()) {
              if (listener != null) {
                listener.clickItemAddMeRefuse(data);
              }
              RecommendBigDataSender.recordRejectCount(mContext, WeiChatApp.getWatchId(), 1);
            }
          }
        });

    buttonPopupWindow.getRightButton()
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            popupWindow.dismiss();
            if (listener != null) {
              if (data.getAddMe()) {
                listener.clickItemToAgree(data);
              } else {
                listener.clickItemToApply(data);
              }
            }
          }
        });
    tvClassNamePopupWindow.setText(className);
    tvSchoolNamePopupWindow.setText(schoolName);
    buttonPopupWindow.getRightButton().getLayoutParams().height = (int) mContext
        .getResources().getDimension(R.dimen.double_flat_btn_height);
    // The popup is shown only when the adapter was built with an Activity context. With any other
    // context nothing appears.
    if (mContext instanceof Activity) {
      View parentView = ((Activity) mContext).getWindow().getDecorView();
      popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * 获取所有选中的item
   *
   * @return 选中的数据集合
   */
  public List<DbRecommendListData> getCheckedDatas() {
    List<DbRecommendListData> dataList = new ArrayList<>();
    for (int i = 0; i < datas.size(); i++) {
      // Rows are returned whenever their checked flag is true, addMe rows included.
      if (datas.get(i).getChecked()) {
        dataList.add(datas.get(i));
      }
    }
    return dataList;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == getItemCount() - 1) {
      return TYPE_FOOTER;
    }
    return TYPE_NORMAL;
  }

  @Override
  public int getItemCount() {
    // The footer takes one extra position after the data rows. Example: 5 rows plus a footer give
    // a count of 6, with the footer at position 5.
    if (viewFooter != null) {
      return datas.size() + 1;
    }
    return datas.size();
  }

  /**
   * 设置监听，添加我与拒绝，申请添加
   */
  public void setListener(IOnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * 按id移除数据项
   */
  public void removeItem(String id) {
    // Removes only the first row with this id and notifies only that position.
    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId().equals(id)) {
        datas.remove(datas.get(i));
        notifyItemRemoved(i);
        break;
      }
    }
  }

  /**
   * 按id移除数据项
   */
  public void deleteItem(String id) {
    // Behaves exactly like removeItem.
    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId().equals(id)) {
        datas.remove(datas.get(i));
        notifyItemRemoved(i);
        break;
      }
    }
  }

  /**
   * 将对应id的数据标记为已拒绝并刷新该项
   */
  public void changeItem(String id) {
    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getId().equals(id)) {
        DbRecommendListData data = datas.get(i);
        // The row stays in the list. refuse 1 hides its ivAddMe icon on the next bind.
        data.setRefuse(1);
        datas.set(i, data);
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * Callbacks from the popup buttons: agree and refuse for addMe rows, apply for all other rows.
   */
  public interface IOnItemClickListener {

    void clickItemToAgree(DbRecommendListData data);

    void clickItemToApply(DbRecommendListData data);

    void clickItemAddMeRefuse(DbRecommendListData data);
  }

  private class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(View itemView) {
      super(itemView);
    }
  }

  private class NormalHolder extends RecyclerView.ViewHolder {

    private ImageView ivAddMe;
    private ImageView ivAddMeShow;
    private TextView tvName;
    private TextView tvClassName;
    private TextView tvNewView;
    private CheckBox checkBox;

    public NormalHolder(View view) {
      super(view);
      tvName = (TextView) view.findViewById(R.id.tv_friend_recommend_name);
      tvClassName = (TextView) view.findViewById(R.id.tv_friend_recommend_class_name);
      checkBox = (CheckBox) view.findViewById(R.id.ck_friends_recommend);
      ivAddMe = (ImageView) view.findViewById(R.id.iv_friends_add_me);
      tvNewView = (TextView) view.findViewById(R.id.iv_friends_add_other);
      ivAddMeShow = (ImageView) view.findViewById(R.id.iv_friends_add_me_show);
    }
  }
}
