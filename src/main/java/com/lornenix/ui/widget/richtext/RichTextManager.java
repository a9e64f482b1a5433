/*
 * A single shared instance maps emoji text to drawable resources. init fills the table once by
 * reflection, and the replace methods use matchEmoticonSpans to find emoticons and put image spans
 * on them. The first replace also scans for web URLs and marks them according to the flag bits.
 * Until init has run, mContext is null, so no emoticon spans are added.
 */
package com.lornenix.ui.widget.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Patterns;

import com.lornenix.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Turns the emoji characters of a text into image spans of the emoji_xxxx drawables, and its web
 * links into {@link LinkSpan}s. A drawable named emoji_1f1e8_1f1f3 stands for the sequence of
 * those code points; one named after an ASCII character (emoji_0023) is its keycap, the
 * character followed by U+20E3.
 */
public class RichTextManager {
    public static final int DEFAULT_LINK_COLOR = 0xFF4CA3FF;

    private static final RichTextManager _instance = new RichTextManager();

    private Context mContext;
    private IRichTextLinkSpanListener mLinkSpanListener;
    /**
     * The key is the emoji text, including any U+20E3 keycap mark; the value is the drawable
     * resource id.
     */
    private final Map<String, Integer> mEmoticons = new HashMap<String, Integer>();

    public static RichTextManager getInstance() {
        return _instance;
    }

    public void init(Context context, IRichTextLinkSpanListener linkSpanListener) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLinkSpanListener = linkSpanListener;
        // The table is built only on the first call; later calls replace just the context and the
        // listener.
        if (mEmoticons.isEmpty()) {
            for (Field f : R.drawable.class.getFields()) {
                if (!f.getName().startsWith("emoji_")) {
                    continue;
                }
                StringBuilder key = new StringBuilder();
                // The part after the 6-character prefix is split on '_', and each part is read as
                // hex into one code point; a part that is not hex makes parseInt throw out of
                // init.
                for (String hex : f.getName().substring(6).split("_")) {
                    key.appendCodePoint(Integer.parseInt(hex, 16));
                }
                // A lone ASCII character is stored in its keycap form, so a plain '#' in text
                // never matches; a lone character at or above 0x80 stays as it is.
                if (key.length() == 1 && key.charAt(0) < 0x80) {
                    key.append('\u20e3');
                }
                try {
                    // The fields are static, so the instance argument is null.
                    mEmoticons.put(key.toString(), f.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Spans for the text view's factory. Flag bits: 1 links clickable, 2 links underlined, 4 links
     * highlighted in the link color.
     */
    public Spannable replace(CharSequence source, int spanSize, int flag, int linkColor) {
        // A null source gives an empty result with no spans.
        Spannable result = new SpannableString(source == null ? "" : source);
        // Emoticons are spanned before links, on the same text.
        addEmoticonSpans(mContext, result, spanSize);
        Matcher m = Patterns.WEB_URL.matcher(result);
        while (m.find()) {
            Object span = null;
            // Bit 1 takes priority and gives a clickable LinkSpan, underlined when bit 2 is also
            // set. Without bit 1, bit 4 only colors the link and bit 2 alone does nothing; for
            // example, flag 6 gives color only.
            if ((flag & 1) != 0) {
                span = new LinkSpan(m.group(), linkColor, (flag & 2) != 0, mLinkSpanListener);
            } else if ((flag & 4) != 0) {
                span = new ForegroundColorSpan(linkColor);
            }
            if (span != null) {
                result.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Puts the emoticon spans on an editable text in place, replacing the ones it had.
     */
    public void replace(Context context, Spannable editable, String text, int spanSize) {
        // Only EmoticonSpans are removed, so any other spans on the text stay.
        for (EmoticonSpan span : editable.getSpans(0, editable.length(), EmoticonSpan.class)) {
            editable.removeSpan(span);
        }
        // Matching runs on the editable's current content.
        addEmoticonSpans(context, editable, spanSize);
    }

    private void addEmoticonSpans(Context context, Spannable text, int spanSize) {
        // With no context, for example before init on the first replace, no spans are added.
        if (context == null) {
            return;
        }
        Spans spans = matchEmoticonSpans(text.toString());
        for (int i = 0; i < spans.mStart.size(); i++) {
            Drawable d = context.getResources().getDrawable(spans.mResId.get(i));
            // The bounds are square: the given size, or the drawable's intrinsic width for both
            // sides when spanSize is 0 or less.
            int size = spanSize > 0 ? spanSize : d.getIntrinsicWidth();
            d.setBounds(0, 0, size, size);
            text.setSpan(new EmoticonSpan(d), spans.mStart.get(i), spans.mEnd.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Finds the emoticons of a text; each one's end is exclusive.
     */
    public Spans matchEmoticonSpans(String text) {
        Spans spans = new Spans();
        int n = text == null ? 0 : text.length();
        int i = 0;
        while (i < n) {
            int cp = text.codePointAt(i);
            // j is past the first code point and any U+FE0F that follows it.
            int j = skipVariation(text, i + Character.charCount(cp));
            String first = new String(Character.toChars(cp));
            Integer resId = null;
            int end = j;
            // A two-code-point match is tried first, so a longer emoji wins over its first
            // character. For '#', U+FE0F, U+20E3: the first code point is '#', j is 2, the pair
            // '#' plus U+20E3 is found, and the span runs from 0 to 3.
            if (j < n) {
                int cp2 = text.codePointAt(j);
                resId = mEmoticons.get(first + new String(Character.toChars(cp2)));
                // A U+FE0F after the second code point is also inside the span.
                end = skipVariation(text, j + Character.charCount(cp2));
            }
            if (resId == null) {
                resId = mEmoticons.get(first);
                // end is reset because the failed pair lookup had moved it past the second code
                // point.
                end = j;
            }
            if (resId != null) {
                spans.mStart.add(i);
                spans.mEnd.add(end);
                spans.mResId.add(resId);
                // Matched text is skipped whole, so emoticons never overlap.
                i = end;
            } else {
                // Unmatched text is stepped over by whole code points, so surrogate pairs are
                // never split.
                i += Character.charCount(cp);
            }
        }
        return spans;
    }

    private static int skipVariation(String text, int i) {
        // Steps over one U+FE0F variation selector if it comes next; otherwise, or at the end of
        // the text, returns i unchanged.
        return i < text.length() && text.charAt(i) == '\ufe0f' ? i + 1 : i;
    }

    /**
     * Emoticon positions of a text: start, exclusive end and drawable of each.
     */
    public static class Spans {
        /**
         * Parallel lists: index k of each list describes the same emoticon, in text order.
         */
        private final List<Integer> mStart = new ArrayList<Integer>();
        private final List<Integer> mEnd = new ArrayList<Integer>();
        private final List<Integer> mResId = new ArrayList<Integer>();

        public boolean notEmpty() {
            return !mStart.isEmpty();
        }

        public List<Integer> getStart() {
            return mStart;
        }

        public List<Integer> getEnd() {
            return mEnd;
        }

        public List<Integer> getResId() {
            return mResId;
        }
    }

    private static class EmoticonSpan extends ImageSpan {
        EmoticonSpan(Drawable d) {
            // Aligned to the bottom of the line; this private type is what replace on an editable
            // removes.
            super(d, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }
}
