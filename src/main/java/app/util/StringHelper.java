/*
 * Static helpers that build strings, plus one linear value mapping.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * Shifts by offset, scales, then adds base: value 5, offset 1, scale 2 and base 10 give
     * (5-1)*2+10 = 18.
     */
    public static float scaleAndOffset(float value, float offset, float scale, float base) {
        return (value-offset) * scale + base;
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder){
        // The library keeps exceptionLabel() to itself; this is its text: " " + View.toString()
        // (RecyclerView keeps it), then the adapter, the layout manager and the context.
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:"
                + view.getLayoutManager() + ", context:" + view.getContext());
        // Returns the builder's whole text, including anything it held before this call, not just
        // the label.
        return builder.toString();
    }

    /**
     * The fragment is joined through its toString, so a null fragment yields "null" in the middle.
     */
    public static String concatWithFragment(String prefix,Fragment f, String suffix){
        return prefix+f+suffix;
    }
    public static String concat(String first,String second){
        return first+second;
    }

    public static String concatThree(String first,String second,String third){
        return first+second+third;
    }

    /**
     * Appends the parser's position and then path with no separator, and returns everything in the
     * builder.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder,String path) {
        builder.append(parser.getPositionDescription());
        builder.append(path);
        return builder.toString();
    }

    /**
     * Returns a builder already holding text, ready for further appends as in the export log
     * message.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }


}
