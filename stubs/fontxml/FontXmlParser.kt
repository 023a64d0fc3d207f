// Names androidx.core's FontResourcesParserCompat.parse as SharedHelper's font kind calls it.
package fontxml

import android.content.res.Resources
import androidx.core.content.res.FontResourcesParserCompat
import org.xmlpull.v1.XmlPullParser

object FontXmlParser {
    fun parse(parser: XmlPullParser, resources: Resources) = FontResourcesParserCompat.parse(parser, resources)
}
