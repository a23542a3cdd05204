/*
 * Parcelable holder pairing an image Uri with the Matrix that transforms it. The matrix instance
 * is kept private: getMatrix hands out a copy and setMatrix copies values into the entity's own
 * instance, so callers cannot change it from outside.
 */
package com.obdalio.frame;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FrameEntity implements Parcelable {
    private final Matrix mMatrix = new Matrix();

    private Uri mImage;

    public Uri getImage() {
        return mImage;
    }

    public Matrix getMatrix() {
        return new Matrix(mMatrix);
    }

    public void setImage(Uri image) {
        this.mImage = image;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] tempData = new float[9];
        mMatrix.getValues(tempData);
        // The 9 matrix values are written before the Uri; the parcel constructor must read them
        // back in this same order.
        dest.writeFloatArray(tempData);
        dest.writeParcelable(mImage, flags);
    }

    public FrameEntity() {

    }

    private FrameEntity(Parcel parcel) {
        float[] tempData = new float[9];
        // readFloatArray throws if the stored length differs from 9.
        parcel.readFloatArray(tempData);
        mMatrix.setValues(tempData);
        mImage = parcel.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<FrameEntity> CREATOR = new Creator<FrameEntity>() {
        @Override
        public FrameEntity createFromParcel(Parcel source) {
            return new FrameEntity(source);
        }

        @Override
        public FrameEntity[] newArray(int size) {
            return new FrameEntity[size];
        }
    };
}
