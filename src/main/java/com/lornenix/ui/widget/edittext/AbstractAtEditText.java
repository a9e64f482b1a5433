/*
 * Provides an emoji-capable edit-text base that subclasses extend with highlighted mentions. Been
 * records one user or topic mention as a colored span over its name in an Editable. getDraft saves
 * a mention as a JSON object holding the name, the id, the span's start and a type code. The draft
 * constructor reads that object back and reapplies a span at the stored start. The constructors
 * only pass through to BaseEmojiEditText.
 */
package com.lornenix.ui.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class AbstractAtEditText extends BaseEmojiEditText {

    /**
     * Shared by every instance. The draft constructor colors restored spans with whatever value
     * this field holds when it runs.
     */
    protected static int AT_CLOLR;
    public static class Been {
        public int id;
        String name;
        /**
         * Identifies the mention inside the Editable. getDraft and inRange read positions from it,
         * so their results follow later edits, while getStart returns the stored start field.
         */
        protected ForegroundColorSpan span;
        TYPE type;
        int start;

        public Been(String name, int id, int start, int end, ForegroundColorSpan span, TYPE type) {
            this.name = name;
            this.id = id;
            this.span = span;
            this.type = type;
            this.start = start;
        }

        public ForegroundColorSpan getSpan() {
            return span;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getName() {
            return name;
        }

        public TYPE getType() {
            return type;
        }

        /**
         * Restores a mention from a getDraft string. Type code 1 maps to user and 2 maps to topic;
         * any other code leaves type null. A parse failure is printed and leaves the fields not
         * yet assigned at their defaults.
         */
        public Been(String draft, Editable edit) {
            try {
                JSONObject jo = new JSONObject(draft);
                name = jo.optString("name");
                id = jo.optInt("id");

                int st = jo.optInt("st");
                start = st;
                int type_num = jo.optInt("type");
                if (type_num == 1) {
                    type = TYPE.user;
                } else if (type_num == 2) {
                    type = TYPE.topic;
                }
                span = new ForegroundColorSpan(AT_CLOLR);
                // With st 4 and name abc, the span covers 4 to 7. SPAN_INCLUSIVE_EXCLUSIVE makes
                // text typed at 4 join the span, while text typed at 7 does not.
                edit.setSpan(span, st, st + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getDraft(Editable edit) {
            JSONStringer js = new JSONStringer();
            try {
                js.object();
                js.key("name").value(name);
                js.key("id").value(id);
                // Stores the span's current start in the editable, not the start field, so edits
                // before the mention are reflected.
                js.key("st").value(edit.getSpanStart(span));
                js.key("type").value(type.getType());
                js.endObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return js.toString();
        }

        public boolean inRange(int postion, Editable s) {
            // Both bounds are exclusive. For a span from 3 to 8, positions 3 and 8 give false, and
            // positions 4 to 7 give true.
            return postion > s.getSpanStart(span) && postion < s.getSpanEnd(span);
        }

        public enum TYPE {
            user(1), topic(2);
            int type;

            TYPE(int v) {
                type = v;
            }

            public int getType() {
                return this.type;
            }
        }
    }

    public AbstractAtEditText(Context context) {
        super(context);
    }

    public AbstractAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractAtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
