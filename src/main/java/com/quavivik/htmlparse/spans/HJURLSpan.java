/*
 * Handles taps on links in parsed HTML text; each href is split on "||" into an action and its
 * arguments. An event:note link shows its third part as plain text in a dialog. An http or https
 * link opens through an ACTION_VIEW intent. An event:show link shows an image file read from the
 * current player item's media folder.
 */
package com.quavivik.htmlparse.spans;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.PlayerBusiness;

public class HJURLSpan extends URLSpan{

    public HJURLSpan(String src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        String href = getURL();
        Context c = widget.getContext();
        // For example, "event:note||1||<b>Hi</b>" splits into three parts, and the dialog shows
        // "Hi" after Html.fromHtml removes the markup.
        String[] e = href.split("\\|\\|");
        // A note needs at least three parts; a shorter one falls through to the checks below.
        if (e[0].equals("event:note") && e.length > 2) {
            e[2] = Html.fromHtml(e[2]).toString();
            Dialog noteDialog = new AlertDialog.Builder(c).setMessage(e[2]).create();
            noteDialog.setCanceledOnTouchOutside(true);
            noteDialog.show();
        } else if (href.startsWith("http://") || href.startsWith("https://")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(href);
                intent.setData(uri);
                c.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (e[0].equals("event:show")) {
            String currentDirectory = "";
            OCSItemEntity currentItem = PlayerBusiness.getInstance().getCurrentItem();
            if (currentItem != null) {
                currentDirectory = currentItem.mMediaPath;
            }

            // Without a current item, or with an empty media path, nothing is shown.
            if (!currentDirectory.equals("")) {

                ImageView picView = new ImageView(c);
                // e[1] is treated as a file name inside the current item's media folder.
                Bitmap bm = BitmapFactory.decodeFile(currentDirectory + "/" + e[1]);

                picView.setImageBitmap(bm);
                Dialog picDialog = new AlertDialog.Builder(c).setView(picView).create();
                picDialog.setCanceledOnTouchOutside(true);
                picDialog.show();
            }
        }
    }
}
