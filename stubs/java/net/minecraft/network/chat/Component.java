// Stand-in for Minecraft's Component/MutableComponent (net.minecraft.network.chat): literal text with a
// colour, italics and appended siblings. withStyle and append change this component and return it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;
    private boolean italic;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return new Component("");
    }

    /**
     * Formats other than RESET, colours and ITALIC are ignored here, while Minecraft's also
     * applies bold, underline and the rest.
     */
    public Component withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            if (f == ChatFormatting.RESET) {
                color = null;
                italic = false;
            } else if (f.getColor() != null) color = f.getColor();
            else if (f == ChatFormatting.ITALIC) italic = true;
        }
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Its own text followed by its siblings' text. */
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    public String text() {
        return text;
    }

    /** RGB of its colour style, or null. */
    public Integer color() {
        return color;
    }

    public List<Component> siblings() {
        return siblings;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Component c && c.text.equals(text) && Objects.equals(c.color, color)
                && c.italic == italic && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, color, italic, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
