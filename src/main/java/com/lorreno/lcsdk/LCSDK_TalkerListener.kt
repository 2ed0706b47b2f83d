/*
 * Exposes TalkerListener under the SDK package and adds no members of its own.
 */
package com.lorreno.lcsdk

import com.lorreno.lc_common.talk.TalkerListener

interface LCSDK_TalkerListener : TalkerListener
