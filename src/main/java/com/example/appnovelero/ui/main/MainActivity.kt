/*
 * Sets activity_main as the content view on creation, and holds no other state; tests reach its
 * navigation through nav_host_fragment.
 */
package com.example.appnovelero.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.appnovelero.R

/** Única Activity de la app: aloja el NavHostFragment de res/navigation/mobile_navigation.xml. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
