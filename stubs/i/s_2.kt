// Stands in for appcompat's AppCompatTextHelper (package-private in androidx.appcompat.widget): the
// state its async font callback (ActionRunnable's default kind) reads and writes: whether a font is
// still pending (k), the loaded typeface (j) and the text style (i_3).
package i

import android.graphics.Typeface

class s_2 {
    @JvmField var k = false
    @JvmField var j: Typeface? = null
    @JvmField var i_3 = 0
}
