/*
 * These helpers append either content.x() or a parser's position description plus a separator to a
 * builder the caller supplies. They return the builder's whole text, including anything appended
 * earlier.
 */
package app.text;

import b.i.b.q;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    public static String appendContent(q content, StringBuilder output) {
        output.append(content.x());
        return output.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder output, String separator) {
        output.append(parser.getPositionDescription());
        output.append(separator);
        return output.toString();
    }

    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }
}
