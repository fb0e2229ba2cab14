package com.garvevik.life;

/**
 * Told when a thumbnail is tapped
 */
public interface PhotoSelectionListener {
    /**
     * @param photoIndex position of the tapped photo in the gallery
     */
    void openPhotoDetail(int photoIndex);
}
