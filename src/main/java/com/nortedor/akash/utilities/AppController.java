/*
 * Keeps the app's persistent session in one private SharedPreferences file named "akash", looked
 * up afresh on every access. Getters fall back to false or an empty string when nothing is stored.
 * Setters write with apply(), so the next read sees the new value at once while the disk write
 * finishes in the background. logout clears only the login keys, so the profile path and page id
 * survive it.
 */
package com.nortedor.akash.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nortedor.akash.activity.LoginActivity;

/**
 * The Application. Keeps the stored login, the profile picture's path and the page id in
 * SharedPreferences.
 */
public class AppController extends Application {

    private SharedPreferences preferences() {
        return getSharedPreferences("akash", MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public boolean isLogin() {
        return preferences().getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        preferences().edit().putBoolean("login", login).apply();
    }

    public String getUserId() {
        return preferences().getString("userId", "");
    }

    public void setUserId(String userId) {
        putString("userId", userId);
    }

    public String getPassword() {
        return preferences().getString("password", "");
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    public String getProfilePath() {
        return preferences().getString("profilePath", "");
    }

    public void setProfilePath(String profilePath) {
        putString("profilePath", profilePath);
    }

    public String getPageId() {
        return preferences().getString("pageId", "");
    }

    public void setPageId(String pageId) {
        putString("pageId", pageId);
    }

    /** Forgets the stored login and opens LoginActivity. */
    public void logout(Activity activity) {
        // Removing the keys, rather than writing blanks, lets the getters return their defaults,
        // so isLogin() reads false afterwards.
        preferences().edit().remove("login").remove("userId").remove("password").apply();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
