/*
 * Holds one album's name, a taken-date string and a list of image strings; getImageList returns
 * the live list, so callers fill the album by adding to it directly.
 */
package com.obdalio.model;

import java.util.ArrayList;
import java.util.List;

public class GalleryAlbum {
    private final String mAlbumName;
    private final List<String> mImageList = new ArrayList<>();

    private String mTakenDate;

    public GalleryAlbum(long albumId, String albumName) {

        mAlbumName = albumName;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public String getTakenDate() {
        return mTakenDate;
    }

    public void setTakenDate(String takenDate) {
        mTakenDate = takenDate;
    }
}
