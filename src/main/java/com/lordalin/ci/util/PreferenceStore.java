/*
 * Persists the signed-in user, the profile, counters, a cached newsletter, verifications, received
 * push content and a catalog auth token in the app's default shared preferences. Objects and lists
 * are stored as Gson JSON strings and parsed again on each read. Writes use apply, so later reads
 * see them at once while the disk write happens in the background. Getters fall back to null, zero
 * or an empty collection when nothing is stored.
 */
package com.lordalin.ci.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.Verification;
import com.lordalin.ci.models.catalog.AuthToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceStore {

    /**
     * These keys name entries in the default shared preferences, so any other code reading that
     * file sees the same entries.
     */
    private final String userKey = "user";

    private final String initiativesKey = "initiatives";

    private final String profileKey = "profile";
    private final String newsletterKey = "newsletter";

    private final String verificationsKey = "verifications";

    private final String gcmContentKey = "gcm_content";

    private final String authTokenKey = "auth_token";

    private final String pointsKey = "points";

    private Context context;
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void setUser(String user) {
        prefs.edit().putString(userKey, user).apply();
    }

    public String getUser() {
        return prefs.getString(userKey, null);
    }

    public void clearUser() {
        prefs.edit().remove(userKey).apply();
    }

    public void setInitiatives(int initiatives) {
        prefs.edit().putInt(initiativesKey, initiatives).apply();
    }

    public int getInitiatives() {
        return prefs.getInt(initiativesKey, 0);
    }

    public void setProfile(Profile profile) {
        Gson gson = new Gson();
        String json = gson.toJson(profile);
        prefs.edit().putString(profileKey, json).apply();
    }

    public Profile getProfile() {
        Gson gson = new Gson();
        String json = prefs.getString(profileKey, null);
        // Returns null when no profile has been stored, because Gson maps a null string to null.
        return gson.fromJson(json, Profile.class);
    }

    public void setNewsletter(List<Notice> notices) {
        Gson gson = new Gson();
        String json = gson.toJson(notices);
        prefs.edit().putString(newsletterKey, json).apply();
    }

    public List<Notice> getNewsletter() {
        Gson gson = new Gson();
        String json = prefs.getString(newsletterKey, null);

        Type type = new TypeToken<List<Notice>>() {
        }.getType();
        // Null when nothing has been saved; unlike getVerifications, there is no empty-list
        // fallback.
        List<Notice> notices = gson.fromJson(json, type);
        return notices;
    }

    public void setGcmContent(Set<String> notices) {
        prefs.edit().putStringSet(gcmContentKey, notices).apply();
    }

    public Set<String> getGcmContent() {
        // A fresh empty set is returned when nothing is stored.
        return prefs.getStringSet(gcmContentKey, new HashSet<String>());
    }

    public void clearGcmContent() {
        prefs.edit().remove(gcmContentKey).apply();
    }

    public void setVerifications(List<Verification> verifications) {
        // Sorts the caller's list in place, newest timestamp first, before saving. For timestamps
        // 5 and 9, the stored order is 9 then 5, and the caller's list is reordered as well.
        Collections.sort(verifications, new Comparator<Verification>() {
            @Override
            public int compare(Verification left, Verification right) {
                return Long.valueOf(right.getTimestamp()).compareTo(Long.valueOf(left.getTimestamp()));
            }
        });
        Gson gson = new Gson();
        String json = gson.toJson(verifications);
        prefs.edit().putString(verificationsKey, json).apply();
    }

    public List<Verification> getVerifications() {
        Gson gson = new Gson();
        String json = prefs.getString(verificationsKey, null);

        Type type = new TypeToken<List<Verification>>() {
        }.getType();
        List<Verification> verifications = gson.fromJson(json, type);
        // Never returns null: a missing entry becomes an empty list.
        if (verifications == null) return new ArrayList<Verification>();
        else return verifications;
    }

    public AuthToken getAuthToken() {
        Gson gson = new Gson();
        String json = prefs.getString(authTokenKey, null);

        Type type = new TypeToken<AuthToken>() {
        }.getType();
        // Null when no token has been saved.
        AuthToken authToken = gson.fromJson(json, type);
        return authToken;
    }

    public void setAuthToken(AuthToken authToken) {
        Gson gson = new Gson();
        String json = gson.toJson(authToken);
        prefs.edit().putString(authTokenKey, json).apply();
    }

    public int getPoints() {
        return prefs.getInt(pointsKey, 0);
    }

    public void setPoints(int points) {
        prefs.edit().putInt(pointsKey, points).apply();
    }
}
