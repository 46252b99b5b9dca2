/*
 * Shows an admin dialog for editing a book's title, synopsis, up to three genres, price, cover
 * image and PDF, with a Compose form hosted inside a DialogFragment. The fragment takes the book
 * from the activity-shared MainViewModel in onCreate, keeps genre and price state in remembered
 * Compose state, and passes it with callbacks to EditVolumeDialogContent, which keeps only title,
 * synopsis and saving state itself. File pickers are activity-result launchers whose results go
 * into fields and, through callbacks set during composition, into Compose state. Saving uploads
 * newly picked files, writes a copied Book through BookRepository, then notifies the caller,
 * reloads the book list and dismisses. Inputs are enabled only once AuthRepository reports the
 * "admin" role.
 */
package com.example.appnovelero.ui.admin

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.appnovelero.data.repository.AuthRepository
import com.example.appnovelero.data.repository.BookRepository
import com.example.appnovelero.dominio.model.Book
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroSuccess
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog that edits whichever book MainViewModel.currentAdminSelectedBook holds when it is
 * created, so that property must be set before the dialog is shown; newInstance passes no
 * arguments.
 */
class EditVolumeDialogFragment : DialogFragment() {

    /**
     * Invoked only after repository.updateBook reports success, before the book list reload and
     * the dismiss.
     */
    var onBookUpdated: (() -> Unit)? = null
    /**
     * Assigned in onCreate from the shared view model and read both when building the form and
     * when saving.
     */
    private lateinit var currentBook: Book
    /**
     * Scoped to the host activity, so the selection made elsewhere is visible here and
     * loadAllBooks refreshes the activity's shared list.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val repository = BookRepository()
    private val authRepository = AuthRepository()

    /**
     * These fields, not the Compose state, are what guardarCambios reads; null means the existing
     * URL is kept.
     */
    private var pickedImageUri: Uri? = null
    private var pickedPdfUri: Uri? = null

    /**
     * Reassigned on every composition of the setContent block, so a picker result always writes
     * into the currently remembered state.
     */
    private var onImagePickedCallback: ((Uri) -> Unit)? = null
    private var onPdfPickedCallback: ((Uri) -> Unit)? = null

    /**
     * Registered as a property initializer so registration happens before the fragment is started;
     * a null uri (picker cancelled) leaves any earlier pick in place.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { 
            pickedImageUri = it
            onImagePickedCallback?.invoke(it)
        }
    }

    private val pdfPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { 
            pickedPdfUri = it
            onPdfPickedCallback?.invoke(it)
            Toast.makeText(requireContext(), "Nuevo PDF seleccionado", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no selected book there is nothing to edit, so the dialog dismisses itself and skips
        // assigning currentBook.
        val book = mainViewModel.currentAdminSelectedBook
        if (book == null) {
            dismiss()
            return
        }
        currentBook = book
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                NoveleroTheme {
                    val genres by mainViewModel.genres.collectAsState()
                    // Starts false, so every field is disabled until the role lookup finishes.
                    // Only the "admin" role enables editing.
                    var isAdmin by remember { mutableStateOf(false) }
                    
                    // Keyed on Unit, so the role lookup runs once while the composition is active
                    // and its coroutine is cancelled if the composition leaves.
                    LaunchedEffect(Unit) {
                        isAdmin = authRepository.getUserRole() == "admin"
                    }
                    
                    var imageUri by remember { mutableStateOf<Uri?>(null) }
                    var pdfUri by remember { mutableStateOf<Uri?>(null) }
                    var precio by remember { mutableDoubleStateOf(currentBook.precio) }
                    // The genre field is one string joined with " • " (the same separator
                    // guardarCambios uses); for example "Fantasía • Drama" becomes ["Fantasía",
                    // "Drama"], and the filter turns an empty string into an empty list instead of
                    // [""].
                    var selectedGenres by remember { mutableStateOf(currentBook.genero.split(" • ").filter { it.isNotEmpty() }) }
                    // The switch starts on only when the stored price is positive, so a price of
                    // 0.0 reads as free.
                    var isPriceActive by remember { mutableStateOf(currentBook.precio > 0.0) }
                    
                    // Re-trigger state update when launcher results arrive
                    onImagePickedCallback = { imageUri = it }
                    onPdfPickedCallback = { pdfUri = it }

                    // Genre and price edits flow back through the callbacks below into this
                    // block's state, while title and synopsis stay inside the composable until
                    // onSave hands them over with the current genres and price.
                    EditVolumeDialogContent(
                        book = currentBook,
                        genresFromDb = genres.map { it.nombre },
                        imageUri_state = imageUri,
                        selectedGenres_state = selectedGenres,
                        isPriceActive_state = isPriceActive,
                        precio_state = precio,
                        isAdminUser = isAdmin,
                        onDismiss = { dismiss() },
                        onPickImage = { imagePickerLauncher.launch("image/*") },
                        onPickPdf = { pdfPickerLauncher.launch("application/pdf") },
                        onGenreSelected = { g ->
                            val current = selectedGenres.toMutableList()
                            if (current.contains(g)) current.remove(g)
                            else if (current.size < 3) current.add(g)
                            else Toast.makeText(context, "Máximo 3 géneros", Toast.LENGTH_SHORT).show()
                            selectedGenres = current
                        },
                        onPriceActiveChange = { active ->
                            isPriceActive = active
                            if (active && precio <= 0.0) precio = 70.0
                            if (!active) precio = 0.0
                        },
                        onPriceChange = { precio = it },
                        onSave = { titulo, sinopsis, callback ->
                            guardarCambios(titulo, sinopsis, selectedGenres, precio, callback)
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; the width is 95% of the
        // screen, e.g. 1080 px gives 1026 px, and height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the Card's rounded corners show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    /**
     * Validates, uploads any newly picked files, then saves the edited book; onComplete reports
     * the outcome so the form can clear its saving spinner.
     */
    private fun guardarCambios(
        nuevoTitulo: String,
        nuevaSinopsis: String,
        generosElegidos: List<String>,
        precioFijado: Double,
        onComplete: (Boolean) -> Unit
    ) {
        // Only exactly empty strings are rejected, so whitespace-only text passes; at least one
        // genre is required.
        if (nuevoTitulo.isEmpty() || nuevaSinopsis.isEmpty() || generosElegidos.isEmpty()) {
            Toast.makeText(context, "Completa todos los campos", Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // Runs on the fragment's lifecycleScope, so the work is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            try {
                // The existing URL is kept unless a new file was picked and could be read.
                var nuevaPortadaUrl: String? = currentBook.portada_url
                // The stream is read on the IO dispatcher; openInputStream returning null leaves
                // the old URL, otherwise the upload's result becomes the new cover URL.
                pickedImageUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }
                    nuevaPortadaUrl = if (bytes == null) nuevaPortadaUrl
                    else {
                        // The timestamp gives each upload a distinct file name.
                        val fileName = "edit_cover_${System.currentTimeMillis()}.jpg"
                        repository.uploadCover(fileName, bytes)
                    }
                }

                // Same read-then-upload path as the cover, applied to the PDF URL.
                var nuevoPdfUrl: String? = currentBook.pdf_url
                pickedPdfUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }
                    nuevoPdfUrl = if (bytes == null) nuevoPdfUrl
                    else {
                        val fileName = "edit_book_${System.currentTimeMillis()}.pdf"
                        repository.uploadPdf(fileName, bytes)
                    }
                }

                // copy keeps every other field of the book, including its identity, and joins the
                // genres back with " • ".
                val actualizado = currentBook.copy(
                    titulo = nuevoTitulo,
                    sinopsis = nuevaSinopsis,
                    genero = generosElegidos.joinToString(" • "),
                    precio = precioFijado,
                    portada_url = nuevaPortadaUrl,
                    pdf_url = nuevoPdfUrl
                )
                
                val success = repository.updateBook(actualizado)
                // Order on success: message, caller callback, forced reload of all books, dismiss,
                // then onComplete(true); a false result shows no message and only re-enables the
                // save button.
                if (success) {
                    Toast.makeText(context, "Volumen actualizado", Toast.LENGTH_SHORT).show()
                    onBookUpdated?.invoke()
                    mainViewModel.loadAllBooks(true)
                    dismiss()
                    onComplete(true)
                } else {
                    onComplete(false)
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                onComplete(false)
            }
        }
    }

    companion object {
        /**
         * Tag to use when showing the dialog through a FragmentManager.
         */
        const val TAG = "EditVolumeDialogFragment"
        fun newInstance() = EditVolumeDialogFragment()
    }
}

/**
 * Renders the edit form; every input is disabled unless isAdminUser, and the save button is shown
 * only to admins.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditVolumeDialogContent(
    book: Book,
    genresFromDb: List<String>,
    imageUri_state: Uri?,
    selectedGenres_state: List<String>,
    isPriceActive_state: Boolean,
    precio_state: Double,
    isAdminUser: Boolean,
    onDismiss: () -> Unit,
    onPickImage: () -> Unit,
    onPickPdf: () -> Unit,
    onGenreSelected: (String) -> Unit,
    onPriceActiveChange: (Boolean) -> Unit,
    onPriceChange: (Double) -> Unit,
    onSave: (String, String, (Boolean) -> Unit) -> Unit
) {
    // Keyed on book, so a different Book instance resets the text to its stored values.
    var titulo by remember(book) { mutableStateOf(book.titulo) }
    // Set true when saving starts and back to false when the save callback runs, whatever the
    // result.
    var isSaving by remember { mutableStateOf(false) }
    var sinopsis by remember(book) { mutableStateOf(book.sinopsis) }

    Card(
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        modifier = Modifier.fillMaxWidth(0.95f).wrapContentHeight().padding(16.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = "Editar Volumen",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Black,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.height(16.dp))

            Text("Título del Volumen:", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = titulo,
                onValueChange = { titulo = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = isAdminUser
            )

            Spacer(Modifier.height(16.dp))

            // Géneros (Hasta 3)
            Text("Géneros (Máx 3):", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            
            // FlowRow wraps the genre chips onto as many rows as the width needs.
            @OptIn(ExperimentalLayoutApi::class)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                // Only genres loaded from the database appear as chips, so a stored genre missing
                // from that list shows no chip.
                genresFromDb.forEach { genre ->
                    FilterChip(
                        selected = selectedGenres_state.contains(genre),
                        onClick = { if (isAdminUser) onGenreSelected(genre) },
                        label = { Text(genre, fontSize = 12.sp) },
                        enabled = isAdminUser || selectedGenres_state.contains(genre),
                        leadingIcon = if (selectedGenres_state.contains(genre)) {
                            { Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp)) }
                        } else null
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // Sinopsis
            Text("Sinopsis:", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = sinopsis,
                onValueChange = { sinopsis = it },
                modifier = Modifier.fillMaxWidth().height(150.dp),
                minLines = 4,
                enabled = isAdminUser
            )

            Spacer(Modifier.height(16.dp))

            // Estado de Precio
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text("Precio de Venta:", fontWeight = FontWeight.Bold, fontSize = 14.sp, modifier = Modifier.weight(1f))
                // onCheckedChange is guarded as well as disabled, so a non-admin can never change
                // the price state.
                Switch(
                    checked = isPriceActive_state,
                    onCheckedChange = { if (isAdminUser) onPriceActiveChange(it) },
                    enabled = isAdminUser
                )
            }
            
            // Because precioTexto is remembered inside this branch, it is dropped when the switch
            // turns off and rebuilt from precio_state when it turns on; e.g. switching on at price
            // 0 sets 70.0, so the field shows "70.0".
            if (isPriceActive_state) {
                Spacer(Modifier.height(8.dp))
                // The field shows the text as typed ("0.", "12."), which the parsed price can't
                // give back.
                var precioTexto by remember { mutableStateOf(if (precio_state <= 0.0) "" else precio_state.toString()) }
                OutlinedTextField(
                    value = precioTexto,
                    onValueChange = { input ->
                        val cleaned = input.filter { it.isDigit() || it == '.' }
                        precioTexto = cleaned
                        onPriceChange(cleaned.toDoubleOrNull() ?: 0.0)
                    },
                    label = { Text("Precio ($)") },
                    modifier = Modifier.fillMaxWidth(),
                    prefix = { Text("$") },
                    enabled = isAdminUser
                )
            } else {
                Text("Volumen GRATUITO para todos", fontSize = 12.sp, color = NoveleroSuccess)
            }

            Spacer(Modifier.height(16.dp))

            // Miniatura de Imagen
            Text("Miniatura / Imagen:", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onPickImage,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondaryContainer, contentColor = MaterialTheme.colorScheme.onSecondaryContainer),
                enabled = isAdminUser
            ) {
                Icon(Icons.Default.AddPhotoAlternate, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // imageUri_state is non-null only after the picker returned a file.
                Text(if (imageUri_state != null) "Nueva imagen seleccionada ✅" else "Cambiar Imagen de Portada")
            }
            if (imageUri_state != null) {
                Text("Se usará la nueva imagen", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
            }

            Spacer(Modifier.height(16.dp))

            // PDF del Libro
            Text("Archivo PDF (lectura):", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onPickPdf,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0), contentColor = Color.White),
                enabled = isAdminUser
            ) {
                Icon(Icons.Default.Description, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("Cambiar Archivo Libro PDF")
            }

            // Shown in place of editing to non-admins, including the moment before the role lookup
            // finishes.
            if (!isAdminUser) {
                Spacer(Modifier.height(12.dp))
                Surface(
                    color = Color(0xFFFFEBEE),
                    shape = MaterialTheme.shapes.small,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        "🔒 Acceso protegido: Solo los administradores AM pueden modificar estos campos.",
                        color = Color(0xFFB71C1C),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(10.dp)
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    // Non-admins see only a close button, styled in the primary color.
                    Text(if (!isAdminUser) "CERRAR" else "CANCELAR", color = if (!isAdminUser) MaterialTheme.colorScheme.primary else Color.Gray)
                }
                if (isAdminUser) {
                    // Disabled while saving so one tap starts one save; the callback re-enables it
                    // after a failure.
                    Button(
                        onClick = {
                            isSaving = true
                            onSave(titulo, sinopsis) { _ ->
                                isSaving = false
                            }
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        enabled = !isSaving
                    ) {
                        if (isSaving) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                        } else {
                            Text("GUARDAR")
                        }
                    }
                }
            }
        }
    }
}
