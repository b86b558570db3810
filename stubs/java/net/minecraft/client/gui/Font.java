// Stand-in for Minecraft's Font (net.minecraft.client.gui): a fixed-width font, 6 px a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSequence.Run;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String s) { return s.length() * CHAR_WIDTH; }

    /** Wraps the text by words into lines at most maxWidth wide; each part keeps its colour. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Run> words = new ArrayList<>();
        collect(text, null, words);
        // Width is counted in characters, not per-glyph pixels as in Minecraft's Font: 40 px fits
        // 6 characters, and at least one always fits.
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Run> line = new ArrayList<>();
        int len = 0;
        for (Run w : words) {
            String s = w.text();
            if (len > 0 && len + s.stripTrailing().length() > max) {
                lines.add(finish(line));
                line = new ArrayList<>();
                len = 0;
            }
            if (len == 0) s = s.stripLeading();
            while (s.stripTrailing().length() > max) { // a word longer than a line is broken
                append(line, s.substring(0, max), w.rgb());
                lines.add(finish(line));
                line = new ArrayList<>();
                s = s.substring(max);
            }
            append(line, s, w.rgb());
            len += s.length();
        }
        if (!line.isEmpty() || lines.isEmpty()) lines.add(finish(line));
        return lines;
    }

    /** Splits a component and its siblings into words (with their trailing spaces) and colours. */
    private static void collect(Component c, Integer parentRgb, List<Run> out) {
        Integer rgb = c.color() != null ? c.color() : parentRgb;
        for (String w : c.text().split("(?<= )")) if (!w.isEmpty()) out.add(new Run(w, rgb));
        for (Component s : c.siblings()) collect(s, rgb, out);
    }

    private static void append(List<Run> line, String s, Integer rgb) {
        if (s.isEmpty()) return;
        int last = line.size() - 1;
        if (last >= 0 && java.util.Objects.equals(line.get(last).rgb(), rgb))
            line.set(last, new Run(line.get(last).text() + s, rgb));
        else line.add(new Run(s, rgb));
    }

    private static FormattedCharSequence finish(List<Run> line) {
        int last = line.size() - 1;
        if (last >= 0) line.set(last, new Run(line.get(last).text().stripTrailing(), line.get(last).rgb()));
        return new FormattedCharSequence(line);
    }
}
