/*
 * Defines the app palette as top-level Compose Color constants, each written as 0xAARRGGBB with
 * full alpha; NoveleroTheme builds its dark color scheme from several of them.
 */
package com.example.appnovelero.ui.theme

import androidx.compose.ui.graphics.Color

val NoveleroPrimary = Color(0xFF2979FF)
val NoveleroAccent = Color(0xFFB0C6FF)
val NoveleroBg = Color(0xFF0C1322)
val NoveleroCard = Color(0xFF151B2B)
val NoveleroInputBg = Color(0xFF232A3A)

val NoveleroCreditos = Color(0xFF1A033F)
val NoveleroGold = Color(0xFFFFD700)

val NoveleroTextMain = Color(0xFFFFFFFF)
val NoveleroTextSecondary = Color(0xFFDCE2F8)
val NoveleroMuted = Color(0xFF7E879C)

val NoveleroSuccess = Color(0xFF4CAF50)
val NoveleroDanger = Color(0xFFFF6B6B)

val Punk = Color(0xFF21093F)
