package com.quavivik.ralnotor.interestgudie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;

import java.util.ArrayList;
import java.util.List;

import app.core.InterestGuideManager;
import app.core.SuccessCallback;
import app.core.InterestSelectCallback;
import app.core.UserLikeTagsListener;

/**
 * Role selection of the interest guide: one row per role that InterestGuideManager builds. The
 * role picked becomes the like type of the user's tags, which go to the manager's listener; the
 * page closes once the listener has taken them.
 */
public class RoleSelectActivity extends Activity {

    private static final String EXTRA_ROLES = "extra_roles";
    private static final String EXTRA_CAN_FINISH = "extra_can_finish";
    private static final String EXTRA_EDIT = "extra_edit";
    private static final String EXTRA_LIKE_TAGS = "extra_like_tags";
    private static final String EXTRA_USER_LIKE_TAGS = "extra_user_like_tags";

    private boolean canFinish;
    private UserLikeTagsVo userLikeTagsVo;
    private ArrayList<LikeTagVo> likeTags;

    public static Intent createIntent(Context context, ArrayList<RoleVo> roles, boolean canFinish, boolean edit,
                                      List<LikeTagVo> likeTags, UserLikeTagsVo userLikeTagsVo) {
        Intent intent = new Intent(context, RoleSelectActivity.class);
        intent.putExtra(EXTRA_ROLES, roles);
        intent.putExtra(EXTRA_CAN_FINISH, canFinish);
        intent.putExtra(EXTRA_EDIT, edit);
        intent.putExtra(EXTRA_LIKE_TAGS, new ArrayList<>(likeTags));
        intent.putExtra(EXTRA_USER_LIKE_TAGS, userLikeTagsVo);
        return intent;
    }

    /** The woven bodies that its closures (RoleSelectInitTask, RoleSelectRestoreTask) call. */
    public static void init(RoleSelectActivity activity, Bundle savedInstanceState, SuccessCallback joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void restore(RoleSelectActivity activity, RoleSelectActivity target, int layoutResID, SuccessCallback joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        canFinish = intent.getBooleanExtra(EXTRA_CAN_FINISH, false);
        userLikeTagsVo = (UserLikeTagsVo) intent.getSerializableExtra(EXTRA_USER_LIKE_TAGS);
        likeTags = (ArrayList<LikeTagVo>) intent.getSerializableExtra(EXTRA_LIKE_TAGS);
        ArrayList<RoleVo> roles = (ArrayList<RoleVo>) intent.getSerializableExtra(EXTRA_ROLES);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final RoleVo role : roles) {
            View item = getLayoutInflater().inflate(R.layout.interest_role_item, list, false);
            ((ImageView) item.findViewById(R.id.interest_gudie_role_item_img)).setImageResource(role.getDrawableId());
            item.findViewById(R.id.interest_gudie_role_item_img_bg).setBackgroundResource(role.getBgDrawableId());
            TextView name = (TextView) item.findViewById(R.id.interest_gudie_role_item_role_name);
            name.setText(role.getName());
            name.setTextColor(getResources().getColor(role.getNameTextColor()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRole(role);
                }
            });
            list.addView(item);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /**
     * Keeps the tags the user already has; a first selection takes the tags offered.
     */
    private void selectRole(RoleVo role) {
        userLikeTagsVo.setLikeType(role.getId());
        if (!intentEdit()) {
            userLikeTagsVo.setTags(likeTags);
        }
        UserLikeTagsListener listener = InterestGuideManager.getInstance().getCallback();
        if (listener == null) {
            finish();
            return;
        }
        listener.onTagsLoaded(userLikeTagsVo, new InterestSelectCallback() {
            @Override
            public void onToggle(Boolean isChecked) {
                if (Boolean.TRUE.equals(isChecked)) {
                    finish();
                }
            }

            @Override
            public void onResult(Integer cacheType, String message) {
                Toast.makeText(RoleSelectActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean intentEdit() {
        return getIntent().getBooleanExtra(EXTRA_EDIT, false);
    }

    @Override
    public void onBackPressed() {
        // The guide shown at start can't be left without a choice.
        if (canFinish) {
            super.onBackPressed();
        }
    }
}
