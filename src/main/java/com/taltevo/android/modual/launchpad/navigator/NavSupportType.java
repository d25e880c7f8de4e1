/*
 * Grid styles; NavAdapter changes icon size and drops labels only for GALLERY.
 */
package com.taltevo.android.modual.launchpad.navigator;

/**
 * 图标栅格的样式
 */
public enum NavSupportType {
    DEFAULT, METRO, LIGHT, GALLERY, UNSUPPORT
}
