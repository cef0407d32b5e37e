package app.core

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO
import java.util.concurrent.ConcurrentHashMap

/**
 * The homework written in the editor, kept in memory under its object id until its last step, the setting screen
 * (AssignmentSettingActivity.startForEdit), has published or edited it and drops it.
 */
class ArticleDraftStore {

    /**
     * One homework as the editor hands it on: what it says, how it is answered and seen, its deadline and, once a
     * lesson of the group is picked for it, that lesson (course type 2, its GroupProgramVO as JSON) or the group
     * itself (course type 1). Its score type goes where a post sends its reply status.
     */
    class Draft(var groupId: Long, var title: String?, var content: String?) {
        var topicId: Long = 0
        var topicType: Int = 2
        var plainText: String? = null
        var imageList: List<BriefImageItemVO>? = null
        var scoreType: RichTextEditorArticleReplyStatus = RichTextEditorArticleReplyStatus.PUBLIC
        var visibility: RichTextEditorArticleViewStatus = RichTextEditorArticleViewStatus.PUBLIC
        var deadline: Long = 0
        var replyViewMode: String = "0"
        var publishStatus: Int? = null
        var courseId: Long? = null
        var courseType: Int? = null
        var courseJson: String? = null
    }

    companion object {
        private val drafts = ConcurrentHashMap<String, Draft>()

        fun putDraft(objectId: String, draft: Draft) {
            drafts[objectId] = draft
        }

        fun getDraft(objectId: String?): Draft? = if (objectId == null) null else drafts[objectId]

        fun removeDraft(objectId: String?) {
            if (objectId != null) {
                drafts.remove(objectId)
            }
        }
    }
}
