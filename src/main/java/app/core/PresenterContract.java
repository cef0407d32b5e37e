package app.core;

import kotlin.Metadata;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/module/timetable/contract/BasePresenter;", "", "ccgkkt_qqRelease"}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", k = 1)
public interface PresenterContract
{
}
