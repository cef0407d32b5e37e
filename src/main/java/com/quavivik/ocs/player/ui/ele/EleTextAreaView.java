/*
 * Shows a timed text element as a scrollable, selectable text block placed on a page. The
 * constructor reads the element's position and size, builds a ScrollView that holds a LinearLayout
 * that holds an OCSSelectableTextView, and then renderContent rewrites the element's markup, picks
 * line spacing and alignment, and sets scaled layout params. The HTML is parsed on a worker
 * thread. The result comes back through the Handler to handleMessage on the constructing thread,
 * which sets the text and lets applyLinks swap each URLSpan for an HJURLSpan. Playback time and
 * stop calls go to a VideoEffectAnimator when the element has effects.
 */
package com.quavivik.ocs.player.ui.ele;

import app.core.DisplayScaler;

import android.app.AlertDialog;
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
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class EleTextAreaView extends ScrollView implements VideoPlaybackEvents.PlaybackListener, Handler.Callback {

	/**
	 * Design-space bounds read from layoutAttributes; renderContent may widen width before
	 * applyLayout scales them.
	 */
	private int top, left, width, height;
	private LayoutAttributes layoutAttributes;
	private List<EffectInfo> effects;
	private TxtElementInfo elementInfo;
	private VideoEffectAnimator effectController;
	/**
	 * Static, so every instance shares it and each construction overwrites it.
	 */
	private static Context appContext;
	/**
	 * Inner view that shows the parsed text; applyLinks sets its word-selection flag whichever
	 * TextView it is given.
	 */
	private OCSSelectableTextView textView = null;
	private Handler handler;

	public EleTextAreaView(Context context, TxtElementInfo elementInfo,
			LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
		super(context);

		// load data
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		// Created before renderContent starts the parsing thread, so the result has a handler to
		// go to; it binds to the looper of the constructing thread.
		handler = new Handler(this);
		// Must run before renderContent, which reads left, top, width and height and may add to
		// width.
		readLayoutAttributes();

        setBackgroundColor(0xffeeeeee);
		setOverScrollMode(OVER_SCROLL_NEVER);
		
		appContext = context.getApplicationContext();
		textView = new OCSSelectableTextView(context);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		layout.addView(textView);
		layout.setLayoutParams(params);
		addView(layout);
		// Runs last, once textView is in the hierarchy, because it configures textView and sets
		// this view's layout params.
		renderContent();
	}

	/**
	 * Copies the text into a SpannableStringBuilder and replaces each URLSpan with an HJURLSpan
	 * over the same range, so clicks reach the custom handler. Ranges are read from the unedited
	 * sp while style is changed. Text that is not Spannable leaves tv untouched, and with no links
	 * no movement method is installed.
	 */
	public void applyLinks(TextView tv, CharSequence text,
			TextView.BufferType bufferType) {
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if (urls.length > 0) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				for (URLSpan urlSpan : urls) {
					HJURLSpan span = new HJURLSpan(tv, urlSpan.getURL());
					style.removeSpan(urlSpan);
					style.setSpan(span, sp.getSpanStart(urlSpan),
							sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			// One or more links turn word selection off; text without links keeps it on.
			textView.setWordEnable(urls.length == 0);

			tv.setText(style, bufferType);
		}
	}

	/**
	 * Link span whose URL is an event string made of parts joined by "||".
	 */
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
			Context appContext = view.getContext();

			// The link URL is split on "||" and part 0 is the event type. A note with fewer than
			// three parts is ignored; an image link needs at least two, fewer makes the index
			// access throw.
			String[] str = url.split("\\|\\|");

			if (str[0].equals("event:note") && str.length > 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setMessage(Html.fromHtml(str[2]));
				builder.create().show();
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				// Non-web links act only on "event:show", which loads part 1 as a file under the
				// current item's media path.
				if (str[0].equals("event:show")) {
					
					// SHOW IMAGE
					String mediaPath = "";
					OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
					if (item != null) {
						mediaPath = item.mMediaPath;
					}
					
					// An empty path, or no current item, shows nothing. For example, path "/m" and
					// link "event:show||a.png" decode "/m/a.png".
					if (!mediaPath.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						ImageView img = new ImageView(appContext);
						img.setImageBitmap(BitmapFactory.decodeFile(mediaPath
								+ "/" + str[1]));
						builder.setView(img);
						builder.create().show();
					}
				}
			} else {
				// Web links launch a VIEW intent; any exception from building or starting it is
				// printed and swallowed.
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(str[2]));
					appContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Casts each bound to int and adds 20 design units to height, so 100 becomes 120. An animator
	 * is created only for a non-empty effect list, and it is stopped straight after creation.
	 */
	private void readLayoutAttributes() {
		try {
			left = (int) layoutAttributes.getX();
			top = (int) layoutAttributes.getY();
			width = (int) layoutAttributes.getWidth();
			height = (int) layoutAttributes.getHeight();
			height += 20;
			if (effects != null && effects.size() > 0) {
				effectController = new VideoEffectAnimator(this, effects);
				effectController.stop();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the element's markup into HTML for HtmlParser, then positions the view and starts the
	 * parse.
	 */
	private void renderContent() {
		String content = elementInfo.getContent();

		int gravity = 0;
		// Empty content returns before any layout params, gravity or text are set.
		if (TimeFormatter4.isEmpty(content)) {
			return;
		}
		content = TimeFormatter4.normalize(content);
		// Requires a current item; each "{user}" becomes its mUserName.
		content = content.replace("{user}", PlayerBusiness.getInstance()
				.getCurrentItem().mUserName);				
		// For example, <P ALIGN="LEFT">Hi</P> becomes <d ALIGN="LEFT">Hi</d><br/>, which the
		// alignment pattern below then matches.
		content = content.replace("<P", "<d");
		content = content.replace("</P>", "</d><br/>");
		content = content.replace("SIZE", "font-size");
		
		// The first TEXTFORMAT LEADING value is read before HtmlUtils.clean runs; without one the
		// extra spacing stays 2, and LEADING="6" gives 6.0.
		Pattern lineSpacingPattern = Pattern
				.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
		Matcher ls = lineSpacingPattern.matcher(content);
		float lineSpacing = 2;
		if (ls.find()) {
			lineSpacing = Float.parseFloat(ls.group(1));
		}

		String html = HtmlUtils.clean(content);
		
		// Only the first d tag's ALIGN sets gravity for all of the text; with no match, align
		// stays left.
		Pattern p = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
		Matcher m = p.matcher(html);

		String align = "left";
		if (m.find()) {
			align = m.group(1);
		}

		if (align.equalsIgnoreCase("LEFT")) {
			// Left alignment also adds 20 design units to width, so 300 becomes 320.
			width += 20;
			gravity = Gravity.LEFT;
		} else if (align.equalsIgnoreCase("CENTER")) {
			gravity = Gravity.CENTER;
		} else if (align.equalsIgnoreCase("RIGHT")) {
			gravity = Gravity.RIGHT;
		}

		// A null result from clean still positions the view, but nothing is parsed.
		if (html == null) {
			applyLayout(left, top, width, height);
			return;
		}

		// The extra spacing is the leading value; the multiplier comes from HtmlUtils, based on
		// screen density.
		textView.setLineSpacing(lineSpacing,
				HtmlUtils.lineSpacing(getResources().getDisplayMetrics().density));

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

		// handleMessage runs on this thread's looper only after the current work returns, so
		// gravity and layout are in place before the text arrives.
		textView.setGravity(gravity);
		applyLayout(left, top, width, height);
	}

	/**
	 * Takes design coordinates; DisplayScaler scales each one to the screen.
	 */
	private void applyLayout(int left, int top, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(DisplayScaler.getInstance().scaleX(left), DisplayScaler.getInstance().scaleY(top),
				DisplayScaler.getInstance().scaleLength(width),
				DisplayScaler.getInstance().scaleLength(height)));
	}

	/**
	 * Forwards playback time to the animator; elements without effects ignore it.
	 */
	@Override
	public void onTimeChanged(int milliSeconds) {
		if (effectController != null) {
			effectController.onTimeChanged(milliSeconds);
		}
	}

	/**
	 * Clears any running view animation and then stops the animator; does nothing without effects.
	 */
	@Override
	public void stopEffects() {
		if (effectController != null) {
			this.clearAnimation();
			effectController.stop();
			
		}
	}

	/**
	 * Receives the Spannable posted by the parser thread. The text is set first, then applyLinks
	 * sets it again as a copy whose links are HJURLSpans.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Spanned spanned = (Spanned)msg.obj;
        textView.setText(spanned);
		applyLinks(textView, spanned, TextView.BufferType.SPANNABLE);
		return true;
	}
}
