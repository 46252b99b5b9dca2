/*
 * Shows a downloaded volume as a vertically scrolling list of page images inside a fragment whose
 * whole view is a ComposeView. The fragment reads the book id, title and file URL from its
 * arguments, asks the activity-scoped MainViewModel for the user's saved progress, and passes both
 * to ReaderScreen. ReaderScreen hands its writable state holders and the list state to
 * loadReaderPages, which is keyed on the URL and id. The visible page is then turned into a
 * percentage that goes to saveReaderProgress each time it changes. A header button cycles three
 * colour modes, and pinch and pan gestures scale the page list as a whole.
 */
package com.example.appnovelero.ui.book

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.example.appnovelero.R
import com.example.appnovelero.ui.main.MainViewModel
import com.example.appnovelero.ui.theme.NoveleroAccent
import com.example.appnovelero.ui.theme.NoveleroBg
import com.example.appnovelero.ui.theme.NoveleroCard
import com.example.appnovelero.ui.theme.NoveleroDanger
import com.example.appnovelero.ui.theme.NoveleroGold
import com.example.appnovelero.ui.theme.NoveleroInputBg
import com.example.appnovelero.ui.theme.NoveleroMuted
import com.example.appnovelero.ui.theme.NoveleroPrimary
import com.example.appnovelero.ui.theme.NoveleroTextSecondary
import com.example.appnovelero.ui.theme.NoveleroTheme
import kotlin.math.abs

/**
 * Full screen reader for a specific volume.
 */
class ReaderFragment : Fragment() {
    /**
     * Because the view model comes from activityViewModels, this fragment shares the same instance
     * with the host activity and with any other fragment that asks for it the same way.
     */
    internal val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            NoveleroTheme {
                // The fragment may have been created without arguments, so an empty Bundle stands
                // in and each key below falls back to its default. remember reads these values
                // only once for as long as this content stays composed.
                val args = remember { arguments ?: Bundle() }
                val libroId = remember { args.getString("libro_id") ?: "" }
                val titulo = remember { args.getString("titulo_libro") ?: "Lectura" }
                val pdfUrl = remember { args.getString("pdf_url") ?: "" }
                
                ReaderScreen(libroId, titulo, pdfUrl)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for progress after the view exists; the result reaches ReaderScreen through the
        // userProgress flow it collects.
        mainViewModel.loadUserProgress()
    }

    @Composable
    fun ReaderScreen(libroId: String, titulo: String, pdfUrl: String) {
        // collectAsState recomposes the screen on every new progress list, which in turn
        // recomputes storedProgress.
        val progresos by mainViewModel.userProgress.collectAsState()
        
        // The raw state holder is kept alongside the delegated currentTheme because the holder
        // itself, not its current value, is passed to ReaderPagesItemContent, so page items can
        // read the mode when it changes.
        val readingMode = remember { mutableStateOf("NOCHE") }
        var currentTheme by readingMode
        
        // Each holder is paired with a read-only delegate: the screen reads through the delegate,
        // while the holder is handed to loadReaderPages and saveReaderProgress so those functions
        // can write into it.
        val loadingState = remember { mutableStateOf(true) }
        val loading by loadingState
        val loadingMessageState = remember { mutableStateOf("Descargando volumen...") }
        val loadingMessage by loadingMessageState
        val cachedPagesState = remember { mutableStateOf<List<MeasuredPage>>(emptyList()) }
        val cachedPages by cachedPagesState
        val totalPagesState = remember { mutableStateOf(0) }
        val totalPages by totalPagesState
        
        // Gives 0 when the user has no entry for this book, so a first reading starts with no
        // stored progress.
        val storedProgress = remember(progresos, libroId) {
            progresos.find { it.libro_id == libroId }?.progreso ?: 0
        }
        
        val listState = rememberLazyListState()
        
        // storedProgress is not a key, so a progress list arriving after launch does not restart
        // loading; the call runs with whatever value storedProgress held when the effect started.
        LaunchedEffect(pdfUrl, libroId) {
            loadReaderPages(pdfUrl, loadingMessageState, loadingState, this@ReaderFragment, libroId, totalPagesState, storedProgress, cachedPagesState, listState)
        }
        
        // Once the list can scroll no further, the last page counts as reached, even if it is
        // too short to become the first visible item.
        val currentPageIndex by remember {
            // derivedStateOf lets readers recompose only when the chosen index changes, not on
            // every scroll pixel. For example, with 10 items and the list scrolled to its end, the
            // result is 9 whatever firstVisibleItemIndex says.
            derivedStateOf {
                val laidOut = listState.layoutInfo.totalItemsCount
                if (laidOut > 0 && !listState.canScrollForward) laidOut - 1 else listState.firstVisibleItemIndex
            }
        }
        
        // Integer division truncates: at index 4 of 12 pages, (5 * 100) / 12 = 41. The last page
        // gives 100 only when currentPageIndex + 1 equals totalPages. A totalPages of zero gives
        // 0, which avoids dividing by zero before loading finishes.
        val computedProgress = remember(currentPageIndex, totalPages) {
            if (totalPages <= 0) 0 else ((currentPageIndex + 1) * 100) / totalPages
        }
        // Each new percentage cancels the previous effect and starts a new save, so a save still
        // running when the page changes again is dropped. storedProgress and the loading state are
        // passed along with the new value.
        LaunchedEffect(computedProgress) {
            saveReaderProgress(this@ReaderFragment, libroId, computedProgress, storedProgress, loadingState)
        }
        
        // Every mode string other than "DIA" and "SEPIA" falls to the night palette, including the
        // initial "NOCHE". The same rule applies to the colour choices below.
        val bgColor = when (currentTheme) {
            "DIA" -> Color(0xFFF5F5F5)
            "SEPIA" -> Color(0xFFF4ECD8)
            else -> NoveleroBg
        }
        
        val cardBg = when (currentTheme) {
            "DIA" -> Color.White
            "SEPIA" -> Color(0xFFEADFCA)
            else -> NoveleroCard
        }
        
        val textColor = when (currentTheme) {
            "DIA" -> Color(0xFF1A1E24)
            "SEPIA" -> Color(0xFF2C2416)
            else -> Color.White
        }
        
        val textSecondary = when (currentTheme) {
            "DIA" -> Color(0xFF555D68)
            "SEPIA" -> Color(0xFF5A4D3B)
            else -> NoveleroTextSecondary
        }
        
        val textMuted = when (currentTheme) {
            "DIA" -> Color(0xFF7A8694)
            "SEPIA" -> Color(0xFF7A6B53)
            else -> NoveleroMuted
        }
        
        Column(modifier = Modifier.fillMaxSize().background(bgColor)) {
            // Reader Header
            Row(modifier = Modifier.fillMaxWidth().height(64.dp).background(cardBg).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // Going through the back dispatcher runs any registered back callbacks, as the
                // system back button would, rather than popping the fragment directly.
                Box(modifier = Modifier.size(40.dp).clip(RoundedCornerShape(20.dp)).background(if (currentTheme == "NOCHE") NoveleroCard else Color.Black.copy(alpha = 0.08f)).clickable {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }, contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Volver", modifier = Modifier.size(20.dp), tint = textColor)
                }
                Spacer(Modifier.width(16.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("LECTURA DE VOLUMEN", color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text(titulo.uppercase(), color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Spacer(Modifier.width(8.dp))
                Box(modifier = Modifier.size(40.dp).clip(RoundedCornerShape(20.dp)).background(if (currentTheme == "NOCHE") NoveleroCard else Color.Black.copy(alpha = 0.08f)).clickable {
                    // The modes cycle NOCHE → DIA → SEPIA → NOCHE, and any unknown value returns
                    // to NOCHE.
                    currentTheme = when (currentTheme) {
                        "NOCHE" -> "DIA"
                        "DIA" -> "SEPIA"
                        else -> "NOCHE"
                    }
                }, contentAlignment = Alignment.Center) {
                    // The icon and its tint follow the current mode, so the button shows the
                    // active mode rather than the next one.
                    val icon = when (currentTheme) {
                        "DIA" -> R.drawable.ic_ojo
                        "SEPIA" -> R.drawable.ic_pluma
                        else -> R.drawable.ic_notificaciones
                    }
                    val iconTint = when (currentTheme) {
                        "NOCHE" -> NoveleroAccent
                        "SEPIA" -> NoveleroGold
                        else -> NoveleroPrimary
                    }
                    Icon(painter = painterResource(id = icon), contentDescription = "Modo de lectura", modifier = Modifier.size(20.dp), tint = iconTint)
                }
            }
            
            // Render Visual State
            if (loading) {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        // An error is recognised only by the message's "Error" prefix; in that
                        // case the spinner is hidden and the text turns bold in the danger colour.
                        val isError = loadingMessage.startsWith("Error")
                        if (!isError) {
                            CircularProgressIndicator(modifier = Modifier.size(44.dp), color = NoveleroAccent)
                            Spacer(Modifier.height(16.dp))
                        }
                        Text(loadingMessage, color = if (isError) NoveleroDanger else textMuted, fontSize = 16.sp, fontWeight = if (isError) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, modifier = Modifier.padding(horizontal = 24.dp))
                    }
                }
            } else {
                // These are remembered inside the non-loading branch, so leaving it, for example
                // when loading becomes true again, drops them and restores zoom 1 with no offset.
                var zoomScale by remember { mutableStateOf(1f) }
                var offset by remember { mutableStateOf(Offset.Zero) }
                
                // Zoom is clamped to 1 to 4.5 and pan to ±(zoom − 1) × 500; at zoom 2 the limit is
                // ±500 on each axis. While a pinch changes scale by more than 1% in a step, pan is
                // ignored, so the content does not jump during a pinch.
                val state = rememberTransformableState { zoomChange, panChange, _ ->
                    zoomScale = (zoomScale * zoomChange).coerceIn(1f, 4.5f)
                    if (zoomScale > 1f) {
                        val maxPan = (zoomScale - 1f) * 500f
                        val pan = if (abs(zoomChange - 1f) > 0.01f) Offset.Zero else panChange
                        offset = Offset(
                            x = (offset.x + pan.x).coerceIn(-maxPan, maxPan),
                            y = (offset.y + pan.y).coerceIn(-maxPan, maxPan)
                        )
                    } else {
                        // Returning to zoom 1 recentres the content so no stale offset remains.
                        offset = Offset.Zero
                    }
                }
                
                // transformable comes before graphicsLayer in the chain, so gestures are measured
                // in the box's unscaled space while the layer scales and shifts everything drawn
                // inside, including the list.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .transformable(state = state, lockRotationOnZoomPan = true)
                        .graphicsLayer(
                            scaleX = zoomScale,
                            scaleY = zoomScale,
                            translationX = offset.x,
                            translationY = offset.y
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This is the same listState given to loadReaderPages and read by
                    // currentPageIndex, so scrolling here drives the page counter and the saved
                    // progress.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // pageContent is built from the current page list and the mode holder,
                        // then invoked for each index inside the items block below.
                        val pageContent = ReaderPagesItemContent(cachedPages, readingMode)
                        // Keys come from the index alone, so an item's identity follows its
                        // position rather than its bitmap.
                        items(cachedPages.size, ReaderPagesKeyLambda({ index, _ -> index }, cachedPages), ReaderPagesContentTypeLambda(cachedPages)) { index ->
                            pageContent(this, index)
                        }
                    }
                }
                
                // Reader status bar below the pages
                Column(modifier = Modifier.fillMaxWidth().background(cardBg).padding(horizontal = 20.dp).padding(vertical = 14.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // Pages are shown one-based: index 0 reads "PÁG. 1 / N". N is totalPages,
                        // not the size of cachedPages.
                        Text("PÁG. ${currentPageIndex + 1} / ${totalPages}", color = textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Text("PROGRESO: $computedProgress%", color = textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(8.dp))
                    // The lambda form reads the value during drawing; 41% becomes 0.41f of the
                    // bar's width.
                    LinearProgressIndicator(
                        progress = { computedProgress.toFloat() / 100f },
                        modifier = Modifier.fillMaxWidth().height(4.dp),
                        color = NoveleroPrimary,
                        trackColor = NoveleroInputBg
                    )
                }
            }
        }
    }

    /**
     * One rendered page: its bitmap, plus a flag that separates text pages from other pages. These
     * make up cachedPages and are what the item content builder draws.
     */
    data class MeasuredPage(val bitmap: Bitmap, val isText: Boolean)
}
