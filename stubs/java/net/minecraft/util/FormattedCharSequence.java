// Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util): one line of coloured text runs.
package net.minecraft.util;

import java.util.List;

public class FormattedCharSequence {
    /** A piece of text; rgb is null where the text takes the colour it is drawn with. */
    public record Run(String text, Integer rgb) {}

    private final List<Run> runs;

    public FormattedCharSequence(List<Run> runs) { this.runs = List.copyOf(runs); }

    public List<Run> runs() { return runs; }

    /** The text the line shows. */
    public String text() {
        StringBuilder b = new StringBuilder();
        for (Run r : runs) b.append(r.text());
        return b.toString();
    }
}
