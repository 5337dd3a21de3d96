/*
 * Lists three activity request kinds, told apart only by constant name and ordinal.
 */
package com.talvilin.plugin.common

enum class ActivityRequestCode {
    REQUEST_PHOTO_OPEN_CAMERA,
    REQUEST_OPEN_Album,
    REQUEST_CLIP_PHOTO
}
