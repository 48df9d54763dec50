/*
 * Holds one marked point and its color, and keeps it serializable by writing the point by hand
 * instead of through default serialization.
 */
package com.brirador.delegate.bean.check_house;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 查房的MarkBean UtilBean
 * (标记的点)
 */
public class MarkBean implements Serializable {
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry its
     * coordinates instead.
     */
    private transient PointF mPoint;//标记的点
    private int mMarkColor;//标记的颜色

    public MarkBean(PointF point, int markColor) {
        mPoint = point;
        mMarkColor = markColor;
    }

    public static MarkBean createMarkBean(float x, float y, int color) {
        PointF point = new PointF(x, y);
        return new MarkBean(point, color);
    }

    public PointF getPoint() {
        return mPoint;
    }

    public void setPoint(PointF point) {
        mPoint = point;
    }

    public int getMarkColor() {
        return mMarkColor;
    }

    public void setMarkColor(int markColor) {
        mMarkColor = markColor;
    }

    /**
     * Writes the default fields (the color) first, then a boolean flag so a null point survives
     * the round trip, then x and y only when that flag is true.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(mPoint != null);
        if (mPoint != null) {
            out.writeFloat(mPoint.x);
            out.writeFloat(mPoint.y);
        }
    }

    /**
     * Must read in exactly the order writeObject wrote: default fields, the flag, then x and y;
     * when the flag is false mPoint stays null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            float x = in.readFloat();
            float y = in.readFloat();
            mPoint = new PointF(x, y);
        }
    }

    @Override
    public String toString() {
        return "MarkBean{" +
                "mPoint=" + mPoint +
                ", mMarkColor=" + mMarkColor +
                '}';
    }
}
