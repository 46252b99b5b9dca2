/*
 * Checks two helpers in Robolectric without launching the app: that LocationHelper reports the
 * last known position formatted as "lat, lon" or null, and that setCurrentItemWithDuration lands a
 * ViewPager2 on the requested page in both directions. Each step idles the main looper so
 * callbacks and animations finish before the assertions.
 */
package com.example.appnovelero

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.example.appnovelero.util.setCurrentItemWithDuration
import com.example.appnovelero.utils.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class HelpersTest {

    @Test
    fun j14_locationGivesLastKnownOrNothing() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        var received: String? = null
        // No location has been simulated yet, so the callback is expected to receive null.
        LocationHelper(context).getCurrentLocation { received = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(received)
        // The fix needs a time as well as coordinates before it is simulated as the last known
        // location.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.4; longitude = -3.7; time = 1 }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(location)
        LocationHelper(context).getCurrentLocation { received = it }
        shadowOf(Looper.getMainLooper()).idle()
        // The expected string is latitude and longitude joined by ", ".
        assertEquals("40.4, -3.7", received)
    }

    @Test
    fun j15_pagerLandsOnTheAskedItemBothWays() {
        // A plain Activity is enough, since only the pager is under test.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 5
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // Each page fills the pager, so every item takes one full screen of scrolling.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
            ) {}
        }
        activity.setContentView(pager)
        // This first idle lets the pager lay out before the scroll starts.
        shadowOf(Looper.getMainLooper()).idle()
        pager.setCurrentItemWithDuration(3, 300)
        // Idling for 1 s covers the 300 ms animation before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, pager.currentItem)
        // The second call goes back from 3 to 1, which checks scrolling in the opposite direction.
        pager.setCurrentItemWithDuration(1, 300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, pager.currentItem)
    }
}
