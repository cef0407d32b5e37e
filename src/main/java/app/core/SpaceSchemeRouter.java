/*
 * Registers five URI scheme handlers for the space module, one for each route in SchemeParams.
 * Each handler reads its ids from the URI query and removes every '/' from them. When a required
 * id ends up empty, it shows a short "parameter lost" toast and returns false. Otherwise it looks
 * up ArticleEditRouter in ServiceRegistry to open the matching screen. If no router is registered,
 * nothing opens, yet the handler still returns true. The post-detail and assignment handlers also
 * set a source on the router, chosen from the calling context's class name, before opening.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.group.space.R;

import java.util.Arrays;
import java.util.List;

public class SpaceSchemeRouter extends SchemeModule2 {

    /**
     * Arrays.asList gives a fixed-size list; each entry pairs a route name with its handler, so
     * adding a route means adding an entry here.
     */
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(
                new SchemeHandlerEntry(SchemeParams.POST_DETAIL_ROUTE, new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean forceInterior) {
                        // getQueryParameter yields null when postId is absent; TextUtils.isEmpty
                        // treats null and "" alike, so both lead to the toast below.
                        String postId = uri.getQueryParameter(SchemeParams.POST_ID_PARAM);
                        if (!TextUtils.isEmpty(postId)) {
                            // Slashes are stripped before the emptiness check, so a value of "/"
                            // becomes "" and is rejected, while "12/3" becomes "123" and is
                            // accepted.
                            postId = postId.replace("/", "");
                        }

                        if (TextUtils.isEmpty(postId)) {
                            // The toast is the only feedback the user gets; the handler then
                            // returns false and opens nothing.
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // A null router skips navigation without any message, yet true is still
                        // returned.
                        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        if (articleEditRouter != null) {
                            // Source by the context's simple class name: GroupComponentActivity
                            // gives group_message, StudyActivity gives system_message, and any
                            // other context gives space; it is set before openPostDetail is
                            // called.
                            if ("GroupComponentActivity".equals(context.getClass().getSimpleName())) {
                                articleEditRouter.setSource("group_message");
                            } else if ("StudyActivity".equals(context.getClass().getSimpleName())) {
                                articleEditRouter.setSource("system_message");
                            } else {
                                articleEditRouter.setSource("space");
                            }
                            articleEditRouter.openPostDetail(context, postId, -1);
                        }
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeParams.REPLY_DETAIL_ROUTE, new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean forceInterior) {
                        // Both ids are required; if either is absent, empty or made only of
                        // slashes, the handler shows the toast and returns false.
                        String postId = uri.getQueryParameter(SchemeParams.POST_ID_PARAM);
                        String replyId = uri.getQueryParameter(SchemeParams.REPLY_ID_PARAM);
                        if (!TextUtils.isEmpty(postId)) {
                            postId = postId.replace("/", "");
                        }

                        if (!TextUtils.isEmpty(replyId)) {
                            replyId = replyId.replace("/", "");
                        }

                        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Unlike the post-detail route, no source is set before the reply detail
                        // opens.
                        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        if (articleEditRouter != null) {
                            articleEditRouter.openReplyDetail(context, postId, replyId);
                        }
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeParams.ASSIGNMENT_MANAGE_ROUTE, new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean forceInterior) {
                        // This route reads no query parameters, so it cannot fail: it always
                        // returns true and opens assignment management only when a router is
                        // registered.
                        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        if (articleEditRouter != null) {
                            articleEditRouter.openAssignmentManage(context);
                        }
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeParams.ASSIGNMENT_ROUTE, new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean forceInterior) {
                        // postId is cleaned and checked the same way as on the post-detail route.
                        String postId = uri.getQueryParameter(SchemeParams.POST_ID_PARAM);
                        if (!TextUtils.isEmpty(postId)) {
                            postId = postId.replace("/", "");
                        }

                        if (TextUtils.isEmpty(postId)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // type is optional and defaults to 2. A non-numeric value such as "x"
                        // leaves questionType at 0, so nothing opens.
                        String type = uri.getQueryParameter(SchemeParams.TYPE_PARAM);
                        if (!TextUtils.isEmpty(type)) {
                            type = type.replace("/", "");
                        }
                        // "3/" is stripped to "3" and leads to the evaluation screen. A number
                        // such as "5" parses fine but matches neither branch below.
                        int questionType = 0;
                        if (TextUtils.isEmpty(type)) {
                            questionType = 2;
                        } else {
                            try {
                                // Integer.valueOf accepts a sign, so "-2" parses to -2 and opens
                                // nothing; a value beyond int range throws NumberFormatException
                                // and falls back to 0.
                                questionType = Integer.valueOf(type);
                            } catch (NumberFormatException e) {
                                questionType = 0;
                            }
                        }

                        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        if (articleEditRouter != null) {
                            // Same source rule as the post-detail route; it runs whatever
                            // questionType is, even when nothing opens afterwards.
                            if ("GroupComponentActivity".equals(context.getClass().getSimpleName())) {
                                articleEditRouter.setSource("group_message");
                            }
                            else if ("StudyActivity".equals(context.getClass().getSimpleName())) {
                                articleEditRouter.setSource("system_message");
                            }
                            else {
                                articleEditRouter.setSource("space");
                            }

                            // Only types 2 and 3 navigate: 2 opens the assignment and 3 its
                            // evaluation. Any other value returns true without opening a screen.
                            if (questionType == 2) {
                                articleEditRouter.openAssignment(context, postId);
                            }
                            else if (questionType == 3) {
                                articleEditRouter.openAssignmentEvaluation(context, postId);
                            }
                        }
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeParams.ASSIGNMENT_REPLY_ROUTE, new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean forceInterior) {
                        // postId and replyId are both required, and both are cleaned the same way
                        // as on the reply-detail route.
                        String postId = uri.getQueryParameter(SchemeParams.POST_ID_PARAM);
                        String replyId = uri.getQueryParameter(SchemeParams.REPLY_ID_PARAM);
                        if (!TextUtils.isEmpty(postId)) {
                            postId = postId.replace("/", "");
                        }

                        if (!TextUtils.isEmpty(replyId)) {
                            replyId = replyId.replace("/", "");
                        }

                        // Either id missing or reduced to "" by slash removal gives the toast and
                        // false, before the type is read.
                        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Same type rule as the assignment route: missing means 2, and non-numeric
                        // text leaves questionType at 0.
                        String type = uri.getQueryParameter(SchemeParams.TYPE_PARAM);
                        if (!TextUtils.isEmpty(type)) {
                            type = type.replace("/", "");
                        }
                        int questionType = 0;
                        if (TextUtils.isEmpty(type)) {
                            questionType = 2;
                        } else {
                            try {
                                questionType = Integer.valueOf(type);
                            } catch (NumberFormatException e) {
                                questionType = 0;
                            }
                        }

                        // No source is set on this route, unlike the assignment route.
                        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                        if (articleEditRouter != null) {
                            // Type 2 opens the assignment reply and type 3 its evaluation, each
                            // passing false as the last argument; other values, including 0 from
                            // unparsable text, open nothing.
                            if (questionType == 2) {
                                articleEditRouter.openAssignmentReply(context, postId, replyId, false);
                            }
                            else if (questionType == 3) {
                                articleEditRouter.openAssignmentReplyEvaluation(context, postId, replyId, false);
                            }
                        }
                        // true is returned even when no router was found or the type matched no
                        // branch.
                        return true;
                    }
                })
        );
    }
}
