/*
 * Adds a device file id to the base download source.
 */
package com.lorreno.lcsdk.source

class LCDevFileDownloadSource : LCDevBaseDownloadSource() {
    var fileId: String = ""//设备文件id
}
