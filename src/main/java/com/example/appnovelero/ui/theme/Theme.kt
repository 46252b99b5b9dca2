/*
 * Builds a single dark Material 3 color scheme from the palette constants and exposes it through
 * NoveleroTheme, which wraps any composable content in MaterialTheme.
 */
package com.example.appnovelero.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Only the listed roles are overridden; darkColorScheme fills every other role with Material 3
 * default dark values.
 */
private val DarkColorScheme = darkColorScheme(
    primary = NoveleroPrimary,
    onPrimary = NoveleroBg,
    secondary = NoveleroAccent,
    onSecondary = NoveleroBg,
    background = NoveleroBg,
    onBackground = NoveleroTextMain,
    surface = NoveleroCard,
    onSurface = NoveleroTextMain,
    error = NoveleroDanger
)

/**
 * Always applies the dark scheme; typography and shapes stay at MaterialTheme defaults.
 */
@Composable
fun NoveleroTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}
