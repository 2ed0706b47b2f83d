/*
 * Groups the IPC and NVR link strings as constants of a source-retention annotation.
 */
package com.lorreno.open_sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LinkType {
    String IPC  = "IPC";
    String NVR  = "NVR";
}
