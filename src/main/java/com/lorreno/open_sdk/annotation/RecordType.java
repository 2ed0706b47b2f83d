/*
 * Groups the integer codes for IPC and NVR recording as constants of a source-retention
 * annotation.
 */
package com.lorreno.open_sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RecordType {
    int IPC_RECORD = 0; // IPC 表示主动录像
    int NVR_RECORD = 1; // NVR 表示被动录像
}
