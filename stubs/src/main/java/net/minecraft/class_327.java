// Stand-in for Minecraft's TextRenderer: measures and wraps text in a 9-pixel-high font.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_327 {

    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);

    public final int field_2000 = 9;
    /**
     * Widths come from an AWT sans-serif font, not the game's own glyphs, so they differ from the
     * game's.
     */
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);

    public int width(String s) { return metrics.stringWidth(s); }

    public int method_30880(class_5481 text) { return width(text.text()); }

    /** Wraps at spaces so that each line fits the width; a word longer than the width stands alone. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && width(next) > maxWidth) {
                lines.add(new class_5481(line.toString()));
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        lines.add(new class_5481(line.toString()));
        return lines;
    }
}
