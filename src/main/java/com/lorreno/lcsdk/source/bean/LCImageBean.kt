/*
 * Plain holder pairing an image type code with an image id.
 */
package com.lorreno.lcsdk.source.bean

class LCImageBean {
    var imageType = 0

    var imageId = ""
}
