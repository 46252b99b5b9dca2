/*
 * Lays out the profile page from plain values and callbacks, with no state of its own. It shows a
 * title and the e-mail, an admin panel card only when isAdmin is true, then the password and
 * logout buttons.
 */
package com.example.appnovelero.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroPrimary

/**
 * This is a stateless composable, so every action goes through the lambdas passed in and it can be
 * previewed or tested with any values.
 */
@Composable
fun ProfileScreenContent(
    email: String,
    isAdmin: Boolean,
    onAdminPanel: () -> Unit,
    onEditPassword: () -> Unit,
    onLogout: () -> Unit
) {
    Column(Modifier.fillMaxSize().background(NoveleroBg).padding(16.dp)) {
        Text("Mi perfil", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(email, color = NoveleroMuted)
        Spacer(Modifier.height(16.dp))
        // The card and its trailing spacer sit inside the condition, so non-admins see the buttons
        // move up with no gap left behind.
        if (isAdmin) {
            // El contenido del panel es blanco: la tarjeta va sobre el color primario
            Card(
                onClick = onAdminPanel,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = NoveleroPrimary),
                content = `ComposableSingletons$ProfileFragmentKt`.adminPanelCardContentLambda
            )
            Spacer(Modifier.height(16.dp))
        }
        // This label is an inline Text, while the logout button takes
        // `ComposableSingletons$ProfileFragmentKt`.logoutButtonContentLambda as it stands.
        OutlinedButton(onClick = onEditPassword, modifier = Modifier.fillMaxWidth()) { Text("Cambiar contraseña") }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth(), content = `ComposableSingletons$ProfileFragmentKt`.logoutButtonContentLambda)
    }
}
