/*
 * Holds string constants used as preference key names for conversation prompts, group invite flags
 * and the timetable tab choice; nothing here reads or writes them.
 */
package app.core;

public class ConversationPrefKeys {

    /**
     * 第一次使用，是否弹出删除会话功能提醒
     */
    public final static String firstUseDeleteConversation = "is_first_use_delete_conversation";

    public final static String showInviteGroupGuide = "is_show_invite_group_guide";

    /**
     * 第一次进行群邀请迁移
     */
    public final static String firstMigrateInviteGroup = "is_first_migrate_invite_group";

    /**
     * 首页今日课表/全部课表选择标签
     */
    public final static String timetableSelectTabMode = "timetable_select_tab_mode";
}
