/*
 * Converts CSS color strings into Android ARGB ints. parseCssColor wraps the parser and turns any
 * exception into opaque black, so callers never get a parse failure. The parser checks these cases
 * in order: empty input, the transparent keyword, a lookup in the static named-color table filled
 * at class load, and then an rgb()/rgba() or #hex form. The table holds 24-bit RGB values with no
 * alpha, and the lookup adds full alpha back.
 */
package com.taltevo.android.browser.utils;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;

public class ColorUtil {

    /**
     * Maps lowercase CSS color names to 0xRRGGBB values whose top byte is zero. The static block
     * below fills it once, and the shown code only reads it after that.
     */
    private static HashMap<String, Integer> colorMap = new HashMap<String, Integer>();

    /**
     * Returns an ARGB int. Any exception from the parser, such as a malformed number or a missing
     * parenthesis, is printed and gives Color.BLACK. For example, input of a single space is not
     * empty, loses its space at the replace step, and then throws on charAt(0), so it comes back
     * black.
     */
    public static int parseCssColor(String cssColor) {
        try {
            return parseCssColorInternal(cssColor);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.BLACK;
        }
    }

    private static int parseCssColorInternal(String cssColor) {
        // Null and empty input both return black before any trimming or lookup is done.
        if (cssColor == null || cssColor.length() == 0) {
            return Color.BLACK;
        }

        // The keyword check trims first, so " transparent " also gives Color.TRANSPARENT. The
        // table lookup below does not trim.
        if ("transparent".equalsIgnoreCase(cssColor.trim())) {
            return Color.TRANSPARENT;
        }

        // Lowercasing uses Locale.US so that a name like "Red" matches the same way on any device
        // locale. Spaces are still in the string at this point.
        Integer rgbColor = colorMap.get(cssColor.toLowerCase(Locale.US));
        if (rgbColor != null) {
            // add alpha information
            return 0xff000000 | rgbColor;
        }

        // Removing spaces lets "rgb(1, 2, 3)" split into clean numeric parts.
        cssColor = cssColor.replace(" ", "");
        // Alpha defaults to fully opaque. If the first character is neither 'r' nor '#', every
        // channel keeps its default and the result is opaque black.
        int red = 0, green = 0, blue = 0, alpha = 0xff;
        // Any string starting with 'r' is treated as rgb or rgba. The text between the first '('
        // and the first ')' is split on commas, and fewer than three parts throws, which the
        // caller turns into black.
        if (cssColor.charAt(0) == 'r') {
            // RGB format
            String values = cssColor.substring(cssColor.indexOf('(') + 1, cssColor.indexOf(')'));
            String[] valuesArr = values.split(",");

            red = Integer.parseInt(valuesArr[0]);
            green = Integer.parseInt(valuesArr[1]);
            blue = Integer.parseInt(valuesArr[2]);
            // A fourth part is alpha. Values above 1 are taken directly as a 0–255 byte, so "128"
            // gives 128. Values up to 1 are scaled, so "0.5" gives (int)(255 * 0.5) = 127.
            if (4 == valuesArr.length) {
                float alphaF = Float.parseFloat(valuesArr[3]);
                if (alphaF > 1f) {
                    alpha = (int) alphaF;
                } else {
                    alpha = (int) (0xff * alphaF);
                }
            }
        } else if (cssColor.charAt(0) == '#') {
            // HEX format
            cssColor = cssColor.substring(1);

            // Convert #RGB to #RRGGBB
            if (3 == cssColor.length()) {
                // Each shorthand digit is doubled, so "f0a" becomes "ff00aa" before the length
                // checks below.
                cssColor = String.valueOf(new char[]{cssColor.charAt(0), cssColor.charAt(0),
                        cssColor.charAt(1), cssColor.charAt(1),
                        cssColor.charAt(2), cssColor.charAt(2)});
            }

            // #RRGGBBAA: move alpha to the top byte
            if (8 == cssColor.length()) {
                // The value is parsed as a long because eight hex digits can exceed
                // Integer.MAX_VALUE. For "11223344" the low byte 0x44 moves to the top and the
                // rest shifts down one byte, giving 0x44112233.
                long rgba = Long.parseLong(cssColor, 16);
                return (int) ((rgba & 0xff) << 24 | rgba >>> 8);
            }

            // Any other length is parsed as it is, with alpha 0xff forced into the top byte, so
            // "112233" gives 0xff112233.
            return (int) (0xffL << 24 | Long.parseLong(cssColor, 16));
        }
        // The channels are packed as alpha, red, green and blue from high byte to low, so
        // rgb(1,2,3) gives 0xff010203.
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    static {
        // Each value is 0xRRGGBB with no alpha byte. The gray and grey spellings map to the same
        // value.
        colorMap.put("aliceblue", 0xf0f8ff);
        colorMap.put("antiquewhite", 0xfaebd7);
        colorMap.put("aqua", 0x00ffff);
        colorMap.put("aquamarine", 0x7fffd4);
        colorMap.put("azure", 0xf0ffff);
        colorMap.put("beige", 0xf5f5dc);
        colorMap.put("bisque", 0xffe4c4);
        colorMap.put("black", 0x000000);
        colorMap.put("blanchedalmond", 0xffebcd);
        colorMap.put("blue", 0x0000ff);
        colorMap.put("blueviolet", 0x8a2be2);
        colorMap.put("brown", 0xa52a2a);
        colorMap.put("burlywood", 0xdeb887);
        colorMap.put("cadetblue", 0x5f9ea0);
        colorMap.put("chartreuse", 0x7fff00);
        colorMap.put("chocolate", 0xd2691e);
        colorMap.put("coral", 0xff7f50);
        colorMap.put("cornflowerblue", 0x6495ed);
        colorMap.put("cornsilk", 0xfff8dc);
        colorMap.put("crimson", 0xdc143c);
        colorMap.put("cyan", 0x00ffff);
        colorMap.put("darkblue", 0x00008b);
        colorMap.put("darkcyan", 0x008b8b);
        colorMap.put("darkgoldenrod", 0xb8860b);
        colorMap.put("darkgray", 0xa9a9a9);
        colorMap.put("darkgrey", 0xa9a9a9);
        colorMap.put("darkgreen", 0x006400);
        colorMap.put("darkkhaki", 0xbdb76b);
        colorMap.put("darkmagenta", 0x8b008b);
        colorMap.put("darkolivegreen", 0x556b2f);
        colorMap.put("darkorange", 0xff8c00);
        colorMap.put("darkorchid", 0x9932cc);
        colorMap.put("darkred", 0x8b0000);
        colorMap.put("darksalmon", 0xe9967a);
        colorMap.put("darkseagreen", 0x8fbc8f);
        colorMap.put("darkslateblue", 0x483d8b);
        colorMap.put("darkslategray", 0x2f4f4f);
        colorMap.put("darkslategrey", 0x2f4f4f);
        colorMap.put("darkturquoise", 0x00ced1);
        colorMap.put("darkviolet", 0x9400d3);
        colorMap.put("deeppink", 0xff1493);
        colorMap.put("deepskyblue", 0x00bfff);
        colorMap.put("dimgray", 0x696969);
        colorMap.put("dimgrey", 0x696969);
        colorMap.put("dodgerblue", 0x1e90ff);
        colorMap.put("feldspar", 0xd19275);
        colorMap.put("firebrick", 0xb22222);
        colorMap.put("floralwhite", 0xfffaf0);
        colorMap.put("forestgreen", 0x228b22);
        colorMap.put("fuchsia", 0xff00ff);
        colorMap.put("gainsboro", 0xdcdcdc);
        colorMap.put("ghostwhite", 0xf8f8ff);
        colorMap.put("gold", 0xffd700);
        colorMap.put("goldenrod", 0xdaa520);
        colorMap.put("gray", 0x808080);
        colorMap.put("grey", 0x808080);
        colorMap.put("green", 0x008000);
        colorMap.put("greenyellow", 0xadff2f);
        colorMap.put("honeydew", 0xf0fff0);
        colorMap.put("hotpink", 0xff69b4);
        colorMap.put("indianred", 0xcd5c5c);
        colorMap.put("indigo", 0x4b0082);
        colorMap.put("ivory", 0xfffff0);
        colorMap.put("khaki", 0xf0e68c);
        colorMap.put("lavender", 0xe6e6fa);
        colorMap.put("lavenderblush", 0xfff0f5);
        colorMap.put("lawngreen", 0x7cfc00);
        colorMap.put("lemonchiffon", 0xfffacd);
        colorMap.put("lightblue", 0xadd8e6);
        colorMap.put("lightcoral", 0xf08080);
        colorMap.put("lightcyan", 0xe0ffff);
        colorMap.put("lightgoldenrodyellow", 0xfafad2);
        colorMap.put("lightgray", 0xd3d3d3);
        colorMap.put("lightgrey", 0xd3d3d3);
        colorMap.put("lightgreen", 0x90ee90);
        colorMap.put("lightpink", 0xffb6c1);
        colorMap.put("lightsalmon", 0xffa07a);
        colorMap.put("lightseagreen", 0x20b2aa);
        colorMap.put("lightskyblue", 0x87cefa);
        colorMap.put("lightslateblue", 0x8470ff);
        colorMap.put("lightslategray", 0x778899);
        colorMap.put("lightslategrey", 0x778899);
        colorMap.put("lightsteelblue", 0xb0c4de);
        colorMap.put("lightyellow", 0xffffe0);
        colorMap.put("lime", 0x00ff00);
        colorMap.put("limegreen", 0x32cd32);
        colorMap.put("linen", 0xfaf0e6);
        colorMap.put("magenta", 0xff00ff);
        colorMap.put("maroon", 0x800000);
        colorMap.put("mediumaquamarine", 0x66cdaa);
        colorMap.put("mediumblue", 0x0000cd);
        colorMap.put("mediumorchid", 0xba55d3);
        colorMap.put("mediumpurple", 0x9370db);
        colorMap.put("mediumseagreen", 0x3cb371);
        colorMap.put("mediumslateblue", 0x7b68ee);
        colorMap.put("mediumspringgreen", 0x00fa9a);
        colorMap.put("mediumturquoise", 0x48d1cc);
        colorMap.put("mediumvioletred", 0xc71585);
        colorMap.put("midnightblue", 0x191970);
        colorMap.put("mintcream", 0xf5fffa);
        colorMap.put("mistyrose", 0xffe4e1);
        colorMap.put("moccasin", 0xffe4b5);
        colorMap.put("navajowhite", 0xffdead);
        colorMap.put("navy", 0x000080);
        colorMap.put("oldlace", 0xfdf5e6);
        colorMap.put("olive", 0x808000);
        colorMap.put("olivedrab", 0x6b8e23);
        colorMap.put("orange", 0xffa500);
        colorMap.put("orangered", 0xff4500);
        colorMap.put("orchid", 0xda70d6);
        colorMap.put("palegoldenrod", 0xeee8aa);
        colorMap.put("palegreen", 0x98fb98);
        colorMap.put("paleturquoise", 0xafeeee);
        colorMap.put("palevioletred", 0xd87093);
        colorMap.put("papayawhip", 0xffefd5);
        colorMap.put("peachpuff", 0xffdab9);
        colorMap.put("peru", 0xcd853f);
        colorMap.put("pink", 0xffc0cb);
        colorMap.put("plum", 0xdda0dd);
        colorMap.put("powderblue", 0xb0e0e6);
        colorMap.put("purple", 0x800080);
        colorMap.put("red", 0xff0000);
        colorMap.put("rosybrown", 0xbc8f8f);
        colorMap.put("royalblue", 0x4169e1);
        colorMap.put("saddlebrown", 0x8b4513);
        colorMap.put("salmon", 0xfa8072);
        colorMap.put("sandybrown", 0xf4a460);
        colorMap.put("seagreen", 0x2e8b57);
        colorMap.put("seashell", 0xfff5ee);
        colorMap.put("sienna", 0xa0522d);
        colorMap.put("silver", 0xc0c0c0);
        colorMap.put("skyblue", 0x87ceeb);
        colorMap.put("slateblue", 0x6a5acd);
        colorMap.put("slategray", 0x708090);
        colorMap.put("slategrey", 0x708090);
        colorMap.put("snow", 0xfffafa);
        colorMap.put("springgreen", 0x00ff7f);
        colorMap.put("steelblue", 0x4682b4);
        colorMap.put("tan", 0xd2b48c);
        colorMap.put("teal", 0x008080);
        colorMap.put("thistle", 0xd8bfd8);
        colorMap.put("tomato", 0xff6347);
        colorMap.put("turquoise", 0x40e0d0);
        colorMap.put("violet", 0xee82ee);
        colorMap.put("violetred", 0xd02090);
        colorMap.put("wheat", 0xf5deb3);
        colorMap.put("white", 0xffffff);
        colorMap.put("whitesmoke", 0xf5f5f5);
        colorMap.put("yellow", 0xffff00);
        colorMap.put("yellowgreen", 0x9acd32);
    }
}
