/*
 * Wraps the Play services fused location client to report the device's last known position as a
 * "latitude, longitude" string through a callback.
 */
package com.example.appnovelero.utils

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

class LocationHelper(private val context: Context) {
    private val fusedLocationClient: FusedLocationProviderClient = 
        LocationServices.getFusedLocationProviderClient(context)

    fun getCurrentLocation(onLocationReceived: (String) -> Unit) {
        
        // This reads the cached last location rather than requesting a fresh fix. If that location
        // is null or the task fails, the callback is never invoked.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    val locationText = "${it.latitude}, ${it.longitude}"
                    onLocationReceived(locationText)
                }
            }
    }
}
