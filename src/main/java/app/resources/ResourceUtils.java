/*
 * Static helpers for reading Android resources and doing color math. They parse a font-family XML
 * resource into either a provider request with certificates or a list of font files. They read
 * optional attributes and colors from a TypedArray alongside the XML parser that produced it. They
 * convert between CIE L* lightness, sRGB channel values and colors through the D65 white point.
 * parseFontFamily depends on skipElement and loadCertificates, and the attribute readers check
 * hasAttribute before touching the TypedArray.
 */
package app.resources;

import androidx.core.R.styleable;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry;
import androidx.core.content.res.ComplexColorCompat;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.ColorUtils;
import androidx.core.provider.FontRequest;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ResourceUtils {
    /**
     * Returns the CIE Y luminance for L* 50: ((50 + 16) / 116)^3 * 100 = 0.5690^3 * 100, about
     * 18.42.
     */
    public static float getMidToneLuminance() {
        return (float) Math.pow((50.0d + 16.0d) / 116.0d, 3.0d) * 100.0f;
    }

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] iArr) {
        // With no theme, attributes come from the resources without theme resolution; otherwise
        // the theme resolves them with no default style attribute or resource.
        return theme == null ? resources.obtainAttributes(attributeSet, iArr) : theme.obtainStyledAttributes(attributeSet, iArr, 0, 0);
    }

    /**
     * Resource id 0 or an empty array gives an empty list. Otherwise the result is a list of lists
     * of decoded byte arrays, one inner list per certificate set.
     */
    public static List loadCertificates(Resources resources, int resourceId) {
        if (resourceId == 0) {
            return Collections.EMPTY_LIST;
        }
        TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.EMPTY_LIST;
            }
            ArrayList arrayList = new ArrayList();
            // Type 1 is TypedValue.TYPE_REFERENCE, so the array holds references to string arrays
            // and each becomes its own set, with zero references skipped. Otherwise the array
            // itself is one set of strings.
            if (typedArray.getType(0) == 1) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int entryId = typedArray.getResourceId(i, 0);
                    if (entryId != 0) {
                        String[] stringArray = resources.getStringArray(entryId);
                        ArrayList certificates = new ArrayList();
                        for (String str : stringArray) {
                            // Flag 0 is Base64.DEFAULT; a malformed string makes decode throw
                            // IllegalArgumentException.
                            certificates.add(Base64.decode(str, 0));
                        }
                        arrayList.add(certificates);
                    }
                }
            } else {
                String[] stringArray = resources.getStringArray(resourceId);
                ArrayList certificates = new ArrayList();
                for (String str : stringArray) {
                    certificates.add(Base64.decode(str, 0));
                }
                arrayList.add(certificates);
            }
            return arrayList;
        } finally {
            // Runs on every exit, including the early empty return.
            typedArray.recycle();
        }
    }

    /**
     * Returns the attribute id passed in, not the resolved resource id, when the theme resolves it
     * to a resource; otherwise returns the default.
     */
    public static int resolveThemeAttr(Context context, int resourceId, int defaultResourceId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resourceId, typedValue, true);
        return typedValue.resourceId != 0 ? resourceId : defaultResourceId;
    }

    public static boolean hasAttribute(XmlPullParser xmlPullParser, String str) {
        // Only the android namespace is checked, so an attribute in another namespace counts as
        // absent.
        return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", str) != null;
    }

    public static FamilyResourceEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
        // Event 2 is START_TAG, 1 is END_DOCUMENT and 3 is END_TAG; this loop stops at the first
        // start tag or at the end of the document.
        int next;
        do {
            next = parser.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        // Throws XmlPullParserException unless the current tag is a font-family start tag.
        parser.require(2, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray familyArray = resources.obtainAttributes(Xml.asAttributeSet(parser), styleable.FontFamily);
            String authority = familyArray.getString(0);
            String packageName = familyArray.getString(4);
            String query = familyArray.getString(5);
            int certificatesId = familyArray.getResourceId(1, 0);
            int strategy = familyArray.getInteger(2, 1);
            int timeout = familyArray.getInteger(3, 500);
            String familyName = familyArray.getString(6);
            familyArray.recycle();
            // A provider-backed family only needs its attributes; nested tags are skipped
            if (authority != null && packageName != null && query != null) {
                // Each nested element is consumed whole by skipElement until the font-family end
                // tag.
                while (parser.next() != 3) {
                    skipElement(parser);
                }
                // Certificates are loaded only for provider families; an id of 0 yields an empty
                // list.
                List certificates = loadCertificates(resources, certificatesId);
                return new ProviderResourceEntry(new FontRequest(authority, packageName, query, certificates), strategy, timeout, familyName);
            }
            ArrayList fonts = new ArrayList<>();
            // Reads children until the font-family end tag. Non-start events are ignored, font
            // tags become entries and other tags are skipped whole.
            while (parser.next() != 3) {
                if (parser.getEventType() != 2) {
                    continue;
                }
                if (parser.getName().equals("font")) {
                    TypedArray fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser), styleable.FontFamilyFont);
                    // Each font attribute has a preferred index and a fallback used when the
                    // preferred one has no value. Weight is 8 or 1, defaulting to 400. Style is 6
                    // or 2, where 1 means italic. Index is 9 or 3, settings 7 or 4, file 5 or 0.
                    int weightIndex = 8;
                    if (!fontArray.hasValue(8)) {
                        weightIndex = 1;
                    }
                    int weight = fontArray.getInt(weightIndex, 400);
                    boolean italic = 1 == fontArray.getInt(fontArray.hasValue(6) ? 6 : 2, 0);
                    int indexAttr = 9;
                    if (!fontArray.hasValue(9)) {
                        indexAttr = 3;
                    }
                    int settingsAttr = 7;
                    if (!fontArray.hasValue(7)) {
                        settingsAttr = 4;
                    }
                    String settings = fontArray.getString(settingsAttr);
                    int index = fontArray.getInt(indexAttr, 0);
                    int fileAttr;
                    if (fontArray.hasValue(5)) {
                        fileAttr = 5;
                    } else {
                        fileAttr = 0;
                    }
                    // The file attribute supplies both the resource id and its string form.
                    int fileResourceId = fontArray.getResourceId(fileAttr, 0);
                    String fileName = fontArray.getString(fileAttr);
                    fontArray.recycle();
                    // Children of a font tag are skipped so the parser ends on the font end tag.
                    while (parser.next() != 3) {
                        skipElement(parser);
                    }
                    fonts.add(new FontFileResourceEntry(fileName, weight, italic, settings, index, fileResourceId));
                    continue;
                }
                skipElement(parser);
            }
            // A family with no font tags yields null rather than an empty entry.
            if (fonts.isEmpty()) {
                return null;
            }
            return new FontFamilyFilesResourceEntry((FontFileResourceEntry[]) fonts.toArray(new FontFileResourceEntry[0]));
        }
        skipElement(parser);
        return null;
    }

    /**
     * Expects the parser on a start tag. Depth starts at 1, rises on each start tag and falls on
     * each end tag, returning after the matching end tag. For <a><b/></a> starting at <a>: <b>
     * gives 2, </b> gives 1, </a> gives 0.
     */
    public static void skipElement(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        int i = 1;
        while (i > 0) {
            int next = xmlPullParser.next();
            if (next != 2) {
                if (next == 3) {
                    i--;
                }
            } else {
                i++;
            }
        }
    }

    public static final float[][] xyzToCat02 = {new float[]{0.401288f, 0.650173f, -0.051461f}, new float[]{-0.250268f, 1.204414f, 0.045854f}, new float[]{-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] cat02ToXyz = {new float[]{1.8620678f, -1.0112547f, 0.14918678f}, new float[]{0.38752654f, 0.62144744f, -0.00897398f}, new float[]{-0.0158415f, -0.03412294f, 1.0499644f}};
    /**
     * D65 reference white in XYZ, scaled so Y is 100; lStarToColor multiplies by it.
     */
    public static final float[] D65_WHITE_POINT = {95.047f, 100.0f, 108.883f};
    public static final float[][] srgbToXyz = {new float[]{0.41233894f, 0.35762063f, 0.18051042f}, new float[]{0.2126f, 0.7152f, 0.0722f}, new float[]{0.01932141f, 0.11916382f, 0.9503448f}};

    /**
     * An absent attribute or a failed lookup gives the plain color 0. Value types 28 to 31
     * carry the color directly in data. Plain colors come from TypedArrayUtils, as the
     * ComplexColorCompat constructor and factories are not public. Anything else is loaded as a resource, and exceptions are
     * swallowed.
     */
    public static ComplexColorCompat loadColorStateList(TypedArray typedArray, XmlPullParser xmlPullParser, Resources.Theme theme, String str, int i) {
        if (!hasAttribute(xmlPullParser, str)) {
            return TypedArrayUtils.getNamedComplexColor(typedArray, xmlPullParser, theme, str, i, 0);
        }
        TypedValue typedValue = new TypedValue();
        // Fills typedValue so its type can tell an inline color from a reference.
        typedArray.getValue(i, typedValue);
        int type = typedValue.type;
        if (type >= 28 && type <= 31) {
            return TypedArrayUtils.getNamedComplexColor(typedArray, xmlPullParser, theme, str, i, 0);
        }
        Resources resources = typedArray.getResources();
        int resourceId = typedArray.getResourceId(i, 0);
        ComplexColorCompat fromResource = null;
        try {
            fromResource = ComplexColorCompat.inflate(resources, resourceId, theme);
        } catch (Exception unused) {
        }
        // A null from inflate also falls back to the plain color lookup.
        return fromResource != null ? fromResource : TypedArrayUtils.getNamedComplexColor(typedArray, xmlPullParser, theme, str, i, 0);
    }

    /**
     * Returns null when the android-namespace attribute is absent from the XML, even if the
     * TypedArray has a value at index i.
     */
    public static String getOptionalString(TypedArray typedArray, XmlPullParser xmlPullParser, String str, int i) {
        if (hasAttribute(xmlPullParser, str)) {
            return typedArray.getString(i);
        }
        return null;
    }

    public static int lStarToColor(float f) {
        // L* below 1 gives opaque black (0xFF000000) and L* above 99 gives opaque white
        // (0xFFFFFFFF).
        if (f < 1.0f) {
            return -16777216;
        }
        if (f > 99.0f) {
            return -1;
        }
        // Inverts CIE L* with fy = (L* + 16) / 116. Above L* 8 the cube of fy is used; below it,
        // the linear segment L* / 903.2963.
        float fy = (f + 16.0f) / 116.0f;
        float y = f > 8.0f ? fy * fy * fy : f / 903.2963f;
        float cube = fy * fy * fy;
        // fy cubed passes 0.008856 at about L* 8, so x and z take the same branch as y. All three
        // fractions are then equal, giving a neutral gray.
        boolean aboveEpsilon = cube > 0.008856452f;
        float x = aboveEpsilon ? cube : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float z = aboveEpsilon ? cube : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float[] whitePoint = D65_WHITE_POINT;
        // For L* 50: fy = 0.5690 and the cube is 0.1842, giving XYZ of about (17.51, 18.42,
        // 20.05). The result is a gray with the luminance from getMidToneLuminance.
        return ColorUtils.XYZToColor(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
    }

    /**
     * Takes one 0 to 255 channel value, not a packed color; it undoes the sRGB transfer curve and
     * scales to 0 to 100, with no clamping. 255 gives 100, and 128 gives ((0.502 + 0.055) /
     * 1.055)^2.4 * 100, about 21.6. Values up to 10 use the linear part, so 10 gives 0.30.
     */
    public static float colorToTone(int i) {
        float f = i / 255.0f;
        return (f <= 0.04045f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
    }
}
