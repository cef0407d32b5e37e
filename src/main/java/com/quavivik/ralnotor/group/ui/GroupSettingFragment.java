package com.quavivik.ralnotor.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.GroupPropertyVo;

import app.core.CcAccountStore;
import app.core.ApiFactory;
import app.core.ErrorResultCallback;
import app.core.ToastUtils;
import app.core.VoConverter;

/**
 * The group settings that GroupSettingActivity hosts (GroupSettingFragment.Companion.newInstance()), for the group
 * under the activity's "extra_subject_id": the group's settings read from its "set" address (the GET of
 * GroupApi2.removeGroupMember, parsed by VoConverter.parseGroupPropertyVo), and whether the group is public saved
 * there (the isPublic POST, GroupApi2.setGroupMember). A refused save puts the switch back.
 */
public final class GroupSettingFragment extends Fragment {
    public static final Companion Companion = new Companion();

    /** The postType sent with the isPublic POST: the field it sets. */
    private static final String POST_TYPE_PUBLIC = "isPublic";

    private long groupId;
    private TextView nameView;
    private CompoundButton publicSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_group_fragment_group_setting, container, false);
        nameView = view.findViewById(R.id.cc_group_setting_name);
        publicSwitch = view.findViewById(R.id.cc_group_setting_public);
        groupId = getActivity().getIntent().getLongExtra("extra_subject_id", 0L);
        loadSettings();
        return view;
    }

    private void loadSettings() {
        ApiFactory.getInstance().getRoomApi().removeGroupMember(CcAccountStore.getInstance().getAccessToken(), (int) groupId,
                new ErrorResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BaseResponseVo response = VoConverter.parseBaseResponse(result);
                        if (response == null || !response.isSuccess()) {
                            onFailure(response == null ? -1 : response.getStatus(), response == null ? null : response.getMessage());
                        } else if (isAdded()) {
                            showSettings(VoConverter.parseGroupPropertyVo(response.getData()));
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (isAdded()) {
                            ToastUtils.showToast(getActivity(), R.string.cc_pubres_load_net_error);
                        }
                    }
                });
    }

    private void showSettings(GroupPropertyVo settings) {
        nameView.setText(settings.getGroupName());
        publicSwitch.setChecked(settings.getPublic() == 1);
        saveOnChange();
    }

    private void savePublic(final boolean isPublic) {
        ApiFactory.getInstance().getRoomApi().setGroupMember(CcAccountStore.getInstance().getAccessToken(), (int) groupId,
                POST_TYPE_PUBLIC, isPublic ? 1 : 0, new ErrorResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BaseResponseVo response = VoConverter.parseBaseResponse(result);
                        if (response == null || !response.isSuccess()) {
                            onFailure(response == null ? -1 : response.getStatus(), response == null ? null : response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showToast(getActivity(), message != null ? message : getString(R.string.cc_pubres_load_net_error));
                        // back to the saved value, without saving it again
                        publicSwitch.setOnCheckedChangeListener(null);
                        publicSwitch.setChecked(!isPublic);
                        saveOnChange();
                    }
                });
    }

    private void saveOnChange() {
        publicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                savePublic(isChecked);
            }
        });
    }

    public static final class Companion {
        public final GroupSettingFragment newInstance() {
            return new GroupSettingFragment();
        }

        private Companion() {
        }
    }
}
