/*
 * Holds two layout lambdas that are built once and reused. Each lambda's receiver scope lets it be
 * passed directly into the content slot of a Row-based or Column-based container. All text and
 * icons come from resources, so only sizes and colours are fixed here.
 */
package com.example.appnovelero.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.appnovelero.R
import com.example.appnovelero.ui.theme.NoveleroDanger

// Shared composable lambdas for the profile screen: logout button content and admin panel card content.
object `ComposableSingletons$ProfileFragmentKt` {

    /**
     * The icon has a null content description, so accessibility services read only the label. The
     * 12 dp spacer separates the icon from the text along the row.
     */
    internal val logoutButtonContentLambda: @Composable RowScope.() -> Unit = {
Icon(
painter = painterResource(R.drawable.ic_logout),
contentDescription = null,
modifier = Modifier.size(20.dp),
tint = NoveleroDanger
)
Spacer(Modifier.width(12.dp))
Text(
text = stringResource(R.string.btn_cerrar_sesion),
fontSize = 15.sp,
fontWeight = FontWeight.Bold
)
    }

    /**
     * The Row fills the card's width, pads 22 dp on every side and centres the icon and text block
     * vertically.
     */
    internal val adminPanelCardContentLambda: @Composable ColumnScope.() -> Unit = {
Row(
Modifier.fillMaxWidth().padding(22.dp),
horizontalArrangement = Arrangement.Start,
verticalAlignment = Alignment.CenterVertically
) {
// Unlike the logout icon, this icon is described for accessibility and drawn in white.
Icon(
painter = painterResource(R.drawable.icono_publicar),
contentDescription = stringResource(R.string.desc_icono_admin),
modifier = Modifier.size(42.dp),
tint = Color.White
)
Spacer(Modifier.width(18.dp))
// The 1f weight gives the text all the width left after the icon and spacer. For example, in a 360
// dp card the width is 360 − 44 − 42 − 18 = 256 dp.
Column(
Modifier.weight(1f),
verticalArrangement = Arrangement.Top,
horizontalAlignment = Alignment.Start
) {
Text(
text = stringResource(R.string.panel_administrador),
color = Color.White,
fontSize = 18.sp,
fontWeight = FontWeight.Bold
)
// The subtitle sits 4 dp below the title in smaller text.
Text(
text = stringResource(R.string.gestiona_usuarios_ventas_y_libros),
modifier = Modifier.padding(top = 4.dp),
color = Color.White,
fontSize = 13.sp
)
}
}
    }
}
