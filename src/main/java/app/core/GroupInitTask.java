package app.core;

import android.app.Application;

/**
 * The group module's start: hands the app's photo picker style to the image selector that the
 * group screens open, and registers the group navigator that the other parts open group screens through and the
 * group's announcement that the live room shows (GroupCommentProvider).
 */
public class GroupInitTask extends DefaultModuleBridge {

    private final SelectorStyle selectorStyle;

    public GroupInitTask(SelectorStyle selectorStyle) {
        this.selectorStyle = selectorStyle;
    }

    @Override
    public void install(Application application) {
        super.install(application);
        ImageSelectorHelper.getInstance().setStyle(selectorStyle);
        ServiceRegistry.getInstance().register(DialogNavigator.class, new GroupNavigatorImpl());
        ServiceRegistry.getInstance().register(BoardService.class, new GroupBoardService());
        ServiceRegistry.getInstance().register(FragmentProvider.class, new GroupCommentProvider());
    }
}
