package app.core

import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListVo

/** A group's member list, as GroupMemberCenter posts it to the group's listeners. */
class MemberPublishData(val groupId: Long, members: TGroupUserListVo) : ConcurrentPublisher.Message2(members)
