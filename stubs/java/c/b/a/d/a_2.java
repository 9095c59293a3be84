// Stand-in for TextDrawable's colour generator: two palettes, c and d, each handing out one of its
// colours at random.
package c.b.a.d;

import java.util.Random;

public class a_2 {

    /** A palette of muted colours. */
    public static final a_2 c = new a_2(new int[] {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F});

    /** A palette of strong colours. */
    public static final a_2 d = new a_2(new int[] {
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF303F9F, 0xFF0288D1,
            0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF5D4037, 0xFF455A64});

    private final int[] colors;
    private final Random random = new Random();

    private a_2(int[] colors) {
        this.colors = colors;
    }

    /** A random colour from this palette. */
    public int c() {
        return colors[random.nextInt(colors.length)];
    }
}
