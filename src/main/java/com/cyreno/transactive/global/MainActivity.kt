package com.cyreno.transactive.global

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    override fun getMainComponentName(): String = "anztransactive"

    /**
     * Returns the instance of the [ReactActivityDelegate], with the Fabric renderer
     * enabled or not according to the New Architecture setting.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(
            this,
            mainComponentName,

            // If you opted-in for the New Architecture, we enable the Fabric Renderer.
            DefaultNewArchitectureEntryPoint.fabricEnabled
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        SplashScreen.show(this)
        super.onCreate(null)

        val portraitOnly = resources.getBoolean(R.bool.portrait_only)
        requestedOrientation = if (portraitOnly) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        checkIntent(intent)
    }

    // Forwards an auth response delivered via intent extras to JS as a callback "url" event.
    private fun checkIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("auth-response-result-code")) {
            val status = Uri.encode(intent.getStringExtra("auth-response-result-code"))
            val callbackUrl = "anztransactive://salt-callback-url?" +
                "auth-response-data=${Uri.encode(intent.getStringExtra("auth-response-data"))}&" +
                "auth-response-token-id=${Uri.encode(intent.getStringExtra("auth-response-token-id"))}&" +
                "auth-response-result-code=$status&" +
                "app-data-loopback=${Uri.encode(intent.getStringExtra("app-data-loopback"))}"

            val reactContext = reactNativeHost.reactInstanceManager.currentReactContext

            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
                    "url",
                    callbackUrl
                )
            }
        }
    }
}
