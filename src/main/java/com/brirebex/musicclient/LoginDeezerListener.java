/*
 * Callback for the Deezer sign-in task: progress is shown on start and closed on success or error.
 * A User result is saved through UserInfoStore under the "deezer" source, and its picture URL is
 * kept on the activity. login(1) then runs even when the result is not a User.
 */
package com.brirebex.musicclient;

import com.deezer.sdk.model.User;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.UserInfoStore;

class LoginDeezerListener implements TaskCallback {

  final ActivityLogin activity;

  LoginDeezerListener(ActivityLogin activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    activity.showProgress();
  }

  @Override
  public void onSuccess(Object response) {
    activity.dismissProgress();
    if (response instanceof User) {
      User user = (User) response;
      UserInfoStore.save(user.getName(), user.getPictureUrl(), "deezer", user.getId() + "");
      activity.photoUrl = user.getPictureUrl();
    }
    activity.login(1);
  }

  @Override
  public void onError(String message) {
    activity.dismissProgress();
  }

  @Override
  public void onFinish() {
  }
}
