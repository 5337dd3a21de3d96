/*
 * Lists the two picture formats, jpeg and png, as lowercase constants.
 */
package com.talvilin.plugin.common

enum class PictureType {
    jpeg,
    png
}
