/*
 * Stand-in for Google Play services' fused location provider, which is not on the device here: a
 * shadow of LocationServices whose client answers getLastLocation() with the platform
 * LocationManager's last known location (or none). Registered in
 * src/test/resources/robolectric.properties.
 */
package stubs

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

@Implements(LocationServices::class)
class ShadowLocationServices {

    companion object {
        /** A client with getLastLocation() only; other calls are not made by the app. */
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java)
            ) { _, method, _ ->
                when (method.name) {
                    "getLastLocation" -> Tasks.forResult(lastKnownLocation(context))
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as FusedLocationProviderClient

        private fun lastKnownLocation(context: Context): Location? {
            val manager = context.getSystemService(LocationManager::class.java)
            return manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }
    }
}
