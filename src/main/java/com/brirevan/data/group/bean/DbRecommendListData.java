/*
 * ORMLite-mapped row of the db_recommend_classmate_apply table, one entry in a classmate search
 * list with identity, display data, ordering, relationship and several state flags. The primary
 * key tableId is not generated, so it must be set before saving, and two entries with the same
 * tableId address the same row. Accessors are plain, and some boolean fields are exposed under
 * names that differ from the field.
 */
package com.brirevan.data.group.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 查询同学 功能 列表Bean
 */
@DatabaseTable(tableName = "db_recommend_classmate_apply")
public class DbRecommendListData {

    /**
     * tableId is the row key, while id below is an ordinary column with no uniqueness declared, so
     * id may repeat across rows.
     */
    @DatabaseField(id = true)
    private String tableId;

    @DatabaseField
    private String  id;
    @DatabaseField
    private String number;
    @DatabaseField
    private String name;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String bindNumber;
    @DatabaseField
    private String externalModel;
    /**
     * sort is stored as a plain int, and the class does no ordering by it itself.
     */
    @DatabaseField
    private int sort;
    @DatabaseField
    private int relationship;

    /**
     * The boolean columns isCheck, isAddMe and isNews are reached through setChecked/getChecked,
     * setAddMe/getAddMe and setNews/getNews, so a search for the field name will not find its
     * accessors.
     */
    @DatabaseField
    private boolean isCheck;

    @DatabaseField
    private boolean isAddMe;

    @DatabaseField
    private boolean isNews;

    // 请求是否被拒绝
    @DatabaseField
    private int isRefuse;

    /**
     * 用户真实姓名
     */
    @DatabaseField
    private String realName;

    /**
     *   验证信息
     */
    @DatabaseField
    private String verification;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Returns the int refusal state. Unlike DbAddFriendApplication, whose getter is isRefuse(),
     * this getter is named getRefuse().
     */
    public int getRefuse() {
        return isRefuse;
    }

    public void setRefuse(int refuse) {
        isRefuse = refuse;
    }

    public void setNews(boolean news) {
        isNews = news;
    }

    public boolean getNews() {
        return isNews;
    }

    public void setAddMe(boolean addMe) {
        isAddMe = addMe;
    }

    public boolean getAddMe() {
        return isAddMe;
    }

    public void setChecked(boolean checked) {
        isCheck = checked;
    }

    public boolean getChecked() {
        return isCheck;
    }


    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) { this.id = id; }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public void setExternalModel(String externalModel) {
        this.externalModel = externalModel;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() { return id; }

    public String getBindNumber() {
        return bindNumber;
    }

    public String getExternalModel() {
        return externalModel;
    }

    public int getSort() {
        return sort;
    }

    public int getRelationship() {
        return relationship;
    }

    @Override
    public String toString() {
        // All fifteen fields are printed, with booleans and numbers bare and strings in single
        // quotes.
        return "DbRecommendListData{"
                + "tableId='" + tableId + '\''
                + ", id='" + id + '\''
                + ", number='" + number + '\''
                + ", name='" + name + '\''
                + ", icon='" + icon + '\''
                + ", bindNumber='" + bindNumber + '\''
                + ", externalModel='" + externalModel + '\''
                + ", sort=" + sort
                + ", relationship=" + relationship
                + ", isCheck=" + isCheck
                + ", isAddMe=" + isAddMe
                + ", isNews=" + isNews
                + ", isRefuse=" + isRefuse
                + ", realName='" + realName + '\''
                + ", verification='" + verification + '\''
                + '}';
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
