/*
 * Maps one chat or call egg configuration to a row of the ORMLite table wei_chat_egg and carries
 * the integer codes that describe it. Each row has two identities: id is the database key
 * generated on insert, while eggId is the unique business key that equals, hashCode and the dao
 * lookups use. The nested constant groups give the values stored in scene, resourceStatus and
 * related fields, ColumnName supplies the column keys for queries, and SaveType names the results
 * returned when a record is saved. isDataSame decides whether an incoming record differs enough
 * from the stored one to be written.
 */
package com.brirevan.equityeffect.eggs.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Description :  微聊彩蛋数据表
 *                 <pre>
 *                 <b>功能列表</b>
 *                 1、彩蛋id(EggId)
 *                 2、彩蛋名称(name)
 *                 3、适用规则（rule）
 *                 4、适用对象（word）
 *                 5、可操作动作（operationType）
 *                 6、有效时间（expireTime）
 *                 7、静态彩蛋id（resourceId）
 *                 8、静态彩蛋版本号（resourceVersion）
 *                 9、动态彩蛋压缩包地址（resourceDownloadUrl）
 *                 10、彩蛋状态（resourceStatus）
 *                 11、彩蛋存放地址（localAnimationPath）
 *                 12、彩蛋场景（scene）
 *                 </pre>
 */
@DatabaseTable(tableName = "wei_chat_egg")
public class DbWeiChatEgg {

    /**
     * 固定摇一摇彩蛋/特定场景变脸彩蛋
     *
     * @see #ColumnName#SCENE
     */
    public interface EggType {
        /**
         * 微聊彩蛋
         */
        int CHAT = 0;

        /**
         * 电话彩蛋
         */
        int INTERCOM = 1;
    }

    /**
     * 彩蛋状态
     *
     * @see #ColumnName#RESOURCE_STATUS
     */
    public @interface SourceStatus {

        /**
         * 资源不存在
         */
        int NON_EXIST = 0;

        /**
         * 资源存在
         */
        int EXIST = 1;
    }

    /**
     * 彩蛋配置区域
     *
     */
    public @interface ConfigArea {

        /**
         * 配置全部
         */
        int ALL = 0;

        /**
         * 配置手表
         */
        int WATCH = 1;

        /**
         * 配置APP
         */
        int APP = 2;
    }

    /**
     * 可操作动作
     */
    public @interface EnabledStatus {

        /**
         * 可操作动作禁用
         */
        int DISABLE = 0;

        /**
         * 可操作动作可用
         */
        int ENABLE = 1;
    }

    /**
     * 有效时间
     */
    public @interface TimeEfficient {

        /**
         * 永久有效
         */
        int FOREVER = 0;

        /**
         * 指定时间后不可用
         */
        int TIME_LIMITED = 1;
    }

    /**
     * Filled in by ORMLite when the row is inserted; a newly built record holds null here until
     * saveOrUpdate in EggDBServeImpl copies the stored row's id onto it, so the update targets the
     * existing row rather than a new one.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 彩蛋id 唯一
     */
    @DatabaseField(unique = true)
    private Integer eggId;

    /**
     * 彩蛋名称
     */
    @DatabaseField
    private String name;

    /**
     * 排序
     */
    @DatabaseField
    private int sort;

    /**
     * 适用规则 0:特定性别 1:所有人 2:特定人群
     */
    @DatabaseField
    private int rule;

    /**
     * 适用对象 特定性别配置:儿童/低龄:boy/girl；非儿童/低龄:male/female
     * 特定人群配置:对应的userid（多个用*隔开）
     */
    @DatabaseField
    private String word;

    /**
     * 可操作动作 0：禁用;1：可用; 当前只有赠送一种操作,0表示动作不可用(全部设备), 此时适用规则和适用对象均不生效,默认为 0
     */
    @DatabaseField
    private int operationType;

    /**
     * 有效时间 0:永久有效;1: 指定时间后不可用
     */
    @DatabaseField
    private Long expireTime;

    /**
     * 静态彩蛋id
     */
    @DatabaseField
    private String resourceId;

    /**
     * 静态彩蛋版本号
     */
    @DatabaseField
    private String resourceVersion;

    /**
     * 动态彩蛋压缩包地址
     */
    @DatabaseField
    private String resourceDownloadUrl;

    /**
     * 彩蛋状态
     */
    @DatabaseField
    private int resourceStatus;

    /**
     * 彩蛋存放地址
     */
    @DatabaseField
    private String localAnimationPath;

    /**
     * 彩蛋场景(微聊或电话彩蛋)，默认微聊彩蛋(0:微聊彩蛋,1:电话彩蛋)
     */
    @DatabaseField
    private int scene;

    /**
     * 摇一摇按钮跳转链接，摇一摇界面按钮链接跳转链接
     */
    @DatabaseField
    private String buttonUrl;

    /**
     * ORMLite needs a no-argument constructor to create objects when reading rows; every field
     * then starts at null or zero until set.
     */
    public DbWeiChatEgg() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * Called by saveOrUpdate with the stored row's key just before updating; a wrong id here would
     * make the update hit another row or none.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEggId() {
        return eggId;
    }

    public void setEggId(Integer eggId) {
        this.eggId = eggId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * Boxed so it may be null; isDataSame treats two nulls as equal and a null against any number
     * as a change.
     */
    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public String getResourceDownloadUrl() {
        return resourceDownloadUrl;
    }

    public void setResourceDownloadUrl(String resourceDownloadUrl) {
        this.resourceDownloadUrl = resourceDownloadUrl;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    /**
     * Holds a SourceStatus code, 0 for not downloaded and 1 for downloaded; EggDBServeImpl filters
     * on this column to find eggs still to fetch and eggs ready to play.
     */
    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getLocalAnimationPath() {
        return localAnimationPath;
    }

    public void setLocalAnimationPath(String localAnimationPath) {
        this.localAnimationPath = localAnimationPath;
    }

    public int getScene() {
        return scene;
    }

    /**
     * Holds an EggType code, 0 for chat and 1 for call; the downloaded-egg queries filter on it,
     * so any other value keeps an egg out of both lists.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DbWeiChatEgg weichatEgg = (DbWeiChatEgg) o;
        // Equality rests on eggId alone, so two records with the same eggId and different contents
        // are equal, and two records whose eggId is null are equal too; use isDataSame to compare
        // contents.
        return Objects.equals(eggId, weichatEgg.eggId);
    }

    @Override
    public int hashCode() {

        // Hashes only eggId to stay consistent with equals; changing eggId on an object held in a
        // HashSet or as a HashMap key makes it unreachable there.
        return Objects.hash(eggId);
    }

    /**
     * 对比新旧彩蛋数据是否相同
     *
     * @param oldEgg 老数据
     * @param newEgg 新数据
     * @return true 相同 || false 不相同
     */
    public static boolean isDataSame(DbWeiChatEgg oldEgg, DbWeiChatEgg newEgg) {
        // Returns false if either argument is null, even when both are. Every persisted field is
        // compared except id, localAnimationPath and buttonUrl, so records differing only in those
        // count as the same; for example, stored and incoming records equal in all other fields
        // but with different buttonUrl give true, and saveOrUpdate then returns NOTHING without
        // writing. Primitive fields are boxed for Objects.equals, which compares their values.
        return oldEgg != null && newEgg != null &&
                Objects.equals(oldEgg.eggId, newEgg.eggId) &&
                Objects.equals(oldEgg.name, newEgg.name) &&
                Objects.equals(oldEgg.sort, newEgg.sort) &&
                Objects.equals(oldEgg.rule, newEgg.rule) &&
                Objects.equals(oldEgg.word, newEgg.word) &&
                Objects.equals(oldEgg.operationType, newEgg.operationType) &&
                Objects.equals(oldEgg.expireTime, newEgg.expireTime) &&
                Objects.equals(oldEgg.resourceId, newEgg.resourceId) &&
                Objects.equals(oldEgg.resourceVersion, newEgg.resourceVersion) &&
                Objects.equals(oldEgg.resourceDownloadUrl, newEgg.resourceDownloadUrl) &&
                Objects.equals(oldEgg.resourceStatus, newEgg.resourceStatus) &&
                Objects.equals(oldEgg.scene, newEgg.scene);
    }

    /**
     * The three getDynamic accessors return name, resourceDownloadUrl and resourceVersion
     * unchanged, giving a second set of names for the same fields.
     */
    public String getDynamicName() {
        return name;
    }

    public String getDynamicUrl() {
        return resourceDownloadUrl;
    }

    public String getDynamicVersion() {
        return resourceVersion;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DbWeichatEgg{");
        sb.append("id=").append(id);
        sb.append(", eggId=").append(eggId);
        sb.append(", name='").append(name).append('\'');
        sb.append(", sort=").append(sort);
        sb.append(", rule=").append(rule);
        sb.append(", word='").append(word).append('\'');
        sb.append(", operationType=").append(operationType);
        sb.append(", expireTime=").append(expireTime);
        sb.append(", resourceId='").append(resourceId).append('\'');
        sb.append(", resourceVersion='").append(resourceVersion).append('\'');
        sb.append(", resourceDownloadUrl='").append(resourceDownloadUrl).append('\'');
        sb.append(", resourceStatus=").append(resourceStatus);
        sb.append(", localAnimationPath='").append(localAnimationPath).append('\'');
        // scene is printed inside quotes although it is an int, so the text reads scene='0' for a
        // chat egg.
        sb.append(", scene='").append(scene).append('\'');
        sb.append(", buttonUrl='").append(buttonUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public @interface ColumnName {

        String EGG_ID = "eggId";

        String RESOURCE_ID = "resourceId";

        String RESOURCE_STATUS = "resourceStatus";

        String SCENE = "scene";
    }

    /**
     * 彩蛋保存类型
     * 0: 插入成功
     * 1: 插入失败
     * 2: 更新成功
     * 3: 更新失败
     * -1: 无需保存
     */
    public @interface SaveType {
        /**
         * 不需要保存
         */
        int NOTHING = -1;
        /**
         * 插入成功
         */
        int INSERT_SUCCESS = 0;

        /**
         * 插入失败
         */
        int INSERT_FAIL = 1;

        /**
         * 更新成功
         */
        int UPDATE_SUCCESS = 2;

        /**
         * 更新失败
         */
        int UPDATE_FAIL = 3;
    }
}
