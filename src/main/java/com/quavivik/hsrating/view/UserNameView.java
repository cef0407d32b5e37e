/*
 * A TextView that shows a user's name and, when tapped, asks RatingDataLoader to show that user's
 * info. setUserInfo stores the name and id and updates the text. The click listener set in the
 * constructor reads those fields at click time, so it always uses the latest values. A lazily
 * created map caches view lookups by id.
 */
package com.quavivik.hsrating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import app.core.RatingDataLoader;

public final class UserNameView extends TextView {
    private String userID;
    private String userName;

    public final void setUserInfo(String userName, String userId) {

        this.userName = userName;
        this.userID = userId;
        this.setText(userName);
    }

    public UserNameView(Context context) {

        this(context, (AttributeSet) null, 0);
    }

    public UserNameView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public UserNameView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // shows the user's info once both name and id are known
        setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Clicks before setUserInfo, or with a null name or id, do nothing.
                if (UserNameView.this.userName != null && UserNameView.this.userID != null) {
                    RatingDataLoader loader = RatingDataLoader.instance;
                    View view = UserNameView.this;
                    String name = UserNameView.this.userName;
                    String id = UserNameView.this.userID;
                    loader.showUserInfo(view, name, id);
                }

            }
        });
    }

    /**
     * Looks an id up once and then serves it from the map; the entry stays until
     * clearFindViewByIdCache is called, even if the view tree changes.
     */
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearFindViewByIdCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }

    }

    private HashMap findViewCache;


}
