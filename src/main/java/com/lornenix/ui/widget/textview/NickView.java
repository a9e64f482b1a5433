/*
 * Shows a nickname followed by honor icons and optional trailing text, with separate click
 * callbacks for the name and the icons. The text is built as the nickname, then one '#' per honor,
 * then the content. NameSpanFactory then colors the name range or makes it clickable, and lays an
 * HonorSpan over each '#'. After layout, preprocessText cuts the nickname with an ellipsis so that
 * the name and the icons fit the width, and sets the text again. Icon bitmaps come from the image
 * loader, are kept per URL in iconImageSpanMap, and are swapped into their spans when loading
 * completes.
 */
package com.lornenix.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.info.Honor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.richtext.BaseClickableSpan;
import com.lornenix.ui.widget.richtext.RichTextManager;
import com.lornenix.ui.widget.richtext.RichTextSpanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 昵称TextView(昵称可点击及包含勋章显示, 勋章显示在昵称后, 可点击)
 */
public class NickView extends BaseEmojiTextView {
	//CONST
	private static final String mEllipsis = "…";
	/**
	 * Shared by every instance; the first view to initialise builds it once, with memory and disk
	 * caching.
	 */
	private static DisplayImageOptions mDisplayImageOptions;
	/**
	 * Default name color, loaded from resources by the first instance while the field is still
	 * zero; used when no nickColor attribute is given.
	 */
	private static int mNickNameColor;
	//VAR
	private Rect temp;
	/**
	 * Pixel width of the ellipsis at the current text size; it is taken off the available width
	 * whenever the nickname has to be cut.
	 */
	private int mEllipsisWidth;
	private String mContent;
	/**
	 * Side length in pixels of a square honor icon (text size plus 2dp); the truncation math also
	 * uses it as the width of one emoticon.
	 */
	private int mHonorIconWidth;
	private ImageSize mHonorImageSize;
	/**
	 * Always non-null after setText; the truncated form below may end with the ellipsis, and its
	 * length marks where the '#' placeholders start.
	 */
	private String mNickNameOriginal = "";
	private String mNickNameDisplay = "";
	private IOnNickNameClickListener mNickNameClickListener;
	private IOnHonorClickListener mHonorClickListener;
	private NameClickSpan mNameClickSpan;
	private HonerClickSpan mHonerClickSpan;
	/**
	 * Set by each setText and cleared only once preprocessText has run with a positive width.
	 */
	private boolean mNeedProcessText;
	/**
	 * Opaque value handed back unchanged to both click listeners.
	 */
	private int mClickTag;
	private int mNameColor;

	/**
	 * Holds one HonorSpan per icon URL, so a bitmap that has loaded survives later setText calls
	 * with the same URL; each setText drops entries for URLs no longer listed.
	 */
	private HashMap<String, HonorSpan> iconImageSpanMap;
	private ArrayList<String> iconUriList;
	private ArrayList<Honor> iconList;
	private Drawable mDefaultIconDrawable;
	private StringBuffer tempBuffer;
	/**
	 * When true the honors are read from iconList (Honor objects), otherwise from iconUriList;
	 * every count and lookup switches on this.
	 */
	private boolean isObjectList;

	private int mMaxWidth;
	//CONSTRUCT
	public NickView(Context context) {
		super(context);
	}


	public NickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public NickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initBefore(Context context, AttributeSet attrs) {
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		// In the layout editor nothing below runs, so the collections, sizes and colors stay null
		// or zero there.
		if (isInEditMode()) {
			return;
		}
		temp = new Rect();
		tempBuffer = new StringBuffer();
		iconUriList = new ArrayList<String>();
		iconList = new ArrayList<Honor>();
		iconImageSpanMap = new HashMap<String, HonorSpan>();
		if (mDisplayImageOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisc(true);
			mDisplayImageOptions = builder.build();
		}
		if (mNickNameColor == 0) {
			mNickNameColor = context.getResources().getColor(R.color.deepblue);
		}
		// Needs temp to be allocated already, because the ellipsis is measured into it.
		calculateSizes();
		

		if (context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NickView);
			if (a != null) {
				// A nickColor of 0 cannot be told apart from an unset attribute, so it falls back
				// to the shared default below.
				mNameColor = a.getColor(R.styleable.NickView_nickColor, 0);
				a.recycle();
			}
		}
		if (mNameColor == 0) {
			mNameColor = mNickNameColor;
		}
	}
	


	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Icon size and ellipsis width both depend on the text size, so they are recomputed after
		// every size change.
		calculateSizes();
	}


	private void calculateSizes() {
		initHonorSize();
		getPaint().getTextBounds(mEllipsis, 0, mEllipsis.length(), temp);
		mEllipsisWidth = temp.width();
	}

	/**
	 * 设置昵称颜色
	 * @param color
	 */
	public void setNameColor(int color) {
		// NameClickSpan reads this field each time it draws, but a ForegroundColorSpan created
		// while no listener was set keeps the old color until the spans are rebuilt.
		mNameColor = color;
	}

	private void initHonorSize() {
		// Example: 42px text plus 2dp at density 3 gives 48px icons; objects are rebuilt only when
		// this width changes.
		int w = (int) getTextSize();
		w += DipPxConversion.dipToPx(getContext(), 2);
		if (mHonorImageSize == null || w != mHonorImageSize.getWidth()) {
			mHonorIconWidth = w;
			mHonorImageSize = new ImageSize(w, w);
			if (mDefaultIconDrawable == null) {
				mDefaultIconDrawable = getResources().getDrawable(android.R.color.transparent);
			}
			mDefaultIconDrawable.setBounds(0, 0, w, w);
		}
	}

	/**
	 * 设置昵称和勋章
	 * abc #####def##
	 * @param nickname 昵称, 为null时不显示, 显示为""
	 * @param uriList  勋章图标列表
	 * @param OnNickNameClickListener 点击昵称回调
	 * @param OnHonorClickListener    点击勋章回调
	 * @param content                 显示勋章后显示的文字
	 */
	public void setText(String nickname, List<String> uriList, IOnNickNameClickListener OnNickNameClickListener,
			IOnHonorClickListener OnHonorClickListener, String content) {
		isObjectList = false;
		mNickNameOriginal = nickname == null ? "" : nickname;
		mNickNameClickListener = OnNickNameClickListener;
		mHonorClickListener = OnHonorClickListener;
		mNickNameDisplay = mNickNameOriginal;
		iconUriList.clear();
		if (uriList != null) {
			iconUriList.addAll(uriList);
		}
		// Keeps only the spans whose URL is still listed, so icons that have already loaded are
		// reused instead of fetched again.
		HashMap<String, HonorSpan> olds = new HashMap<String, HonorSpan>();
		HonorSpan honorSpan;
		for (String url : iconUriList) {
			honorSpan = iconImageSpanMap.get(url);
			if (honorSpan != null) {
				olds.put(url, honorSpan);
			}
		}
		iconImageSpanMap.clear();
		iconImageSpanMap.putAll(olds);
		mContent = content == null ? "" : content;
		mNeedProcessText = true;
		// The uncut text goes in first; truncation waits for the next layout, when the measured
		// width is known.
		super.setText(getOriginalText());
	}

	private String getHonorPlaceholder() {
		// One '#' per honor; each becomes the anchor character of an HonorSpan, so this count must
		// match the list the span factory walks.
		int count = isObjectList ? iconList.size() : iconUriList.size();
		String result = "";
		for (int i = 0; i < count; i++) {
			result += "#";
		}
		return result;
	}


	private String getOriginalText() {
		if (mNickNameOriginal == null) {
			mNickNameOriginal = "";
		}

		String honor = getHonorPlaceholder();
		if (honor == null) {
			honor = "";
		}

		if (mContent == null) {
			mContent = "";
		}
		return mNickNameOriginal + honor + mContent;
	}

	/**
	 * 设置昵称和勋章
	 * abc #####def##
	 * @param nickname
	 * @param uriList
	 */
	public void setText(String nickname, List<String> uriList) {
		setText(nickname, uriList, null, null, null);
	}

	public void setText(List<? extends Honor> HonorList, String nickname,
                        IOnNickNameClickListener OnNickNameClickListener, IOnHonorClickListener OnHonorClickListener, String content) {
		isObjectList = true;
		mNickNameOriginal = nickname == null ? "" : nickname;
		mNickNameDisplay = mNickNameOriginal;
		mNickNameClickListener = OnNickNameClickListener;
		mHonorClickListener = OnHonorClickListener;
		iconList.clear();
		if (HonorList != null) {
			iconList.addAll(HonorList);
		}
		HashMap<String, HonorSpan> oldMap = new HashMap<String, HonorSpan>();
		HonorSpan honorSpan;
		for (Honor h : iconList) {
			// Spans are keyed by getIcon(), so two honors with the same icon share one span.
			honorSpan = iconImageSpanMap.get(h.getIcon());
			if (honorSpan != null) {
				oldMap.put(h.getIcon(), honorSpan);
			}
		}
		iconImageSpanMap.clear();
		iconImageSpanMap.putAll(oldMap);
		mContent = content == null ? "" : content;
		mNeedProcessText = true;
		super.setText(getOriginalText());
	}

	public void setText(List<? extends Honor> HonorList, String nickname) {
		setText(HonorList, nickname, null, null, null);
	}

	public void setClickTag(int tag) {
		mClickTag = tag;
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// The measured width is reliable only after super.layout, which is why truncation runs
		// here rather than in setText.
		super.layout(l, t, r, b);
		// The flag is cleared only when truncation actually runs, so with no width it is retried on
		// every layout.
		if (mNeedProcessText) {
			preprocessText();
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Returns the index of the last element whose running sum stays within maxWith, or 0 when the
	 * array is empty or the first element alone exceeds it. Example: widths 10,10,10 with a limit
	 * of 25 give sums 10 and 20, then 30 breaks, so 1 is returned.
	 */
	private int breakByWidths(float[] widths, int maxWith) {
		float w = 0;
		int index = 0;
		for (int i = 0; i < widths.length; i++) {
			w += widths[i];
			if (w > maxWith) {
				break;
			}
			index = i;
		}
		return index;
	}

	/**
	 * 截断文字以保证在指定宽度内
	 */
	private void preprocessText() {
		// Width inside the padding; it is zero before the first measure, and then nothing changes.
		mMaxWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		if (mMaxWidth > 0) {
			int maxWidth = mMaxWidth
					- mHonorIconWidth * (isObjectList ? iconList.size() : iconUriList.size());
			float[] widths = new float[mNickNameOriginal.length()];
			getPaint().getTextWidths(mNickNameOriginal, 0, mNickNameOriginal.length(), widths);
			RichTextManager.Spans spans = RichTextManager.getInstance()
					.matchEmoticonSpans(mNickNameOriginal);
			if (spans.notEmpty()) {
				int start;
				int end;
				int i;
				// Treating getEnd as exclusive, each matched emoticon counts as one icon width
				// placed on its last character, which matches the span size NameSpanFactory
				// forces.
				for (i = 0; i < spans.getStart().size(); i++) {
					start = spans.getStart().get(i);
					end = spans.getEnd().get(i) - 1;
					for (int j = start; j < end; j++) {
						widths[j] = 0;
					}
					widths[end] = mHonorIconWidth;
				}
			}

			boolean haveEllipsis = false;
			int index = breakByWidths(widths, maxWidth);
			// 如果返回的index 小于length - 1 说明还有字符没显示出来
			if (index < mNickNameOriginal.length() - 1) {
				haveEllipsis = true;
				maxWidth -= mEllipsisWidth;
				// Trace: 5 characters of 10px each, maxWidth 30, ellipsis 8. The first pass
				// returns 2, which is below 4, so the second pass runs with 22 and returns 1, and
				// substring keeps one character before the ellipsis.
				index = breakByWidths(widths, maxWidth);
				if (spans.notEmpty()) {
					int start;
					int end;
					int i;
					for (i = 0; i < spans.getStart().size(); i++) {
						start = spans.getStart().get(i);
						end = spans.getEnd().get(i) - 1;
						// A cut that lands inside an emoticon moves back to its start, so no
						// emoticon is split; the scan stops at the first emoticon at or after the
						// cut.
						if (index <= start) {
							break;
						} else if (index > start && index <= end) {
							index = start;
							break;
						}
					}
				}
				mNickNameDisplay = mNickNameOriginal.substring(0, 
						index > mNickNameOriginal.length() ? mNickNameOriginal.length() : index);
			} else {
				// Reached when everything fits, including an empty nickname: breakByWidths then
				// returns 0, which is not below length - 1 = -1.
				mNickNameDisplay = mNickNameOriginal;
			}

	        if (haveEllipsis) {
	        	mNickNameDisplay += mEllipsis;
	        }
	        int iconCount = isObjectList ? iconList.size() : iconUriList.size();
	        tempBuffer.setLength(0);
	        // Same layout as getOriginalText but with the display name, so the factory's offsets
	        // (display length + i) land on the placeholders.
	        tempBuffer.append(mNickNameDisplay);
	        for (int i = 0; i < iconCount; i++) {
	        	tempBuffer.append('#');
	        }
	        
	        tempBuffer.append(mContent);
			super.setText(tempBuffer.toString());
	        // Set only once a real width was available; see the retry note in layout.
	        mNeedProcessText = false;
		}
	}

	protected void onUpdateHonorIcon(String url, Bitmap loadedImage) {
		// Null bitmaps and URLs without a span are ignored. The span is removed and set again at
		// the same range and flags so the text sizes it again; start >= 0 checks that it is still
		// attached.
		if (loadedImage != null) {
			HonorSpan span = iconImageSpanMap.get(url);
			if (span != null) {
				span.setBitmap(loadedImage);
				CharSequence text = getText();
				if (text instanceof Spannable) {
					Spannable spannable = (Spannable) text;
					int start = spannable.getSpanStart(span);
					int end = spannable.getSpanEnd(span);
					int flags = spannable.getSpanFlags(span);
					if (start >= 0) {
						spannable.removeSpan(span);
						spannable.setSpan(span, start, end, flags);
						invalidate();
					}
				}
			}
		}
	}

	class HonorImageNonViewAware extends NonViewAware {
		int index;

		public HonorImageNonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType, int index) {
			super(imageUri, imageSize, scaleType);
			this.index = index;
		}

		@Override
		public int getId() {
			// Adds the character position shifted left by 16 bits, so each honor slot of this view
			// gives the loader its own id and requests for different slots stay apart.
			return NickView.this.hashCode() + (index << 16);
		}
	}

	private class HonorSpan extends ImageSpan {

		private Drawable bitmap;

		public HonorSpan(Drawable d) {
			super(d, DynamicDrawableSpan.ALIGN_BASELINE);
		}

		public void setBitmap(Bitmap loadedImage) {
			bitmap = new BitmapDrawable(getResources(), loadedImage);
			bitmap.setBounds(0, 0, mHonorIconWidth, mHonorIconWidth);
		}

		@Override
		public Drawable getDrawable() {
			return bitmap != null ? bitmap : super.getDrawable();
		}
		
		public boolean isLoaded() {
			return bitmap != null;
		}

		@Override
		public int getSize(Paint paint, CharSequence text,
				int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = getDrawable();
			Rect rect = d.getBounds();
			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				int top = drHeight / 2 - fontHeight / 2;
				int bottom = drHeight / 2 + fontHeight / 2;

				fm.ascent = -bottom;
				fm.top = -bottom;
				fm.bottom = top;
				fm.descent = top;
			}
			// Advance width equals the icon width, because the bounds start at 0.
			return rect.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text,
				int start, int end, float x,
				int top, int y, int bottom, Paint paint) {
			if (bitmap != null) {
				canvas.save();
				int transY = top;
				// Centres the bitmap in the line: with top 0, bottom 60 and a 48px icon the shift
				// is 6.
				transY += (bottom - top - bitmap.getBounds().bottom) / 2;
				
				canvas.translate(x, transY);
				bitmap.draw(canvas);
				canvas.restore();
			} else {
				super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			}
		}
	}
	class NameClickSpan extends BaseClickableSpan {
		public NameClickSpan() {}

		@Override
		public void onClick(View widget) {
			if (mNickNameClickListener != null) {
				// Clicks do nothing without a listener; setSpanClick is called before the listener
				// runs.
				NickView.this.setSpanClick();
				mNickNameClickListener.onNickNameClickListener(mClickTag);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mNameColor);
			ds.setUnderlineText(false);
		}

	}
	
	class HonerClickSpan extends BaseClickableSpan {
		public HonerClickSpan() {}

		@Override
		public void onClick(View widget) {
			if (mHonorClickListener != null) {
				NickView.this.setSpanClick();
				mHonorClickListener.onHonorClickListener(mClickTag);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The honor range keeps the paint color and loses only the underline.
			ds.setUnderlineText(false);
		}
	}
	public interface IOnNickNameClickListener {
		public void onNickNameClickListener(int tag);
	}
	public interface IOnHonorClickListener {
		public void onHonorClickListener(int tag);
	}

	private class NameSpanFactory extends RichTextSpanFactory {
		@Override
		public void setSpanSize(int mSpanSize) {
			// Ignores the passed size, so emoticons are drawn at the honor icon width, the same
			// width preprocessText assumes.
			super.setSpanSize(mHonorIconWidth);
		}
		@Override
		public Spannable newSpannable(CharSequence source) {
			Spannable result = super.newSpannable(source);
			// Offsets below rely on the text starting with mNickNameDisplay, which holds for both
			// getOriginalText and preprocessText.
			if (mNickNameDisplay != null) {
				if (mNickNameDisplay.length() > 0) {
					CharacterStyle style;
					// With a listener a single shared NameClickSpan is reused; without one, a
					// plain color span is used.
					if (mNickNameClickListener != null) {
						if (mNameClickSpan == null) {
							mNameClickSpan = new NameClickSpan();
						}
						style = mNameClickSpan;
					} else {
						style = new ForegroundColorSpan(mNameColor);
					}
					result.setSpan(style, 0,
							mNickNameDisplay.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				
				int size = isObjectList ? iconList.size() : iconUriList.size();
				String uri;
				HonorSpan span;
				for (int i = 0; i < size; i++) {
					if (isObjectList) {
						uri = iconList.get(i).getIcon();
					} else {
						uri = iconUriList.get(i);
					}
					// A '#' with an empty URL stays as a placeholder with no image span.
					if (TextUtils.isEmpty(uri)) {
						continue;
					}
					span = iconImageSpanMap.get(uri);
					if (span == null) {
						// The first time a URL is seen its span is only registered; it is attached
						// and its image requested on a later call of this factory, once the map
						// holds it.
						span = new HonorSpan(mDefaultIconDrawable);
						iconImageSpanMap.put(uri, span);
					} else {
						int start = mNickNameDisplay.length() + i;
						int end = start + 1;
						result.setSpan(span, start, end,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						if (!span.isLoaded()) {
							HonorImageNonViewAware imageAware = new HonorImageNonViewAware(uri,
									mHonorImageSize, ViewScaleType.CROP, start);
							try {
								ImageLoader.getInstance().displayImage(uri, imageAware,
										mDisplayImageOptions, honorLoadingListener, null);
							} catch (Exception e) {
								// Loader exceptions are printed, and the icon stays transparent.
								e.printStackTrace();
							}
						}
					}
				}
				// One click span covers all placeholders, so tapping any icon fires the same
				// callback.
				if (size > 0 && mHonorClickListener != null) {
					if (mHonerClickSpan == null) {
						mHonerClickSpan = new HonerClickSpan();
					}
					result.setSpan(mHonerClickSpan,
							mNickNameDisplay.length(),
							mNickNameDisplay.length() + size,
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				
			}
			return result;
		}
		
	}

	ImageLoadingListener honorLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			onUpdateHonorIcon(imageUri, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};



	@Override
	protected RichTextSpanFactory createSpanFactory() {
		return new NameSpanFactory();
	}
}
