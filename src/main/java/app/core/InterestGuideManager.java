/*
 * Lazily created singleton that launches the role-selection screen for the interest guide.
 * startFrom records the source string and the result listener. It then chooses between editing
 * existing tags and starting a fresh selection, copies the tag list, builds the four fixed roles
 * and starts RoleSelectActivity. Other code reads the stored callback and source through the
 * getters. Change listeners live in a list that is guarded by the instance monitor.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.interestgudie.R;
import com.quavivik.ralnotor.interestgudie.RoleSelectActivity;
import com.quavivik.ralnotor.interestgudie.RoleVo;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;

import java.util.ArrayList;
import java.util.List;

public class InterestGuideManager implements ListenerRegistry {

    private String source;

    public String getSource() {
        return source;
    }

    private UserLikeTagsListener callback;
    private List<ChangeListener> listeners = new ArrayList<>();


    /**
     * The zero-length array serves only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];
    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance.
     */
    private static volatile InterestGuideManager instance = null;

    private InterestGuideManager() {

    }

    public static InterestGuideManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InterestGuideManager();
                }
            }
        }
        return instance;
    }

    public UserLikeTagsListener getCallback() {
        return callback;
    }

    /**
     * Package-private, so only code in app.core can replace the listener.
     */
    void setCallback(UserLikeTagsListener callback) {
        this.callback = callback;
    }


    /**
     * Same as startFrom with the source fixed to "start".
     */
    public void start(Context context, List<LikeTagVo> likeTags, UserLikeTagsVo userLikeTagsVo, boolean canFinish, final app.core.UserLikeTagsListener listener) {
        startFrom(context, likeTags, userLikeTagsVo, canFinish, "start", listener);
    }

    /**
     * Each call overwrites the previous source and callback, so only the latest launch's listener
     * is kept. likeTags must not be null, because new ArrayList(likeTags) throws
     * NullPointerException on null.
     */
    public void startFrom(Context context, List<LikeTagVo> likeTags, UserLikeTagsVo userLikeTagsVo, boolean canFinish, String source, final app.core.UserLikeTagsListener listener) {
        this.source = source;
        setCallback(listener);

        // Existing tags mean the user is editing; otherwise start with a fresh selection
        boolean edit = true;
        if (userLikeTagsVo != null && (userLikeTagsVo == null || !CollectionUtils.isEmpty(userLikeTagsVo.getTags()))) {
            edit = true;
        } else {
            // A null argument, or one whose tags CollectionUtils reports as empty, is replaced by
            // a new object with like type 1. The caller's object is then not passed on.
            userLikeTagsVo = new UserLikeTagsVo();
            userLikeTagsVo.setLikeType(1);
            edit = false;
        }

        // The activity receives its own copy, so later changes to the caller's list do not reach
        // the intent.
        List likeTagsCopy = new ArrayList(likeTags);
        Intent intent = RoleSelectActivity.createIntent(context, buildRoles(), canFinish, edit, likeTagsCopy, userLikeTagsVo);
        context.startActivity(intent);
    }


    /**
     * Builds roles with ids 1 to 4 in insertion order. Each role gets nine resource references for
     * its background, image, name, name color, full background, button, description and tag
     * selector.
     */
    private ArrayList<RoleVo> buildRoles() {
        ArrayList<RoleVo> roles = new ArrayList();

        RoleVo role = new RoleVo();
        role.setId(1);
        role.setBgDrawableId(R.drawable.interest_gudie_role_item_student_bg_bg);
        role.setDrawableId(R.drawable.interest_gudie_student_big);
        role.setName(R.string.interest_gudie_role_name_student);
        role.setNameTextColor(R.color.interest_gudie_role_name_student);
        role.setFullBgDrawableId(R.color.interest_gudie_role_full_student);
        role.setButtonBgDrawableId(R.drawable.interest_gudie_role_button_student);
        role.setDesc(R.string.interest_gudie_role_desc_student);
        role.setTagSelectBgShape(R.drawable.interest_guide_tag_student_selector);

        roles.add(role);

        role = new RoleVo();
        role.setId(2);
        role.setBgDrawableId(R.drawable.interest_gudie_role_item_office_bg_bg);
        role.setDrawableId(R.drawable.interest_gudie_office_big);
        role.setName(R.string.interest_gudie_role_name_office);
        role.setNameTextColor(R.color.interest_gudie_role_name_office);
        role.setFullBgDrawableId(R.color.interest_gudie_role_full_office);
        role.setButtonBgDrawableId(R.drawable.interest_gudie_role_button_office);
        role.setDesc(R.string.interest_gudie_role_desc_office);
        role.setTagSelectBgShape(R.drawable.interest_guide_tag_office_selector);

        roles.add(role);

        role = new RoleVo();
        role.setId(3);
        role.setBgDrawableId(R.drawable.interest_gudie_role_item_parents_bg_bg);
        role.setDrawableId(R.drawable.interest_gudie_parents_big);
        role.setName(R.string.interest_gudie_role_name_parents);
        role.setNameTextColor(R.color.interest_gudie_role_name_parents);
        role.setFullBgDrawableId(R.color.interest_gudie_role_full_parents);
        role.setButtonBgDrawableId(R.drawable.interest_gudie_role_button_parents);
        role.setDesc(R.string.interest_gudie_role_desc_parents);
        role.setTagSelectBgShape(R.drawable.interest_guide_tag_parents_selector);

        roles.add(role);

        role = new RoleVo();
        role.setId(4);
        role.setBgDrawableId(R.drawable.interest_gudie_role_item_free_bg_bg);
        role.setDrawableId(R.drawable.interest_gudie_free_big);
        role.setName(R.string.interest_gudie_role_name_free);
        role.setNameTextColor(R.color.interest_gudie_role_name_free);
        role.setFullBgDrawableId(R.color.interest_gudie_role_full_free);
        role.setButtonBgDrawableId(R.drawable.interest_gudie_role_button_free);
        role.setDesc(R.string.interest_gudie_role_desc_free);
        role.setTagSelectBgShape(R.drawable.interest_guide_tag_free_selector);

        roles.add(role);

        return roles;
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    @Override
    public synchronized void addListener(ChangeListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(ChangeListener listener) {
        // List.remove drops only the first matching entry, so one call undoes a single add.
        if ((listeners != null && listeners.contains(listener))) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener that throws has its stack trace printed, and the remaining listeners are still
     * notified. The monitor is held for the whole loop.
     */
    @Override
    public synchronized void notifyListeners() {
        for (ChangeListener listener : listeners) {
            try {
                listener.onChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
