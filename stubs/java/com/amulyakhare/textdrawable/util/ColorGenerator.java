// Stand-in for TextDrawable's colour generator: two palettes, MATERIAL and DEFAULT, each handing
// out one of its colours at random.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    /** A palette of muted colours. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[] {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F});

    /** A palette of strong colours. */
    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[] {
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF303F9F, 0xFF0288D1,
            0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF5D4037, 0xFF455A64});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** A random colour from this palette. */
    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
