/*
 * Shows a Compose dialog that either registers a new user or edits an existing user's username and
 * role. newInstance packs an optional User into the argument bundle, and onCreate rebuilds it into
 * userToEdit. That field alone decides whether confirming calls AuthRepository registration or a
 * UserRepository profile upsert. Both paths validate input, run the repository call in
 * lifecycleScope, show a Toast, dismiss only on success and report the outcome through onComplete.
 */
package com.example.appnovelero.ui.admin

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.R
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.data.repository.UserRepository
import com.example.appnovelero.dominio.model.User
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.launch

class AddUserDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "AddUserDialogFragment"
        private const val ARG_USER = "user_data"

        /**
         * The ARG_USER flag is written only when a user is given, so newInstance() with no
         * argument yields an empty bundle and the dialog opens in create mode.
         */
        fun newInstance(user: User? = null): AddUserDialogFragment {
            val fragment = AddUserDialogFragment()
            val args = Bundle()
            user?.let {
                args.putBoolean(ARG_USER, true)
                args.putString("id", it.id)
                args.putString("username", it.username)
                args.putString("email", it.email)
                args.putInt("rol_id", it.rol_id)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private val authRepository = AuthRepository()
    private val userRepository = UserRepository()
    /**
     * Null means create mode; it is set only in onCreate, from the arguments.
     */
    private var userToEdit: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null && args.containsKey(ARG_USER)) {
            // Absent string entries fall back to "" and an absent role to 5.
            userToEdit = User(
                id = args.getString("id") ?: "",
                username = args.getString("username") ?: "",
                email = args.getString("email") ?: "",
                rol_id = args.getInt("rol_id", 5)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    // The same content serves both modes. The branch below reads userToEdit at
                    // confirm time and hands onComplete to the chosen method.
                    AddUserDialogContent(
                        initialUser = userToEdit,
                        onCancel = { dismiss() },
                        onConfirm = { user, email, pass, rolId, onComplete ->
                            if (userToEdit == null) {
                                validarYRegistrar(user, email, pass, rolId, onComplete)
                            } else {
                                actualizarUsuario(user, rolId, onComplete)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 92% of the screen width, truncated; for example, 1080 px gives 993 px. The height
        // follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background is made transparent, so only what the composed content draws is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun validarYRegistrar(username: String, email: String, passwordRaw: String, rolId: Int, onComplete: (Boolean) -> Unit) {
        // Whitespace-only input counts as non-empty here. Each early return still calls
        // onComplete(false), so the caller always gets a result.
        if (username.isEmpty() || email.isEmpty() || passwordRaw.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // A 5-character password stops here; a 6-character one goes on to registration.
        if (passwordRaw.length < 6) {
            Toast.makeText(context, getString(R.string.error_password_corto), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        lifecycleScope.launch {
            val (userId, error) = authRepository.register(username, email, passwordRaw, rolId)

            // Success needs both a null error and a non-null id.
            if (error == null && userId != null) {
                Toast.makeText(context, getString(R.string.exito_registro), Toast.LENGTH_SHORT).show()
                dismiss() // Cierra el diálogo al éxito
                onComplete(true)
            } else {
                // Any error containing "already", in any case, maps to the localized "user exists"
                // message. Other error text is shown as-is, and a null error falls back to the
                // generic message.
                val mensajeFinal = if (error?.contains("already", ignoreCase = true) == true) {
                    getString(R.string.error_usuario_existe)
                } else {
                    error ?: getString(R.string.error_desconocido)
                }
                Toast.makeText(context, mensajeFinal, Toast.LENGTH_LONG).show()
                onComplete(false)
            }
        }
    }

    private fun actualizarUsuario(username: String, rolId: Int, onComplete: (Boolean) -> Unit) {
        // Only the username is checked, because edit mode ignores the email and password.
        if (username.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        lifecycleScope.launch {
            // The !! holds because this method runs only when userToEdit is non-null. copy keeps
            // the id and email and replaces only the username and role.
            val userActualizado = userToEdit!!.copy(username = username, rol_id = rolId)
            val success = userRepository.upsertUserProfile(userActualizado)

            if (success) {
                Toast.makeText(context, getString(R.string.exito_actualizacion), Toast.LENGTH_SHORT).show()
                dismiss() // Cierra el diálogo al éxito
                onComplete(true)
            } else {
                Toast.makeText(context, "Error al guardar en la nube", Toast.LENGTH_SHORT).show()
                onComplete(false)
            }
        }
    }
}
