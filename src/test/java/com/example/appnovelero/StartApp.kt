/*
 * Starts SupabaseStandIn, launches MainActivity and prints every text on its first screen, for
 * checking by eye; nothing is asserted.
 */
package com.example.appnovelero

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appnovelero.ui.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.SupabaseStandIn

/** The README's start command: the Supabase stand-in running, MainActivity launched, its first screen's texts printed. */
@RunWith(AndroidJUnit4::class)
class StartApp {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // start() comes before the launch because it sets the supabase.url property the app's
        // client is pointed at.
        println("Supabase stand-in at ${SupabaseStandIn.start()}")
        ActivityScenario.launch(MainActivity::class.java)
        // The unmerged tree lists each text node on its own rather than merged into its parent.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .forEach { println(it.config[SemanticsProperties.Text].joinToString(" ")) }
    }
}
