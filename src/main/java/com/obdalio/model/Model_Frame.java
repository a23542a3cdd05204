package com.obdalio.model;

/**
 * One frame of the frames server: the URL of its image.
 */
public class Model_Frame {
    private final String thumb;

    public Model_Frame(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }
}
