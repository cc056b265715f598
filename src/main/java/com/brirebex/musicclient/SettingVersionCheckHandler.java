/*
 * Checks for a newer app version. The reply is either the literal text noupdate, which only closes
 * the progress dialog, or JSON carrying versionName, versionInfo and url. compareVersion compares
 * the installed versionName with the server's. When the server version is newer, a dialog offers
 * an update, and its update button starts a download through VersionUpdateClickListener; otherwise
 * a dialog reports that no update exists. Parse errors, a missing package entry and HTTP failures
 * all show a failure toast.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SettingVersionCheckHandler extends TextHttpResponseHandler {
    /**
     * The caller creates this progress dialog, and both result callbacks dismiss it first.
     */
    private final ProgressDialog dialog;
    final ActivitySetting activity;

    SettingVersionCheckHandler(ActivitySetting activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        dialog.dismiss();
        final String NO_UPDATE = "noupdate";
        // Exact match only: any other text, even noupdate with surrounding whitespace, goes to
        // JSON parsing, and a parse failure shows the failure toast.
        if (!response.equals(NO_UPDATE)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                String versionName = jsonObject.optString("versionName");
                // A negative result means the installed version is older. For example, installed
                // 1.2.9 against server 1.2.10 gives -1 and opens the update dialog.
                if (compareVersion(activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName,
                        versionName) < 0) {
                    // When versionInfo is absent, the localized default update message is shown
                    // instead.
                    String versionInfo = jsonObject.optString("versionInfo",
                            activity.getResources().getString(R.string.more_version_have_update));
                    final String url = jsonObject.optString("url");
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources()
                                            .getString(R.string.more_version_find_update)
                                    + versionName)
                            .setMessage(versionInfo)
                            .setPositiveButton(
                                    activity.getResources().getString(
                                            R.string.more_version_update),
                                    new VersionUpdateClickListener(this, url))
                            .setNegativeButton(
                                    activity.getResources().getString(
                                            R.string.more_version_cancel),
                                    new VersionCancelListener(this)).show();
                } else {
                    new AlertDialog.Builder(activity).setTitle(
                            activity.getResources().getString(R.string.more_version_tips))
                            .setMessage(
                                    activity.getResources().getString(
                                            R.string.more_version_no_update))
                            .setPositiveButton(
                                    activity.getResources().getString(R.string.sure),
                                    new VersionOkListener(this)).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.more_version_fail, Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(activity, R.string.more_version_fail, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        dialog.dismiss();
        Toast.makeText(activity, R.string.more_version_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares dot-separated versions part by part as numbers and returns -1, 0 or 1. The shorter
     * side is padded with zeros, so 1.2 equals 1.2.0. Parts are compared as integers rather than
     * strings, so 1.10 ranks above 1.9 because 10 is greater than 9.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? versionPart(pa[i]) : 0;
            int y = i < pb.length ? versionPart(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a part, so 3beta counts as 3, and a part that is empty or
     * starts with a letter counts as 0.
     */
    private static int versionPart(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }
}
