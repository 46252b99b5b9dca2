package com.example.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.example.appnovelero.dominio.model.Application
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroTheme

/** Detalle de una solicitud: la etiqueta (usuario o título de la serie), tipo, estado e ids. */
class ApplicationDetailDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(app: Application, label: String) = ApplicationDetailDialogFragment().apply {
            arguments = bundleOf(
                "label" to label,
                "tipo" to app.tipo,
                "estado" to app.estado,
                "user_id" to app.user_id,
                "libro_id" to app.libro_id,
                "serie_id" to app.serie_id
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    Card {
                        Column(Modifier.padding(20.dp)) {
                            Text(args.getString("label") ?: "", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                            Text("Tipo: ${args.getString("tipo")}")
                            Text("Estado: ${args.getString("estado")}")
                            Text("Usuario: ${args.getString("user_id")}", color = NoveleroMuted, fontSize = 12.sp)
                            args.getString("libro_id")?.let { Text("Libro: $it", color = NoveleroMuted, fontSize = 12.sp) }
                            args.getString("serie_id")?.let { Text("Serie: $it", color = NoveleroMuted, fontSize = 12.sp) }
                            Spacer(Modifier.height(16.dp))
                            Button(onClick = { dismiss() }) { Text("Cerrar") }
                        }
                    }
                }
            }
        }
    }
}
