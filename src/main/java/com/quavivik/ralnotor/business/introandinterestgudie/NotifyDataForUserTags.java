/*
 * Holds two boolean flags and one UserLikeTagsVo reference, each behind a plain getter and setter
 * with no checks. Until a setter is called, the flags read false and the reference reads null.
 * @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.quavivik.ralnotor.business.introandinterestgudie;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.model.business.UserLikeTagsVo;


@Keep
public class NotifyDataForUserTags
{
    private boolean hasTags;
    private UserLikeTagsVo userLikeTagsVo;
    private boolean hasABTest;
    
    public boolean isHasTags() {
        return this.hasTags;
    }
    
    public void setHasTags(final boolean hasTags) {
        this.hasTags = hasTags;
    }
    
    public UserLikeTagsVo getUserLikeTagsVo() {
        return this.userLikeTagsVo;
    }
    
    public void setUserLikeTagsVo(final UserLikeTagsVo userLikeTagsVo) {
        this.userLikeTagsVo = userLikeTagsVo;
    }
    
    public boolean isHasABTest() {
        return this.hasABTest;
    }
    
    public void setHasABTest(final boolean hasABTest) {
        this.hasABTest = hasABTest;
    }
}
