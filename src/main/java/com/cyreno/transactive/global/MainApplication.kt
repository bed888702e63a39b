/*
 * Android application object that React Native asks for its host; the host is built once with the
 * application and names NativeModulesPackage as its only package, so those modules are the ones JS
 * can reach.
 */
package com.cyreno.transactive.global

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {

    private val mReactNativeHost: ReactNativeHost =
        object : ReactNativeHost(this) {
            /**
             * Returns the packages whose native modules JS can reach.
             */
            override fun getPackages(): List<ReactPackage> = listOf(NativeModulesPackage())
        }

    override fun getReactNativeHost(): ReactNativeHost = mReactNativeHost
}
