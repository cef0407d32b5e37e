package com.quavivik.ralnotor.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment;
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO;
import com.quavivik.ralnotor.discover.core.trend.fragment.RecommendFragment;
import com.quavivik.ralnotor.widget.NoneStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        mv = {1, 0, 2},
        bv = {1, 1, 7},
        k = 1,
        d1 = {"\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0010\r\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B%\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u000e\b\u0002\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007\u00a2\u0006\u0002\u0010\tJ \u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001cH\u0016J\b\u0010\u001d\u001a\u00020\u001aH\u0016J\u0010\u0010\u001e\u001a\u00020\u00132\u0006\u0010\u0019\u001a\u00020\u001aH\u0016J\u0010\u0010\u001f\u001a\u00020 2\u0006\u0010\u0019\u001a\u00020\u001aH\u0016J\b\u0010!\u001a\u0004\u0018\u00010\"R\u000e\u0010\n\u001a\u00020\u000bX\u0082D\u00a2\u0006\u0002\n\0R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R6\u0010\u0010\u001a*\u0012\u0004\u0012\u00020\u000b\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00130\u00120\u0011j\u0014\u0012\u0004\u0012\u00020\u000b\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00130\u0012`\u0014X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006#"},
        d2 = {"Lcom/quavivik/ralnotor/discover/DiscoverHomePagerAdapter;", "Lcom/quavivik/ralnotor/widget/NoneStatePagerAdapter;", "fm", "Landroid/support/v4/app/FragmentManager;", "bundle", "Landroid/os/Bundle;", "channels", "", "Lcom/quavivik/ralnotor/discover/core/trend/data/apimodel/model/TopNavVO$TopNavItemVO;", "(Landroid/support/v4/app/FragmentManager;Landroid/os/Bundle;Ljava/util/List;)V", "RECOMMEND_CHANNEL_ID", "", "getBundle", "()Landroid/os/Bundle;", "setBundle", "(Landroid/os/Bundle;)V", "fragmentCache", "Ljava/util/HashMap;", "Ljava/lang/ref/WeakReference;", "Landroid/support/v4/app/Fragment;", "Lkotlin/collections/HashMap;", "destroyItem", "", "container", "Landroid/view/ViewGroup;", "position", "", "object", "", "getCount", "getItem", "getPageTitle", "", "getRecommendFragment", "Lcom/quavivik/ralnotor/discover/core/trend/fragment/RecommendFragment;", "library_release"}
)
public final class DiscoverHomePagerAdapter extends NoneStatePagerAdapter {
    private final List<TopNavVO.TopNavItemVO> channels;
    private final HashMap<String, WeakReference<Fragment>> fragmentCache;
    @NotNull
    private Bundle bundle;
    private final String RECOMMEND_CHANNEL_ID;

    @NotNull
    public final Bundle getBundle() {
        return this.bundle;
    }

    public final void setBundle(@NotNull Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "<set-?>");
        this.bundle = bundle;
    }

    @NotNull
    public Fragment getItem(int position) {
        String channelId = String.valueOf(this.channels.get(position).getChannelId());
        Fragment fragment = Intrinsics.areEqual(channelId, this.RECOMMEND_CHANNEL_ID)?(Fragment)RecommendFragment.companion.newInstance(channelId, this.bundle):(Fragment)ChannelContentFragment.Companion.newInstance(String.valueOf(this.channels.get(position).getChannelId()), this.channels.get(position).getChannelName(), false);
        this.fragmentCache.put(channelId, new WeakReference(fragment));
        return fragment;
    }

    public int getCount() {
        return this.channels.size();
    }

    @NotNull
    public CharSequence getPageTitle(int position) {
        return (CharSequence)this.channels.get(position).getChannelName();
    }

    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        super.destroyItem(container, position, object);
        String channelId = String.valueOf(this.channels.get(position).getChannelId());
        this.fragmentCache.remove(channelId);
    }

    @Nullable
    public final RecommendFragment getRecommendFragment() {
        if(this.fragmentCache.containsKey(this.RECOMMEND_CHANNEL_ID)) {
            WeakReference aboutMe = (WeakReference)this.fragmentCache.get(this.RECOMMEND_CHANNEL_ID);
            Object fragment = aboutMe != null?(Fragment)aboutMe.get():null;
            return (RecommendFragment)(fragment instanceof RecommendFragment?fragment:null);
        } else {
            return null;
        }
    }

    public DiscoverHomePagerAdapter(@NotNull FragmentManager fm, @NotNull Bundle bundle, @NotNull List<? extends TopNavVO.TopNavItemVO> channels) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        Intrinsics.checkParameterIsNotNull(channels, "channels");
        this.bundle = bundle;
        this.channels = (List<TopNavVO.TopNavItemVO>) channels;
        this.fragmentCache = new HashMap();
        this.RECOMMEND_CHANNEL_ID = "1";
    }

    // Default-argument constructor: bit 2 of mask means no channel list was given.
    public DiscoverHomePagerAdapter(FragmentManager fm, Bundle bundle, List channels, int mask, DefaultConstructorMarker marker) {
        this(fm, bundle, (mask & 4) != 0 ? (List)(new ArrayList()) : channels);
    }
}
