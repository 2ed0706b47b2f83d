/*
 * Lists the int codes allowed for a fish-eye display mode; with source retention, the IntDef
 * serves lint checks only and adds no runtime check.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({LCFishEyeMode.FISH_EYE_MODE_DEFAULT, LCFishEyeMode.FISH_EYE_MODE_HORIZONTAL, LCFishEyeMode.FISH_EYE_MODE_VERTICAL, LCFishEyeMode.FISH_EYE_MODE_VR, LCFishEyeMode.FISH_EYE_MODE_NOT_SUPPORT})
@Retention(RetentionPolicy.SOURCE)
public @interface LCFishEyeMode {

    int FISH_EYE_MODE_DEFAULT = 0;
    int FISH_EYE_MODE_HORIZONTAL = 1;
    int FISH_EYE_MODE_VERTICAL = 2;
    int FISH_EYE_MODE_VR = 3;
    // This is the only negative value, apart from the 0 to 3 modes above.
    int FISH_EYE_MODE_NOT_SUPPORT = -1;


}
