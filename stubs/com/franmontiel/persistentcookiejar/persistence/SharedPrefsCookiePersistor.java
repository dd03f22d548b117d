// Stand-in for the cookie jar library's store (served only by a registry these machines can't
// reach): each persistent cookie is kept in the "CookiePersistence" SharedPreferences as its
// Set-Cookie form, under its name, domain and path.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            String setCookie = (String) value;
            String domain = setCookie.substring(0, setCookie.indexOf('|'));
            HttpUrl url = new HttpUrl.Builder().scheme("https").host(domain).build();
            Cookie cookie = Cookie.parse(url, setCookie.substring(domain.length() + 1));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void save(Cookie cookie) {
        prefs.edit().putString(key(cookie), cookie.domain() + "|" + cookie).apply();
    }

    public void remove(Cookie cookie) {
        prefs.edit().remove(key(cookie)).apply();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }
}
