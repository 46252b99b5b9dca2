/*
 * Shows a Compose dialog that lets the signed-in user set a new password through Supabase auth.
 * onCreateView hosts EditPasswordContent in a ComposeView and hands it dismiss and
 * guardarNuevaContrasena as callbacks. onStart sizes the window to 90% of screen width, and
 * onViewCreated clears its background. Validation runs synchronously, and only a pair that passes
 * every check reaches the coroutine that calls updateUser.
 */
package com.example.appnovelero.ui.profile

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.R
import com.example.appnovelero.data.remote.SupabaseClient
import com.example.appnovelero.ui.theme.NoveleroTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

class EditPasswordDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = EditPasswordDialogFragment()
        const val TAG = "EditPasswordDialogFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    EditPasswordContent(
                        ::dismiss,
                        ::guardarNuevaContrasena
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Ancho del 90% de la pantalla para el diálogo
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        // Height follows the Compose content; for example, a 1080 px wide screen gives a 972 px
        // wide dialog.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the default window background so only the composable's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    /**
     * Checks run in order: both fields filled, then equal, then long enough. Each failure shows a
     * toast, reports false through onComplete and returns before any network call.
     */
    private fun guardarNuevaContrasena(pass: String, confirmPass: String, onComplete: (Boolean) -> Unit) {
        if (pass.isEmpty() || confirmPass.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_passwords_empty), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        if (pass != confirmPass) {
            Toast.makeText(context, getString(R.string.error_passwords_mismatch), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // Length counts UTF-16 chars, so "abc12" (5) is rejected and "abc123" (6) passes.
        if (pass.length < 6) {
            Toast.makeText(context, getString(R.string.error_password_short), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // updateUser suspends, so it runs in the fragment's lifecycle scope rather than blocking
        // the click handler.
        lifecycleScope.launch {
            try {
                SupabaseClient.client.auth.updateUser {
                    password = pass
                }
                Toast.makeText(context, getString(R.string.success_password_update), Toast.LENGTH_LONG).show()
                // The dialog is dismissed before onComplete(true) runs.
                dismiss()
                onComplete(true)
            } catch (e: Exception) {
                // A null exception message falls back to an empty string in the formatted error
                // text.
                Toast.makeText(context, getString(R.string.error_password_update_fail, e.message ?: ""), Toast.LENGTH_LONG).show()
                onComplete(false)
            }
        }
    }
}
