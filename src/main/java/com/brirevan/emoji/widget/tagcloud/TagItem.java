package com.brirevan.emoji.widget.tagcloud;

/**
 * 标签在单位球面上的位置
 */
public class TagItem {

    private final int position;
    float x;
    float y;
    float z;

    TagItem(int position, float x, float y, float z) {
        this.position = position;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 0（最远）到1（最近）
     */
    public float getDepth() {
        return (z + 1f) / 2f;
    }

    @Override
    public String toString() {
        return "TagItem{" +
                "position=" + position +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
