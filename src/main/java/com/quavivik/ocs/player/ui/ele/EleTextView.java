/*
 * Displays a timed text element directly as a selectable text view placed at scaled page
 * coordinates. Construction reads position, size and the lesson version and sets up an optional
 * effect animator. renderContent then rewrites the markup, picks line spacing and alignment, and
 * starts a worker thread that parses the HTML. The parsed Spannable returns through the Handler to
 * handleMessage, and applyLinks installs it with HJURLSpan links. When the element names an extend
 * page, a click asks the parent BasePageView to open it.
 */
package com.quavivik.ocs.player.ui.ele;

import app.core.DisplayScaler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.OCSSelectableTextView;
import com.quavivik.ocs.player.ui.page.BasePageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.HtmlParser;
import app.core.HtmlUtils;
import app.core.PlayerBusiness;
import app.core.TimeFormatter4;
import app.core.VideoEffectAnimator;
import app.core.VideoPlaybackEvents;

public class EleTextView extends OCSSelectableTextView implements
		VideoPlaybackEvents.PlaybackListener, Handler.Callback {

	private int top, left, width, height;
	private LayoutAttributes layoutAttributes;
	private List<EffectInfo> effects;
	private TxtElementInfo elementInfo;
	private VideoEffectAnimator effectController;
	private Context appContext;
	private String contentKey;
	private Handler handler;

	public EleTextView(Context context, TxtElementInfo elementInfo,
			LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
		// Both shorter constructors lead to the full one, with a null AttributeSet and defStyle 0.
		this(context, (AttributeSet) null, elementInfo, layoutAttributes,
				effects);
	}

	public EleTextView(Context context, AttributeSet attrs,
			TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects) {
		this(context, attrs, 0, elementInfo, layoutAttributes, effects);
	}

	public EleTextView(Context context, AttributeSet attrs, int defStyle,
			TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
			List<EffectInfo> effects) {
		super(context, attrs, defStyle);

		// load data
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		// Created before readLayoutAttributes, which triggers renderContent and the parsing thread
		// whose result is posted here.
		handler = new Handler(this);

		appContext = context;
		// Does all setup, rendering included, so every field must be assigned before this call.
		readLayoutAttributes();
	}

	/**
	 * Copies the text, and only when it holds links removes every AbsoluteSizeSpan, so the whole
	 * text falls back to the view's own size. Each URLSpan is then replaced by an HJURLSpan over
	 * the same range. Text without links keeps its size spans, and text that is not Spannable
	 * leaves the view untouched.
	 */
	public void applyLinks(TextView tv, CharSequence text,
			BufferType bufferType) {
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if (urls.length > 0) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				AbsoluteSizeSpan[] widths = sp.getSpans(0, end, AbsoluteSizeSpan.class);
				if(widths.length > 0)
				{
					for(AbsoluteSizeSpan span:widths)
					{						
						style.removeSpan(span);
					}
				}
				for (URLSpan urlSpan : urls) {
					HJURLSpan span = new HJURLSpan(tv, urlSpan.getURL());
					// Range is read from the unedited sp before the span is removed from style.
					int start = sp.getSpanStart(urlSpan);
					int stop = sp.getSpanEnd(urlSpan);
					style.removeSpan(urlSpan);
					style.setSpan(span, start, stop,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

			tv.setText(style, bufferType);
			// Applied to this view whatever tv is; one or more links disable word selection.
			setWordEnable(urls.length == 0);
		}
	}

	/**
	 * Link span whose URL is split on "||"; part 0 selects the action.
	 */
	@SuppressLint("ParcelCreator")
	static class HJURLSpan extends URLSpan {

		private String url = null;
		private View view = null;

		public HJURLSpan(View view, String url) {
			super(url);
			this.view = view;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {

			String[] str = url.split("\\|\\|");
			Context ctx = widget.getContext();

			// Notes show part 2 with its HTML markup stripped, in a dialog that closes on an
			// outside touch. For example, "event:note||x||<b>Hi</b>" shows "Hi".
			if (str[0].equals("event:note")) {
				str[2] = Html.fromHtml(str[2]).toString();
				Dialog dialog = new AlertDialog.Builder(ctx)
						.setMessage(str[2]).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				// "event:show" decodes part 1 as a file under the current item's media path; other
				// non-web events do nothing.
				if (str[0].equals("event:show")) {

					// SHOW IMAGE
					String mediaPath = "";
					OCSItemEntity item = PlayerBusiness.getInstance()
							.getCurrentItem();
					if (item != null) {
						mediaPath = item.mMediaPath;
					}

					// Nothing appears when there is no current item or its path is empty.
					if (!mediaPath.equals("")) {

						ImageView img = new ImageView(ctx);
						img.setImageBitmap(BitmapFactory
								.decodeFile(mediaPath + "/" + str[1]));

						Dialog dialog = new AlertDialog.Builder(ctx)
								.setView(img).create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();

					}
				}
			} else {
				// Web links open the whole URL through a VIEW intent; any exception is printed and
				// swallowed.
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reads bounds, adding 20 design units to height (100 becomes 120), and records the lesson
	 * version. An animator is built only for a non-empty effect list and stopped straight away.
	 * Rendering runs last.
	 */
	private void readLayoutAttributes() {
		try {
			left = (int) layoutAttributes.getX();
			top = (int) layoutAttributes.getY();
			width = (int) layoutAttributes.getWidth();
			height = (int) layoutAttributes.getHeight();
			height += 20;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		contentKey = PlayerBusiness.getInstance().getLessonVersion();
		if (effects != null && effects.size() > 0) {
			effectController = new VideoEffectAnimator(this, effects);
			effectController.stop();
		}

		renderContent();
	}

	private void renderContent() {

		String content = elementInfo.getContent();
		int gravity = 0;
		// Empty content returns before layout params, gravity or click handling are set.
		if (TimeFormatter4.isEmpty(content)) {
			return;
		}

		content = TimeFormatter4.normalize(content);
		// Requires a current item; each "{user}" becomes its user name.
		content = content.replace("{user}", PlayerBusiness.getInstance()
				.getCurrentItem().mUserName);
		// For example, <P ALIGN="CENTER">Hi</P> becomes <d ALIGN="CENTER">Hi</d><br/>.
		content = content.replace("<P", "<d").replace("</P>", "</d><br/>");

		// 记录行间距
		Pattern lineSpacingPattern = Pattern
				.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
		// Only the first LEADING value is used; without one the extra spacing stays 2.
		Matcher ls = lineSpacingPattern.matcher(content);
		float lineSpacing = 2;
		if (ls.find()) {
			lineSpacing = Float.parseFloat(ls.group(1));
		}
		content = HtmlUtils.clean(content);
		String html = content;

		// The first d tag's ALIGN sets gravity for all of the text; left alignment adds 20 to
		// width, so 300 becomes 320.
		Pattern p = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
		Matcher m = p.matcher(html);

		String align = "left";

		if (m.find()) {
			align = m.group(1);
		}

		if (align.equalsIgnoreCase("LEFT")) {
			width += 20;
			gravity = Gravity.LEFT;
		} else if (align.equalsIgnoreCase("CENTER")) {

			gravity = Gravity.CENTER;
		} else if (align.equalsIgnoreCase("RIGHT")) {
			gravity = Gravity.RIGHT;

		}

		// A null result from clean still positions the view, but it skips the parse and the
		// extend-page click.
		if (html == null) {
			applyLayout(left, top, width, height);

			return;
		}

		// With the multiplier fixed at 1.0, each line gets the leading value as extra pixels.
		setLineSpacing(lineSpacing, 1.0f);
		final String textContent = html;
		// parse the HTML off the UI thread and hand the result to handleMessage
		new Thread(new Runnable() {

			@Override
			public void run() {
				Spannable sp = new HtmlParser().parse(textContent);
				Message msg = handler.obtainMessage();
				msg.obj = sp;
				handler.sendMessage(msg);
			}
		}).start();

		// The parsed result comes through this thread's looper, so gravity and layout are set
		// before handleMessage runs.
		this.setGravity(gravity);
		applyLayout(left, top, width, height);

		// Only elements with a non-empty extend page id become clickable.
		if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
			this.setClickable(true);
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openExtendPage(elementInfo.getExtendPageId());
				}

			});
		}

	}

	private void applyLayout(int left, int top, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(DisplayScaler.getInstance().scaleX(left), DisplayScaler.getInstance().scaleY(top),
				DisplayScaler.getInstance().scaleLength(width),
				DisplayScaler.getInstance().scaleLength(height)));
	}

	@Override
	public void onTimeChanged(int milliSeconds) {
		if (effectController != null) {
			effectController.onTimeChanged(milliSeconds);	
		}		
	}

	@Override
	public void stopEffects() {
		if (effectController != null) {
			this.clearAnimation();
			effectController.stop();
		}
	}

	/**
	 * Receives the parser thread's Spannable; applyLinks sets it as this view's text.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		applyLinks(this, (Spanned) msg.obj, BufferType.SPANNABLE);
		return true;
	}

	/**
	 * Does nothing unless the direct parent is a BasePageView.
	 */
	private void openExtendPage(String extendId) {
		if (getParent() instanceof BasePageView) {
			((BasePageView) getParent()).openPage(extendId);
		}
	}
}
