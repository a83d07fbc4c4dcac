// Stand-in for androidx.core's SplashScreen: there is no splash window here, so installing it does nothing.
package androidx.core.splashscreen

import android.app.Activity

class SplashScreen private constructor() {
    companion object {
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen()
    }
}
