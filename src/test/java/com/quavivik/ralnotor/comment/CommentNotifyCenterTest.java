package com.quavivik.ralnotor.comment;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ralnotor.comment.model.CommentNotifyVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.CommentNotifyCenter;
import app.core.ConcurrentPublisher;

/** A change posted by one comment screen reaches only the listeners of its type on the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentNotifyCenterTest {

    @Test
    public void deliversEachChangeToTheListenersOfItsType() throws Exception {
        final List<Long> deleted = new ArrayList<>();
        ConcurrentPublisher.ValueListener<CommentNotifyVO> deleteListener = new ConcurrentPublisher.ValueListener<CommentNotifyVO>() {
            @Override
            public void onValue(CommentNotifyVO vo) {
                deleted.add(vo.getCommentId());
            }
        };
        CommentNotifyCenter center = CommentNotifyCenter.getInstance();
        center.registerTypeTwoListener(deleteListener);
        try {
            // the listener is subscribed on a pool thread, and what is posted before that is lost: a first removal is
            // posted until the listener hears it
            CommentNotifyVO heard = new CommentNotifyVO();
            heard.setType(2);
            until(() -> {
                center.postSecondNotify(heard);
                return !deleted.isEmpty();
            });
            ShadowLooper.idleMainLooper();
            deleted.clear();
            CommentNotifyVO edited = new CommentNotifyVO();
            edited.setType(1);
            edited.setCommentId(7);
            center.postFirstNotify(edited);
            CommentNotifyVO removed = new CommentNotifyVO();
            removed.setType(2);
            removed.setCommentId(8);
            center.postSecondNotify(removed);
            for (int i = 0; i < 50 && deleted.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            assertEquals(1, deleted.size());
            assertEquals(8L, (long) deleted.get(0));
        } finally {
            center.unregisterTypeTwoListener(deleteListener);
        }
    }
}
