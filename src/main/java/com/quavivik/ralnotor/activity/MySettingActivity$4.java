package com.quavivik.ralnotor.activity;

import app.core.ResultCallback2;

/**
 * Speaker-mode observer registered in onCreateBody. It redraws the icon from the stored
 * preference.
 */
class MySettingActivity$4 implements ResultCallback2 {
MySettingActivity$4(final MySettingActivity mySettingActivity)
{
 activity = mySettingActivity;
}
final MySettingActivity activity;
@Override
public void onSuccess(Object result)
{
// result must be a Boolean or null; anything else throws ClassCastException.
onSettingsChanged((Boolean) result);
 }
 public void onSettingsChanged(Boolean arg) 
 {
 activity.refreshSpeakerIcon();

 }


}
