/*
 * Static helpers that build and immediately show Android UI feedback: a dialog hosting a WebView,
 * a two-button question dialog, a progress dialog, a standard alert, and centred toasts. Each call
 * works on its own with no shared state. The question and progress helpers return the dialog they
 * showed, so the caller can dismiss it later.
 */
package app.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;

public final class DialogUtils {

	public static void showWebDialog(Context context, String uri) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View webDialog = inflater.inflate(R.layout.ocs_alert_webview, null);
		dialogBuilder.setView(webDialog);

		ImageButton ibClose = (ImageButton) webDialog.findViewById(R.id.ib_close);
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		WebView wvWebview = (WebView) webDialog.findViewById(R.id.wv_webview);
		WebSettings settings = wvWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);

		wvWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wvWebview.requestFocus();
		wvWebview.loadUrl(uri);
		// Attaching this client keeps later link navigations inside the dialog's WebView rather
		// than handing them to another app.
		wvWebview.setWebViewClient(new UrlLoadingClient());

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	static class UrlLoadingClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Shows a question dialog whose left button is labelled 取消 (cancel) and whose right button is
	 * labelled 确定 (confirm). The varargs must hold at least two listeners, index 0 for the left
	 * button and 1 for the right, or an ArrayIndexOutOfBoundsException is thrown before the dialog
	 * is shown. isOnlyNo is passed straight to the dialog's setCancelable.
	 */
	public static QuestionAlertDialog showQuestionDialog(Context context, String msg, boolean isOnlyNo,
			View.OnClickListener... onClickListener) {
		QuestionAlertDialog dialog = new QuestionAlertDialog(context);
		dialog.setFirstDescription(msg);

		dialog.setFirstDescriptionSize(15);
		dialog.setCancelable(isOnlyNo);

		dialog.setLeftButton("取消", onClickListener[0]);
		dialog.setRightButton("确定", onClickListener[1]);

		dialog.show();
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// Touching outside the dialog does not dismiss it, while setCancelable is left at its
		// default.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(msg);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Builds a non-cancelable alert with a positive button taken from listener 0 and, when
	 * hasNegative is true, a negative button taken from listener 1. isOnlyNo can only switch
	 * cancelability to true. Any exception while building or showing, including too few listeners,
	 * is caught and logged instead of propagating.
	 */
	public static void showAlertDialog(Context context, boolean hasNegative, String msg, String title, String positiveText,
			String negativeText, boolean isOnlyNo, DialogInterface.OnClickListener... onClickListener) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage(msg);
			builder.setTitle(title);
			builder.setPositiveButton(positiveText, onClickListener[0]);
			if (hasNegative) {
				builder.setNegativeButton(negativeText, onClickListener[1]);
			}
			if (isOnlyNo) {
				builder.setCancelable(isOnlyNo);
			}
			builder.show();
		} catch (Exception e) {
			Log.e("ocsplayer", "show Alert error", e);
		}
	}

	/**
	 * The String and int overloads differ only in where the message comes from, the int being a
	 * string resource id. All four centre the toast on screen with no offset.
	 */
	public static void showLongToast(Context context, String msg) {
		Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public static void showLongToast(Context context, int msg) {
		Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public static void showShortToast(Context context, String msg) {
		Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public static void showShortToast(Context context, int msg) {
		Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
