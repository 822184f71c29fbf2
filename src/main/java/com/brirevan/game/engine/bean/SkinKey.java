package com.brirevan.game.engine.bean;

/**
 * 皮肤中一个贴片的键：所属部件、插槽序号和贴片名称
 */
public class SkinKey {
    public final String suitName;
    public final int slotIndex;
    public final String name;

    public SkinKey(String suitName, int slotIndex, String name) {
        this.suitName = suitName;
        this.slotIndex = slotIndex;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SkinKey skinKey = (SkinKey) o;
        if (slotIndex != skinKey.slotIndex) return false;
        if (suitName != null ? !suitName.equals(skinKey.suitName) : skinKey.suitName != null) return false;
        return name != null ? name.equals(skinKey.name) : skinKey.name == null;
    }

    @Override
    public int hashCode() {
        int result = suitName != null ? suitName.hashCode() : 0;
        result = 31 * result + slotIndex;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SkinKey{" + "suitName='" + suitName + '\'' + ", slotIndex=" + slotIndex + ", name='" + name + '\'' + '}';
    }
}
