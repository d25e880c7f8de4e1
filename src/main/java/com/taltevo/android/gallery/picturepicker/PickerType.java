package com.taltevo.android.gallery.picturepicker;

/**
 * Where a picture comes from: a new photo or the album.
 */
public enum PickerType {
    TYPE_CAMERA, TYPE_ALBUM
}
