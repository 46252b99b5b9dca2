/*
 * Signs the user in with email and password through AuthRepository and goes to the library on
 * success. The form fields and the status message are remembered Compose state inside setContent,
 * so they start empty each time a new view is created. Login and password-reset requests run in
 * lifecycleScope, and their outcomes are written into mensaje, which is shown under the buttons.
 * If a session already exists, onViewCreated navigates away before the form can be used.
 */
package com.example.appnovelero.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch

/** Inicio de sesión con correo y contraseña; con sesión ya iniciada pasa directo a la biblioteca. */
class LoginFragment : Fragment() {

    private val authRepository = AuthRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    var email by remember { mutableStateOf("") }
                    var password by remember { mutableStateOf("") }
                    // One message slot serves both login errors and reset results, so each action
                    // replaces the other's text. Every message is drawn in the danger color.
                    var mensaje by remember { mutableStateOf("") }
                    Column(
                        modifier = Modifier.fillMaxSize().background(NoveleroBg).padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Iniciar sesión", fontSize = 24.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(16.dp))
                        OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("Correo") }, modifier = Modifier.fillMaxWidth())
                        OutlinedTextField(
                            value = password,
                            onValueChange = { password = it },
                            label = { Text("Contraseña") },
                            visualTransformation = PasswordVisualTransformation(),
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(Modifier.height(16.dp))
                        // Each tap launches its own coroutine in the fragment's lifecycleScope,
                        // which is cancelled if the fragment is destroyed before the call returns.
                        Button(onClick = {
                            lifecycleScope.launch {
                                // The email is trimmed but the password is sent exactly as typed.
                                // A null result means success; anything else is shown as the
                                // message.
                                val error = authRepository.login(email.trim(), password)
                                if (error == null) irABiblioteca() else mensaje = error
                            }
                        }, modifier = Modifier.fillMaxWidth()) { Text("Entrar") }
                        TextButton(onClick = {
                            lifecycleScope.launch {
                                // Uses the same trimmed email field, even when it is empty. The
                                // boolean result only chooses which message text to show.
                                mensaje = if (authRepository.sendResetPasswordEmail(email.trim())) "Te enviamos un correo para restablecer la contraseña"
                                else "No se pudo enviar el correo"
                            }
                        }) { Text("¿Olvidaste tu contraseña?") }
                        if (mensaje.isNotEmpty()) Text(mensaje, color = NoveleroDanger, fontSize = 14.sp)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A user who is already logged in goes straight to the library as soon as the view is
        // created.
        if (authRepository.isUserLoggedIn()) irABiblioteca()
    }

    /**
     * Uses the login-to-library action, so it only works while this fragment is the current
     * navigation destination.
     */
    private fun irABiblioteca() {
        findNavController().navigate(R.id.action_navigation_login_to_navigation_library)
    }
}
