// Stand-in for the HtmlTextBuilder library: builds HTML text from nested <b>/<font> parts.
// Parts render when toString() is called, so an element left unclosed still yields valid HTML.
package com.html.builder.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HtmlTextBuilder {
    private final List<Object> parts = new ArrayList<>();
    private final String tag;

    public HtmlTextBuilder() {
        this(null);
    }

    private HtmlTextBuilder(String tag) {
        this.tag = tag;
    }

    /** Appends raw HTML. */
    public HtmlTextBuilder append(String html) {
        parts.add(html);
        return this;
    }

    /** Opens a {@code <b>} element; content added to the returned builder goes inside it. */
    public HtmlTextBuilder bold() {
        HtmlTextBuilder b = new HtmlTextBuilder("b");
        parts.add(b);
        return b;
    }

    /** Opens a {@code <font>} element inside this builder. */
    public Font font() {
        Font f = new Font(this);
        parts.add(f);
        return f;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (tag != null) sb.append('<').append(tag).append('>');
        for (Object part : parts) sb.append(part);
        if (tag != null) sb.append("</").append(tag).append('>');
        return sb.toString();
    }

    public static class Font {
        private final HtmlTextBuilder parent;
        private final StringBuilder text = new StringBuilder();
        private String color;

        Font(HtmlTextBuilder parent) {
            this.parent = parent;
        }

        public Font color(int color) {
            this.color = String.format("#%06x", color & 0xFFFFFF);
            return this;
        }

        /** Adds text, HTML-escaped. */
        public Font text(String s) {
            text.append(TextUtils.htmlEncode(s));
            return this;
        }

        /** Closes the font element and returns the builder it was opened in. */
        public HtmlTextBuilder close() {
            return parent;
        }

        @Override
        public String toString() {
            return (color != null ? "<font color=\"" + color + "\">" : "<font>") + text + "</font>";
        }
    }
}
