/*
 * Draws one vote result row straight onto the canvas: a target icon at the left, then the seat
 * icons of the voters to its right. init stores the target number, where 0 draws the abandon icon,
 * and the list of voter seat numbers. onDraw puts up to seven voters in one vertically centered
 * row and splits more into two top-aligned rows. The height is fixed at 37dp and exposed through
 * getViewHeight.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.games.werewolf.R;
import com.lornenix.ui.tools.others.DipPxConversion;

import java.util.ArrayList;
import java.util.List;

public class GameVoteResultView extends View {

    private Paint mBackgroundPaint;
    /**
     * Field initializers run after the View constructor, so getContext() already returns the
     * context here.
     */
    private final float VIEW_HEIGHT = DipPxConversion.dip2px(getContext(), 37);
    private List<Integer> mVoteList;
    private int mTargetNum = 0;
    private float targetIconWidth, targetIconPadding;
    /**
     * Voter seat icons are 11dp wide and 15dp tall; the same size is used for the seat number
     * drawn inside the target circle.
     */
    private float voterIconWidth, voterIconHeight, voterIconPaddingLeft, voterPaddingTop;

    public GameVoteResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GameVoteResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameVoteResultView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(getResources().getColor(R.color.black_30));
        mVoteList = new ArrayList<Integer>();
        targetIconWidth = getResources().getDimension(R.dimen.img_tiny);
        targetIconPadding = getResources().getDimension(R.dimen.padding_large);
        voterIconWidth = DipPxConversion.dip2px(getContext(), 11);
        voterIconHeight = DipPxConversion.dip2px(getContext(), 15);
        voterIconPaddingLeft = getResources().getDimension(R.dimen.padding_normal);
        voterPaddingTop = getResources().getDimension(R.dimen.padding_small);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height ignores its spec and is always the fixed
        // row height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) VIEW_HEIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable targetDrawable;
        // Target 0 draws the abandon icon as a square of side targetIconWidth, centered vertically
        // at the left edge.
        if (mTargetNum == 0) {
            targetDrawable = getResources().getDrawable(R.mipmap.game_abandon_vote);
            targetDrawable.setBounds(0, (int) ((VIEW_HEIGHT - targetIconWidth) / 2),
                    (int) (targetIconWidth),
                    (int) ((VIEW_HEIGHT - targetIconWidth) / 2 + targetIconWidth));
            targetDrawable.draw(canvas);
        } else {
            // A numbered target gets a circle of diameter targetIconWidth filled with the
            // background paint, with the seat icon centered inside it.
            canvas.drawCircle(targetIconWidth/2, VIEW_HEIGHT/2, targetIconWidth/2, mBackgroundPaint);
            targetDrawable = getTargetDrawable(mTargetNum);
            targetDrawable.setBounds((int) ((targetIconWidth - voterIconWidth) / 2),
                    (int) ((VIEW_HEIGHT - voterIconHeight) / 2),
                    (int) ((targetIconWidth - voterIconWidth) / 2 + voterIconWidth),
                    (int) ((VIEW_HEIGHT - voterIconHeight) / 2 + voterIconHeight));
            targetDrawable.draw(canvas);
        }
        // Voter icon i starts at targetIconWidth + targetIconPadding + i × (voterIconWidth +
        // voterIconPaddingLeft). More than seven voters split into a first row of seven at the top
        // and a second row placed voterPaddingTop below it. For example, nine voters put list
        // indices 7 and 8 at positions 0 and 1 of the second row.
        if (mVoteList.size() > 7) {
            for (int i = 0; i < 7; i++) {
                float leftBegin = targetIconWidth + targetIconPadding;
                int top = 0;
                int right = (int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft + voterIconWidth);
                int bottom = (int) voterIconHeight;
                targetDrawable = getTargetDrawable(mVoteList.get(i));
                targetDrawable.setBounds((int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft), top, right, bottom);
                targetDrawable.draw(canvas);
            }
            for (int i = 0; i < mVoteList.size() - 7; i++) {
                int leftBegin = (int) (targetIconWidth + targetIconPadding);
                int top = (int) (voterIconHeight + voterPaddingTop);
                int right = (int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft + voterIconWidth);
                int bottom = (int) (top + voterIconHeight);
                targetDrawable = getTargetDrawable(mVoteList.get(i + 7));
                targetDrawable.setBounds((int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft), top, right, bottom);
                targetDrawable.draw(canvas);
            }
        } else {
            // Seven or fewer voters share a single row, centered vertically in the view.
            for (int i = 0; i < mVoteList.size(); i++) {
                int leftBegin = (int) (targetIconWidth + targetIconPadding);
                int top = (int) ((VIEW_HEIGHT - voterIconHeight) / 2);
                int bottom = (int) (voterIconHeight + top);
                int right = (int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft + voterIconWidth);
                targetDrawable = getTargetDrawable(mVoteList.get(i));
                targetDrawable.setBounds((int) (i * voterIconWidth + leftBegin + i * voterIconPaddingLeft), top, right, bottom);
                targetDrawable.draw(canvas);
            }
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to it appear on the
     * next draw; this method itself does not request a redraw.
     */
    public void init(int targetNum, List<Integer> voteList) {
        mTargetNum = targetNum;
        mVoteList = voteList;
    }

    public int getViewHeight() {
        return (int) VIEW_HEIGHT;
    }

    /**
     * Seat numbers 1 to 12 map to their icons; any other number falls back to the seat 1 icon.
     */
    private Drawable getTargetDrawable(int number) {
        Drawable drawable;
        switch (number) {
            case 1:
                drawable = getResources().getDrawable(R.mipmap.game_seat1);
                break;
            case 2:
                drawable = getResources().getDrawable(R.mipmap.game_seat2);
                break;
            case 3:
                drawable = getResources().getDrawable(R.mipmap.game_seat3);
                break;
            case 4:
                drawable = getResources().getDrawable(R.mipmap.game_seat4);
                break;
            case 5:
                drawable = getResources().getDrawable(R.mipmap.game_seat5);
                break;
            case 6:
                drawable = getResources().getDrawable(R.mipmap.game_seat6);
                break;
            case 7:
                drawable = getResources().getDrawable(R.mipmap.game_seat7);
                break;
            case 8:
                drawable = getResources().getDrawable(R.mipmap.game_seat8);
                break;
            case 9:
                drawable = getResources().getDrawable(R.mipmap.game_seat9);
                break;
            case 10:
                drawable = getResources().getDrawable(R.mipmap.game_seat10);
                break;
            case 11:
                drawable = getResources().getDrawable(R.mipmap.game_seat11);
                break;
            case 12:
                drawable = getResources().getDrawable(R.mipmap.game_seat12);
                break;
            default:
                drawable = getResources().getDrawable(R.mipmap.game_seat1);
                break;
        }
        return drawable;
    }
}
