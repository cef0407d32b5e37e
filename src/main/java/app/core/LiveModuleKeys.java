/*
 * Holds six string constants: three intro keys, two module keys and a message-recall prompt key.
 * It has no state or behaviour.
 */
package app.core;

public class LiveModuleKeys {
    public static final String groupLiveIntroKey="live_group_live_intro";
    public static final String groupSpaceIntroKey="live_group_space_intro";
    public static final String liveModuleKey="module_live";
    public static final String groupSpaceModuleKey="module_group_space";
    public static final String messageRecallPromptKey="message_recall_prompt";
    public static final String liveFlowIntroKey="live_flow_intro";

    public LiveModuleKeys() {
    }
}
