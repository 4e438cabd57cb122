/*
 * Converts an HTML string into a Spanned by running it through a SAX XML parser, with
 * HtmlContentHandler receiving the element and text callbacks. An opening tag attaches a
 * zero-length marker object at the current end of the builder, text is then appended after it, and
 * the matching closing tag looks up the last marker of that kind, removes it and sets real Android
 * spans from the marker's offset to the current end. Markers carry the tag's attributes, and any
 * style attribute is handed to SpanStyleApplier. Once parsing ends, paragraph spans are widened to
 * whole lines before the builder is returned.
 */
package com.torverex.label;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser {

    /**
     * Holds the href of an open a tag until it closes; href is null when the attribute is absent,
     * and endLink then adds no link.
     */
    private static class LinkMarker {

        public String href;

        public LinkMarker(String href) {
            this.href = href;
        }

    }

    /**
     * level is the heading digit minus one, 0 for h1 up to 5 for h6, and is used directly as an
     * index into HEADING_SCALES.
     */
    private static class HeadingMarker {

        private int level;

        public HeadingMarker(int level) {
            this.level = level;
        }

    }

    /**
     * This marker and the bold, italic and underline markers below keep only the raw style
     * attribute of their opening tag, which is null when the tag has none.
     */
    private static class BlockMarker {
        String style;

        BlockMarker(String style) {
            this.style = style;
        }
    }

    private static class BoldMarker {
        String style;

        BoldMarker(String style) {
            this.style = style;
        }
    }

    private static class ItalicMarker {
        String style;

        ItalicMarker(String style) {
            this.style = style;
        }
    }

    private static class UnderlineMarker {
        String style;

        UnderlineMarker(String style) {
            this.style = style;
        }
    }

    /**
     * Keeps the color, face and style attributes of a font tag; endFont applies each one
     * separately and skips the ones that are null.
     */
    private static class FontMarker {

        public String color;
        public String face;
        public String style;

        public FontMarker(String color, String face, String style) {
            this.color = color;
            this.face = face;
            this.style = style;
        }

    }

    /**
     * Captures the style and size attributes of a span tag for endSize.
     */
    private static class SizeMarker {

        String style;
        String size;

        public SizeMarker(String style, String size) {
            this.style = style;
            this.size = size;
        }

    }

    /**
     * These empty classes carry no data; they exist only as distinct span types, so findLastSpan
     * can find the open big, small, tt, blockquote, sup or sub tag by class.
     */
    private static class BigMarker {
    }

    private static class SmallMarker {
    }

    private static class MonospaceMarker {
    }

    private static class QuoteMarker {
    }

    private static class SuperscriptMarker {
    }

    private static class SubscriptMarker {
    }

    /**
     * Receives tags that handleStartTag and handleEndTag do not recognise; opening is true for the
     * start tag, and on the closing call attributes is null.
     */
    public interface TagHandler {
        void handleTag(boolean opening, String tag, SpannableStringBuilder output, Attributes attributes);
    }

    /**
     * Parses with no image getter and no tag handler, so unknown tags only contribute their text
     * and every img uses the fallback drawable.
     */
    public static Spanned fromHtml(String html) {
        return new HtmlContentHandler(html).toSpanned();
    }

    /**
     * toSpanned parses into the single builder this instance holds, so a further call appends to
     * what earlier calls produced; use one instance per string.
     */
    static class HtmlContentHandler implements ContentHandler {

        private SpannableStringBuilder spannable;
        private Html.ImageGetter imageGetter;
        private TagHandler tagHandler;
        private String html;

        /**
         * Relative text sizes indexed by heading level: h1 is 1.5 times the surrounding text, each
         * lower level is 0.1 smaller, and h6 is 1.0.
         */
        private static final float[] HEADING_SCALES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};

        public HtmlContentHandler(String html) {
            this(html, null, null);
        }

        public HtmlContentHandler(String html, Html.ImageGetter imageGetter, TagHandler tagHandler) {
            this.html = html;
            this.spannable = new SpannableStringBuilder();
            this.imageGetter = imageGetter;
            this.tagHandler = tagHandler;
        }

        /**
         * Parse errors, including input that is not well-formed XML such as an unclosed br tag,
         * are caught and printed, and the text and spans built so far are returned, along with the
         * markers of tags still open; a null html fails before parsing starts and gives an empty
         * result.
         */
        public Spanned toSpanned() {

            try {

                // The SAX parser knows no HTML entities, so an undefined &nbsp; would stop the
                // parse. It becomes a plain space first.
                html = html.replaceAll("&nbsp;", " ");

                SAXParserFactory factory = SAXParserFactory.newInstance();
                // startElement reads the local name, and attributes are looked up by namespace
                // "" and name: both need namespace processing, without it the names are empty.
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // External general and parameter entities are turned off, so entity references
                // declared in a DOCTYPE do not load outside content.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(this);

                InputSource inputSource = new InputSource(new StringReader(html));
                // parse calls startElement, characters and endElement on this thread, in document
                // order, before it returns.
                xmlReader.parse(inputSource);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only spans implementing ParagraphStyle, here the QuoteSpan from blockquote, are
            // revisited after parsing. Each is set again with the paragraph flag, which Android
            // only accepts at paragraph boundaries, so a quote that shares a line with other text
            // is widened to the whole line.
            Object[] blocks = spannable.getSpans(0, spannable.length(), ParagraphStyle.class);
            for (int i = 0; i < blocks.length; i++) {
                int start = spannable.getSpanStart(blocks[i]);
                int end = spannable.getSpanEnd(blocks[i]);

                // When the span ends in two newlines, the last one is left out; for a quote over
                // "q\n\n" the span then stops after the first newline.
                int last = end - 2;
                if (last >= 0 && spannable.charAt(end - 1) == '\n' && spannable.charAt(last) == '\n') {
                    end--;
                }
                // start moves back to just after the previous newline, or to offset 0.
                while (start > 0 && spannable.charAt(start - 1) != '\n') {
                    start--;
                }
                // end moves forward until the character before it is a newline or the text ends;
                // for text "abcd\n" with a quote on 2..5, start moves back to 0 and end stays 5,
                // giving 0..5.
                while (end > start && end < spannable.length() && spannable.charAt(end - 1) != '\n') {
                    end++;
                }

                // An empty range cannot carry a paragraph span, so the span is removed instead.
                if (end == start) {
                    spannable.removeSpan(blocks[i]);
                } else {
                    spannable.setSpan(blocks[i], start, end, Spannable.SPAN_PARAGRAPH);
                }
            }

            return spannable;
        }

        /**
         * Tag names are compared ignoring case, and p and div, strong and b, and em, cite, dfn and
         * i each share one handler. Opening handlers only record the current offset, plus the
         * attributes they need; img is the only tag that adds content here.
         */
        private void handleStartTag(String tag, Attributes attributes) {
            if (tag.equalsIgnoreCase("br")) {
                // The line break is appended when the tag closes.
            } else if (tag.equalsIgnoreCase("p")) {
                startBlock(spannable, attributes);
            } else if (tag.equalsIgnoreCase("div")) {
                startBlock(spannable, attributes);
            } else if (tag.equalsIgnoreCase("strong")) {
                startBold(spannable, attributes);
            } else if (tag.equalsIgnoreCase("b")) {
                startBold(spannable, attributes);
            } else if (tag.equalsIgnoreCase("em")) {
                startItalic(spannable, attributes);
            } else if (tag.equalsIgnoreCase("cite")) {
                startItalic(spannable, attributes);
            } else if (tag.equalsIgnoreCase("dfn")) {
                startItalic(spannable, attributes);
            } else if (tag.equalsIgnoreCase("i")) {
                startItalic(spannable, attributes);
            } else if (tag.equalsIgnoreCase("big")) {
                attachMark(spannable, new BigMarker());
            } else if (tag.equalsIgnoreCase("small")) {
                attachMark(spannable, new SmallMarker());
            } else if (tag.equalsIgnoreCase("font")) {
                startFont(spannable, attributes);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                attachMark(spannable, new QuoteMarker());
            } else if (tag.equalsIgnoreCase("tt")) {
                attachMark(spannable, new MonospaceMarker());
            } else if (tag.equalsIgnoreCase("a")) {
                startLink(spannable, attributes);
            } else if (tag.equalsIgnoreCase("u")) {
                startUnderline(spannable, attributes);
            } else if (tag.equalsIgnoreCase("sup")) {
                attachMark(spannable, new SuperscriptMarker());
            } else if (tag.equalsIgnoreCase("sub")) {
                attachMark(spannable, new SubscriptMarker());
            } else if (tag.length() == 2 &&
                    Character.toLowerCase(tag.charAt(0)) == 'h' &&
                    tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                attachMark(spannable, new HeadingMarker(tag.charAt(1) - '1'));
            } else if (tag.equalsIgnoreCase("img")) {
                appendImage(spannable, attributes, imageGetter);
            } else if (tag.equalsIgnoreCase("span")) {
                startSize(spannable, attributes);
            } else {
                // Unknown tags are ignored when no handler is set, but characters still appends
                // the text inside them.
                if (tagHandler != null) {
                    tagHandler.handleTag(true, tag, spannable, attributes);
                }
            }
        }

        private void handleEndTag(String tag) {
            // br appends its newline on closing, so both <br/> and <br></br> give exactly one
            // newline.
            if (tag.equalsIgnoreCase("br")) {
                appendNewline(spannable);
            } else if (tag.equalsIgnoreCase("p")) {
                endBlock(spannable);
            } else if (tag.equalsIgnoreCase("div")) {
                endBlock(spannable);
            } else if (tag.equalsIgnoreCase("strong")) {
                endBold(spannable);
            } else if (tag.equalsIgnoreCase("b")) {
                endBold(spannable);
            } else if (tag.equalsIgnoreCase("em")) {
                endItalic(spannable);
            } else if (tag.equalsIgnoreCase("cite")) {
                endItalic(spannable);
            } else if (tag.equalsIgnoreCase("dfn")) {
                endItalic(spannable);
            } else if (tag.equalsIgnoreCase("i")) {
                endItalic(spannable);
            } else if (tag.equalsIgnoreCase("big")) {
                replaceSpan(spannable, BigMarker.class, new RelativeSizeSpan(1.25f));
            } else if (tag.equalsIgnoreCase("small")) {
                replaceSpan(spannable, SmallMarker.class, new RelativeSizeSpan(0.8f));
            } else if (tag.equalsIgnoreCase("font")) {
                endFont(spannable);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                replaceSpan(spannable, QuoteMarker.class, new QuoteSpan());
            } else if (tag.equalsIgnoreCase("tt")) {
                replaceSpan(spannable, MonospaceMarker.class, new TypefaceSpan("monospace"));
            } else if (tag.equalsIgnoreCase("a")) {
                endLink(spannable);
            } else if (tag.equalsIgnoreCase("u")) {
                endUnderline(spannable);
            } else if (tag.equalsIgnoreCase("sup")) {
                replaceSpan(spannable, SuperscriptMarker.class, new SuperscriptSpan());
            } else if (tag.equalsIgnoreCase("sub")) {
                replaceSpan(spannable, SubscriptMarker.class, new SubscriptSpan());
            } else if (tag.length() == 2 &&
                    Character.toLowerCase(tag.charAt(0)) == 'h' &&
                    tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                endHeading(spannable);
            } else if (tag.equalsIgnoreCase("span")) {
                endSize(spannable);
            } else {
                // Closing tags not listed above, img among them, reach the tag handler when one is
                // set.
                if (tagHandler != null) {
                    tagHandler.handleTag(false, tag, spannable, null);
                }
            }
        }

        private static void appendNewline(SpannableStringBuilder text) {
            text.append("\n");
        }

        /**
         * Scans the whole text for spans of the given class and returns the last one getSpans
         * lists, or null when there is none; every end handler uses it to find the marker its
         * closing tag pairs with.
         */
        private static Object findLastSpan(Spanned text, Class kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                return objs[objs.length - 1];
            }
        }

        /**
         * A zero-length SPAN_MARK_MARK span keeps its position when text is appended after it, so
         * the end handler can read the tag's opening offset back with getSpanStart.
         */
        private static void attachMark(SpannableStringBuilder text, Object mark) {
            int len = text.length();
            text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Turns the open marker of class kind into mark, covering the marker's offset up to the
         * current end; when no text was added since the tag opened, the marker is removed and
         * nothing is set.
         */
        private static void replaceSpan(SpannableStringBuilder text, Class kind, Object mark) {
            int len = text.length();
            Object obj = findLastSpan(text, kind);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                text.setSpan(mark, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private static void appendImage(SpannableStringBuilder text, Attributes attributes, Html.ImageGetter imageGetter) {
            // src is null when the attribute is missing; it goes to the getter and is stored on
            // the ImageSpan as its source.
            String src = attributes.getValue("", "src");
            Drawable d = null;

            if (imageGetter != null) {
                d = imageGetter.getDrawable(src);
            }

            // Without a getter, or when the getter returns null, the system delete icon is used,
            // with bounds set to its intrinsic size so it has a box to draw in.
            if (d == null) {
                d = Resources.getSystem().getDrawable(
                        android.R.drawable.ic_delete);

                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }

            int len = text.length();
            // The object replacement character is the single character of text the ImageSpan
            // covers.
            text.append("\uFFFC");

            text.setSpan(new ImageSpan(d, src), len, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private static void startUnderline(SpannableStringBuilder text, Attributes attributes) {
            String style = attributes.getValue("", "style");
            int len = text.length();
            text.setSpan(new UnderlineMarker(style), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Applies the marker's style attribute through SpanStyleApplier and then underlines the
         * same range; the style step is skipped when no text was added since the tag opened.
         */
        private static void endUnderline(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, UnderlineMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                UnderlineMarker underlineMarker = ((UnderlineMarker) obj);
                if (underlineMarker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, underlineMarker.style, where, len);
                }
            }
            text.setSpan(new UnderlineSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private static void startItalic(SpannableStringBuilder text, Attributes attributes) {
            String style = attributes.getValue("", "style");
            int len = text.length();
            text.setSpan(new ItalicMarker(style), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Follows the same steps as endUnderline, with an italic StyleSpan in place of the
         * underline.
         */
        private static void endItalic(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, ItalicMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                ItalicMarker marker = ((ItalicMarker) obj);
                if (marker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, marker.style, where, len);
                }
            }
            text.setSpan(new StyleSpan(Typeface.ITALIC), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private static void startBlock(SpannableStringBuilder text, Attributes attributes) {
            String style = attributes.getValue("", "style");
            int len = text.length();
            text.setSpan(new BlockMarker(style), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * The newline is appended before len is read, so a block's style range includes its
         * closing newline; <p style="..">ab</p> on empty text styles 0..3. Without a style
         * attribute, a block adds only the newline.
         */
        private static void endBlock(SpannableStringBuilder text) {

            text.append("\n");

            int len = text.length();
            Object obj = findLastSpan(text, BlockMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                BlockMarker marker = (BlockMarker) obj;
                if (marker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, marker.style, where, len);
                }
            }

        }

        private static void startBold(SpannableStringBuilder text, Attributes attributes) {
            String style = attributes.getValue("", "style");
            int len = text.length();
            text.setSpan(new BoldMarker(style), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Follows the same steps as endUnderline, with a bold StyleSpan in place of the underline.
         */
        private static void endBold(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, BoldMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                BoldMarker marker = (BoldMarker) obj;
                if (marker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, marker.style, where, len);
                }
            }
            text.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private static void startFont(SpannableStringBuilder text, Attributes attributes) {
            String color = attributes.getValue("", "color");
            String face = attributes.getValue("", "face");
            String style = attributes.getValue("", "style");

            int len = text.length();
            text.setSpan(new FontMarker(color, face, style), len, len, Spannable.SPAN_MARK_MARK);
        }

        private static void endFont(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, FontMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                FontMarker marker = (FontMarker) obj;
                if (!TextUtils.isEmpty(marker.color)) {
                    // An @name value looks up a color called name among the platform's android
                    // resources; an unknown name gives id 0 and no span.
                    if (marker.color.startsWith("@")) {
                        Resources res = Resources.getSystem();
                        String name = marker.color.substring(1);
                        int colorRes = res.getIdentifier(name, "color", "android");
                        if (colorRes != 0) {
                            ColorStateList colors = res.getColorStateList(colorRes);
                            // The resource may define a color per state, so it is applied as the
                            // text color of a TextAppearanceSpan rather than as a single int.
                            text.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Color.parseColor throws on values it does not know, and that ends the
                        // whole parse through the catch in toSpanned. White is -1, a colour too.
                        int c = Color.parseColor(marker.color);
                        // ORing with 0xFF000000 forces full opacity: #80FF0000 parses to
                        // 0x80FF0000 and is set as 0xFFFF0000.
                        text.setSpan(new ForegroundColorSpan(c | 0xFF000000), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (marker.face != null) {
                    text.setSpan(new TypefaceSpan(marker.face), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (marker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, marker.style, where, len);
                }
            }
        }

        private void startSize(SpannableStringBuilder text, Attributes attributes) {
            String style = attributes.getValue("", "style");
            String size = attributes.getValue("", "size");
            int len = text.length();
            text.setSpan(new SizeMarker(style, size), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Closes a span tag; its style attribute goes through SpanStyleApplier over the enclosed
         * text.
         */
        private static void endSize(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, SizeMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                SizeMarker marker = (SizeMarker) obj;
                if (marker.style != null) {
                    SpanStyleApplier.applyInlineStyle(text, marker.style, where, len);
                }
                if (!TextUtils.isEmpty(marker.size)) {
                    text.setSpan(new AbsoluteSizeSpan(16), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        private static void startLink(SpannableStringBuilder text, Attributes attributes) {
            String href = attributes.getValue("", "href");
            int len = text.length();
            text.setSpan(new LinkMarker(href), len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * A link with no href, or with no text since it opened, gets no URLSpan; the marker is
         * removed either way.
         */
        private static void endLink(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, LinkMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            if (where != len) {
                LinkMarker marker = (LinkMarker) obj;
                if (marker.href != null) {
                    text.setSpan(new URLSpan(marker.href), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Heading text gets both a RelativeSizeSpan from HEADING_SCALES and bold; for
         * <h2>Title\n</h2> the level is 1, so 1.4 is set over the five letters only.
         */
        private static void endHeading(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = findLastSpan(text, HeadingMarker.class);
            int where = text.getSpanStart(obj);

            text.removeSpan(obj);

            // Leave trailing newlines out of the heading spans.
            while (len > where && text.charAt(len - 1) == '\n') {
                len--;
            }

            if (where != len) {
                HeadingMarker marker = (HeadingMarker) obj;

                text.setSpan(new RelativeSizeSpan(HEADING_SCALES[marker.level]), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void startElement(String namespace, String localName, String qName, Attributes attributes) throws SAXException {
            // The parser is namespace aware, so elements arrive here under their local name
            // without any prefix.
            handleStartTag(localName, attributes);
        }

        @Override
        public void endElement(String namespace, String localName, String qName) throws SAXException {
            handleEndTag(localName);
        }

        /**
         * Collapses newlines in text content, each becoming at most one space, while every other
         * character, tabs and repeated spaces included, is kept as it is.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < length; i++) {

                char c = ch[i + start];
                // lastChar is reset for each character and only matters when that character is a
                // newline.
                char lastChar = Character.MIN_VALUE;
                if (c == '\n') {
                    if (sb.length() == 0) {
                        // With nothing buffered yet, the previous character is the last one
                        // already in the output, which also covers a text run that SAX splits
                        // across several calls; an empty output counts as a newline, so a leading
                        // newline adds nothing.
                        int outputLength = spannable.length();
                        if (outputLength == 0) {
                            lastChar = '\n';
                        } else {
                            lastChar = spannable.charAt(outputLength - 1);
                        }
                    } else {
                        lastChar = sb.charAt(sb.length() - 1);
                    }

                    // A newline becomes a space unless it follows a space or newline: "a\n\nb"
                    // gives "a b", and "a \nb" also gives "a b".
                    if (lastChar != ' ' && lastChar != '\n')
                        sb.append(' ');

                } else {
                    sb.append(c);
                }
            }

            // Text is appended after every marker at this offset, so it falls inside the ranges of
            // all open tags.
            spannable.append(sb);
        }

        /**
         * The remaining ContentHandler callbacks have nothing to do for this conversion.
         */
        @Override
        public void endDocument() throws SAXException {

        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {

        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {

        }

        @Override
        public void setDocumentLocator(Locator locator) {

        }

        @Override
        public void skippedEntity(String name) throws SAXException {

        }

        @Override
        public void startDocument() throws SAXException {

        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {

        }

    }

}
