/*
 * Holds one configurable entry: a string id, a sort key, a module switch and a function switch
 * each paired with a fallback flag, a support flag, and Android resource ids for its name and its
 * enabled and disabled icons. The four constructors differ only in whether they take sort and the
 * two fallback flags, and any they omit keep the field initializers: "100" for sort and true for
 * both flags. All state is plain mutable fields with getters and setters, so nothing checks or
 * links values, and the class itself never refers to the ID constants.
 */
package com.brirevan.basics.conversation.bean;

public class PullDownItemBean {
    /**
     * "id":"Moment"
     * "sort":"100"
     * "moduleSwitch":1,
     *  "funSwitch":1,
     *  "isFunSupport":1,
     *  "nameR":"朋友圈",
     *  "iconR":"@@P4444"
     */
    public interface ID {
        /**
         * Expected values for id; no constructor or setter checks an incoming id against this
         * list, so an unknown string is stored unchanged.
         */
        String MOMENT = "Moment";
        String STATE = "State";
        String FIND_CLASSMATE = "FindClassmate";
        String NEW_GROUP = "NewGroup";
        String INTERCOM_GROUP = "IntercomGroup";
        String ADD_FRIEND = "AddFriend";
    }

    /**
     * Every constructor assigns id, so this "0" is always overwritten, even by a null argument.
     */
    private String id = "0";
    /**
     * Survives only through the two constructors without a sort parameter; kept as a String, so no
     * number parsing happens here.
     */
    private String sort = "100";
    private int moduleSwitch;
    /**模块开关默认值*/
    private boolean moduleSwitchDefault = true;
    /**
     * Stored as the raw String it was given, unlike moduleSwitch, which is an int.
     */
    private String funSwitch;
    /**模块子项开关默认值*/
    private boolean funSwitchDefault = true;
    private boolean isFunSupport;
    /**
     * Android resource ids, which must be resolved to a string or drawable through Resources; the
     * bean does not hold the content itself.
     */
    private int nameStrId;
    private int iconResId;
    private int iconDisableResId;

    /**
     * Shortest form: sort stays "100" and both fallback flags stay true.
     */
    public PullDownItemBean(String id, int moduleSwitch, String funSwitch, boolean isFunSupport, int nameStrId, int iconResId, int iconDisableResId) {
        this.id = id;
        this.moduleSwitch = moduleSwitch;
        this.funSwitch = funSwitch;
        this.isFunSupport = isFunSupport;
        this.nameStrId = nameStrId;
        this.iconResId = iconResId;
        this.iconDisableResId = iconDisableResId;
    }

    /**
     * Same as the shortest form plus both fallback flags; sort still stays "100".
     */
    public PullDownItemBean(String id, int moduleSwitch, boolean moduleSwitchDefault, String funSwitch, boolean funSwitchDefault, boolean isFunSupport, int nameStrId, int iconResId, int iconDisableResId) {
        this.id = id;
        this.moduleSwitch = moduleSwitch;
        this.moduleSwitchDefault = moduleSwitchDefault;
        this.funSwitch = funSwitch;
        this.funSwitchDefault = funSwitchDefault;
        this.isFunSupport = isFunSupport;
        this.nameStrId = nameStrId;
        this.iconResId = iconResId;
        this.iconDisableResId = iconDisableResId;
    }

    /**
     * Takes sort but leaves moduleSwitchDefault and funSwitchDefault at true.
     */
    public PullDownItemBean(String id, String sort, int moduleSwitch, String funSwitch, boolean isFunSupport, int nameStrId, int iconResId, int iconDisableResId) {
        this.id = id;
        this.sort = sort;
        this.moduleSwitch = moduleSwitch;
        this.funSwitch = funSwitch;
        this.isFunSupport = isFunSupport;
        this.nameStrId = nameStrId;
        this.iconResId = iconResId;
        this.iconDisableResId = iconDisableResId;
    }

    /**
     * Sets every field; each of the other constructors sets a subset of these.
     */
    public PullDownItemBean(String id, String sort, int moduleSwitch, boolean moduleSwitchDefault, String funSwitch, boolean funSwitchDefault, boolean isFunSupport, int nameStrId, int iconResId, int iconDisableResId) {
        this.id = id;
        this.sort = sort;
        this.moduleSwitch = moduleSwitch;
        this.moduleSwitchDefault = moduleSwitchDefault;
        this.funSwitch = funSwitch;
        this.funSwitchDefault = funSwitchDefault;
        this.isFunSupport = isFunSupport;
        this.nameStrId = nameStrId;
        this.iconResId = iconResId;
        this.iconDisableResId = iconDisableResId;
    }

    /**
     * Returns only the fallback flag; it is separate from moduleSwitch, and nothing in this class
     * picks between the two.
     */
    public boolean isModuleSwitchDefault() {
        return moduleSwitchDefault;
    }

    public void setModuleSwitchDefault(boolean moduleSwitchDefault) {
        this.moduleSwitchDefault = moduleSwitchDefault;
    }

    public boolean isFunSwitchDefault() {
        return funSwitchDefault;
    }

    public void setFunSwitchDefault(boolean funSwitchDefault) {
        this.funSwitchDefault = funSwitchDefault;
    }

    public int getModuleSwitch() {
        return moduleSwitch;
    }

    public void setModuleSwitch(int moduleSwitch) {
        this.moduleSwitch = moduleSwitch;
    }

    public String getFunSwitch() {
        return funSwitch;
    }

    public void setFunSwitch(String funSwitch) {
        this.funSwitch = funSwitch;
    }

    public boolean isFunSupport() {
        return isFunSupport;
    }

    public void setFunSupport(boolean funSupport) {
        isFunSupport = funSupport;
    }

    public int getNameStrId() {
        return nameStrId;
    }

    public void setNameStrId(int nameStrId) {
        this.nameStrId = nameStrId;
    }

    public  int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconDisableResId() {
        return iconDisableResId;
    }

    public void setIconDisableResId(int iconDisableResId) {
        this.iconDisableResId = iconDisableResId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "PullDownItemBean{" +
                "id=" + id +
                "sort=" + sort +
                "moduleSwitch=" + moduleSwitch +
                ", moduleSwitchDefault=" + moduleSwitchDefault +
                ", funSwitch='" + funSwitch + '\'' +
                ", funSwitchDefault=" + funSwitchDefault +
                ", isFunSupport=" + isFunSupport +
                ", nameStrId=" + nameStrId +
                ", iconResId=" + iconResId +
                ", iconDisableResId=" + iconDisableResId +
                '}';
    }

}
