// Stand-in for the support RenderScript Element: only the 4 x 8-bit pixel kind is used.
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
