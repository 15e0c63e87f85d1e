// Stand-in for the ad SDK's ClientProperties: holds the application context that is set on it.
package com.unity3d.services.core.properties

import android.content.Context

object ClientProperties {
    private var context: Context? = null

    fun getApplicationContext(): Context = checkNotNull(context) { "No application context set" }

    fun setApplicationContext(context: Context) {
        this.context = context
    }
}
