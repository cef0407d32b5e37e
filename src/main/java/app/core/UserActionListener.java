package app.core;

import kotlin.Metadata;

/**
 * User 动作回调
 */
@Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 1, d1 = {"\u0000\n\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/quavivik/hsrating/legacy/mvp/UserActionListener;", "", "legacylibrary_release"})
public abstract interface UserActionListener {
}
