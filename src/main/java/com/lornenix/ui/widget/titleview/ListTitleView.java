/*
 * Compound list header row that inflates its own layout, exposes setters for the title, right
 * text, right icon and divider lines, and reports clicks through a listener. XML attributes are
 * read once during construction and applied through the same public setters, so later setter calls
 * simply override them. The right-hand container is shown whenever right-side content is set, and
 * clicks on it are told apart from clicks on the row or the title.
 */
package com.lornenix.ui.widget.titleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenix.R;

public class ListTitleView extends RelativeLayout implements View.OnClickListener{
    private TextView titleView;
    private TextView rightTV;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private View rightRel;
    private IOnListTitleClickListener listener;

    private View mTopDivider;

    private View mBottomDivider;

    public ListTitleView(Context context) {
        this(context, null);
    }


    public ListTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this view and
     * findViewById on this works right after. All three click targets share onClick, which tells
     * them apart by view id.
     */
    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.list_title_layout, this, true);
        titleView = (TextView) findViewById(R.id.btv_list_title);
        rightTV = (TextView) findViewById(R.id.btv_list_right);
        rightRel = findViewById(R.id.rel_list_right);
        leftIconView = (ImageView) findViewById(R.id.iv_list_icon);
        rightIconView = (ImageView) findViewById(R.id.iv_list_right);
        mTopDivider = findViewById(R.id.v_list_title_top_divider);
        mBottomDivider = findViewById(R.id.v_list_title_bottom_divider);
        this.setOnClickListener(this);
        rightRel.setOnClickListener(this);
        this.titleView.setOnClickListener(this);


        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListTitleView);
            String title = typedArray.getString(R.styleable.ListTitleView_ListTitleText);
            String rightTitle = typedArray.getString(R.styleable.ListTitleView_ListRightText);
            Drawable rightIcon = typedArray.getDrawable(R.styleable.ListTitleView_ListRightDrawable);
            // The default of 4 maps to none, so when the attribute is missing both dividers are
            // hidden; a value of 3, for example, shows both.
            int dividerType = typedArray.getInt(R.styleable.ListTitleView_DividerType, 4);
            DividerType type = DividerType.getType(dividerType);
            // Recycling before the setters run is fine because every needed value has already been
            // copied into locals.
            typedArray.recycle();
            // This runs even when the title attribute is absent, so the title view is made visible
            // with null text.
            setTitleText(title);
            if (rightTitle != null) {
                setRightText(rightTitle);
            }
            if (rightIcon != null) {
                setRightDrawable(rightIcon);
            }
            setDividerType(type);

        }
    }


    public void setLeftIconView(int id){
        leftIconView.setImageResource(id);
    }

    public void setTitleText(int resId){
        titleView.setVisibility(VISIBLE);
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence title){
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setRightText(CharSequence rightText){
        rightRel.setVisibility(VISIBLE);
        rightTV.setText(rightText);
    }

    /**
     * Resource ids of zero or below are ignored, so passing 0 leaves the right side unchanged.
     */
    public void setRightText(int rightTextResId){
        if (rightTextResId > 0) {
            rightRel.setVisibility(VISIBLE);
            rightTV.setText(rightTextResId);
        }
    }

    public void setRightDrawable(Drawable rightDrawable){
        rightRel.setVisibility(VISIBLE);
        rightIconView.setImageDrawable(rightDrawable);
    }

    public void setRightDrawable(int rightId) {
        rightRel.setVisibility(VISIBLE);
        rightIconView.setImageResource(rightId);
    }

    public void setOnListTitleClickListener(IOnListTitleClickListener listener){
        this.listener = listener;
    }

    /**
     * Showing the icon also reveals its container, but hiding it leaves the container as it is, so
     * right text set earlier stays visible.
     */
    public void setRightDrawableVisibility(int visibility   ) {
        if (visibility == View.VISIBLE) {
            rightRel.setVisibility(visibility);
        }
        rightIconView.setVisibility(visibility);
    }


    /**
     * The call is skipped when the container already has the requested visibility.
     */
    public void setRightVisibility(int visibility) {
        if (visibility != rightRel.getVisibility()) {
            rightRel.setVisibility(visibility);
        }
    }

    /**
     * Any type other than top, bottom or both, including null, hides both dividers; hidden
     * dividers use INVISIBLE, so they still keep their space in the layout.
     */
    public void setDividerType(DividerType type) {
        if (DividerType.top == type) {
            mTopDivider.setVisibility(VISIBLE);
            mBottomDivider.setVisibility(INVISIBLE);
        } else if (DividerType.bottom == type) {
            mTopDivider.setVisibility(INVISIBLE);
            mBottomDivider.setVisibility(VISIBLE);
        } else if (DividerType.both == type) {
            mTopDivider.setVisibility(VISIBLE);
            mBottomDivider.setVisibility(VISIBLE);
        } else {
            mTopDivider.setVisibility(INVISIBLE);
            mBottomDivider.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a listener is set. Only the right container's id routes to
        // onRightClick; clicks on the row itself or on the title view go to onItemClick.
        if(listener != null){
            int id = v.getId();
            if(id == rightRel.getId()){
                listener.onRightClick(this);
            }else{
                listener.onItemClick(this);
            }

        }
    }

    public interface IOnListTitleClickListener{
        void onItemClick(ListTitleView view);
        void onRightClick(ListTitleView view);
    }

    public static enum DividerType {
        top,
        bottom,
        both,
        none;

        /**
         * Attribute values 1 to 3 map onto top, bottom and both; 4 and every other value, such as
         * 0, yield none.
         */
        public static DividerType getType(int i) {
            DividerType type;
            switch (i) {
                case 1:
                    type = top;
                    break;
                case 2:
                    type = bottom;
                    break;
                case 3:
                    type = both;
                    break;
                case 4:
                    type = none;
                    break;
                default:
                    type = none;
                    break;
            }
            return type;
        }
    }

}
