// Stand-in for Minecraft's DrawContext: fills, text and textures, drawn into the host's image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {

    private final Graphics2D g;
    private final int width, height;
    private final TextureManager textures;
    /** Every string drawn, in order, for the host to read what the screen shows. */
    public final List<String> texts = new ArrayList<>();

    public class_332(Graphics2D g, int width, int height, TextureManager textures) {
        this.g = g;
        this.width = width;
        this.height = height;
        this.textures = textures;
        g.setFont(class_327.FONT);
    }

    public int method_51421() { return width; }

    public int method_51443() { return height; }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_51430(class_327 tr, class_5481 text, int x, int y, int argb, boolean shadow) {
        // As in the game, a colour with no alpha is drawn opaque.
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        texts.add(text.text());
        int baseline = y + g.getFontMetrics().getAscent();
        if (shadow) {
            g.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            g.drawString(text.text(), x + 1, baseline + 1);
        }
        g.setColor(new Color(argb, true));
        g.drawString(text.text(), x, baseline);
        return x + tr.method_30880(text);
    }

    public void method_35719(class_327 tr, class_5481 text, int centerX, int y, int argb) {
        method_51430(tr, text, centerX - tr.method_30880(text) / 2, y, argb, true);
    }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int argb) {
        method_35719(tr, new class_5481(text.getString()), centerX, y, argb);
    }

    /** Draws the region (u, v, regionW x regionH) of a registered texture of texW x texH into (x, y, w x h). */
    public void method_25293(class_2960 id, int x, int y, int w, int h, float u, float v,
                             int regionW, int regionH, int texW, int texH) {
        class_1043 tex = textures.textures.get(id);
        // An unregistered id throws here, where the game draws its missing-texture pattern.
        if (tex == null) throw new IllegalStateException("No texture " + id);
        class_1011 img = tex.image();
        BufferedImage out = new BufferedImage(img.width(), img.height(), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < img.height(); py++) {
            for (int px = 0; px < img.width(); px++) {
                int abgr = img.color(px, py);
                out.setRGB(px, py, (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF));
            }
        }
        float sx = img.width() / (float) texW, sy = img.height() / (float) texH;
        g.drawImage(out, x, y, x + w, y + h, (int) (u * sx), (int) (v * sy),
                (int) ((u + regionW) * sx), (int) ((v + regionH) * sy), null);
    }
}
