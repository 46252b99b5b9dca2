package com.example.appnovelero

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test

class NavigationJobsTest : AppTest() {

    private fun type(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    @Test
    fun j1_signInShowsErrorThenOpensLibrary() {
        launch()
        waitText("Iniciar sesión")
        type(0, "lector@novelero.com")
        type(1, "mala")
        click("Entrar")
        waitText("Invalid login credentials")
        type(1, "secreto1")
        click("Entrar")
        waitFor { destination() == R.id.navigation_library }
    }
}
