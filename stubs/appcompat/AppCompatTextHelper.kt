// Stands in for appcompat's AppCompatTextHelper (package-private in androidx.appcompat.widget): the
// state its async font callback (ActionRunnable's default kind) reads and writes: whether a font is
// still pending, the loaded typeface and the text style.
package appcompat

import android.graphics.Typeface

class AppCompatTextHelper {
    @JvmField var asyncFontPending = false
    @JvmField var fontTypeface: Typeface? = null
    @JvmField var style = 0
}
