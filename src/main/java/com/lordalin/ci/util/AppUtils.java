/*
 * Static helpers shared across screens. They build an encrypted auth token from the stored user
 * and the current time, and look up provinces, companies and road types in bundled JSON assets.
 * They also map verification state numbers to icons, styles and texts, format dates and addresses,
 * check connectivity and show dialogs. Each lookup reads and parses its asset anew on every call.
 * When an asset cannot be read, a lookup falls back to an empty list, a default object, null or an
 * empty string. buildPushChannels combines the province and company lookups into the channel list
 * that Application.updateChannels sends.
 */
package com.lordalin.ci.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.Company;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.Province;
import com.lordalin.ci.models.Verification;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Encrypts "user|seconds|" with the key and algorithm named in string resources and returns
     * the result Base64-encoded, or null if any step throws. With no stored user, the plaintext
     * starts with "null" because of Java string concatenation.
     */
    public static String createAuthToken() {
        String token = null;

        String id = Application.getInstance().getPreferences().getUser();
        String timestamp = currentTimestamp();
        String input = id + "|" + timestamp + "|";

        try {
            String key = Application.getInstance().getApplicationContext().getString(R.string.TOKEN_KEY);
            String algorithm = Application.getInstance().getApplicationContext().getString(R.string.TOKEN_ALGORITHM);

            byte[] raw = key.getBytes();
            byte[] text = input.getBytes();
            // The IV is constant, so two calls for the same user differ only through the timestamp
            // in the plaintext.
            IvParameterSpec iv = new IvParameterSpec("\0\0\0\0\0\0\0\0".getBytes());

            // Rellena con ceros hasta un multiplo de 8 bytes
            if ((text.length % 8) != 0) {
                // Example: user "abc" with a 10-digit timestamp gives 15 bytes, and 15 + 8 - 7 =
                // 16, so one zero byte is appended. Input whose length is already a multiple of 8
                // is left unchanged, with no extra block added.
                byte[] btext = new byte[text.length + 8 - text.length % 8];
                System.arraycopy(text, 0, btext, 0, text.length);
                text = btext;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(text);

            Log.i(AppUtils.class.getName(), "Usuario: " + id + " - Timestamp: " + timestamp);

            // Base64.DEFAULT inserts line breaks, so the token can end with a newline character.
            token = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(AppUtils.class.getName(), "Token", e);
        }

        return token;
    }

    private static String currentTimestamp() {
        // Whole seconds since the Unix epoch, truncated by integer division.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Parses provinces.json on every call and returns the first entry whose code equals the
     * argument. When nothing matches, or the asset cannot be read, it returns a new empty
     * Province. In the unreadable case, readAsset returns null, Gson turns that into a null list,
     * and the list is replaced by an empty one.
     */
    public static Province getProvince(Context context, int code) {
        Gson gson = new Gson();

        String text = readAsset(context, "provinces.json");

        Type type = new TypeToken<List<Province>>() {
        }.getType();

        List<Province> provinces = gson.fromJson(text, type);
        if (provinces == null) {
            provinces = new ArrayList<>();
        }

        for (Province p : provinces) {
            if (p.getCode() == code) return p;
        }
        return new Province();
    }

    public static List<Province> getProvinces(Context context) {

        Gson gson = new Gson();

        String text = readAsset(context, "provinces.json");

        Type type = new TypeToken<ArrayList<Province>>() {
        }.getType();
        ArrayList<Province> list = gson.fromJson(text, type);
        if(list == null) {
            list = new ArrayList<>();
        }

        // Orders the entries by each element's toString text, using a default-locale Collator at
        // PRIMARY strength. That strength ignores case and accent differences, so accented names
        // sort alongside their plain forms.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                Collator coll = Collator.getInstance();
                coll.setStrength(Collator.PRIMARY);
                return coll.compare(a.toString().toLowerCase(), b.toString().toLowerCase());
            }
        });
        return list;
    }

    public static Company getCompany(Context context, String code) {
        Gson gson = new Gson();

        String text = readAsset(context, "companies.json");

        Type type = new TypeToken<ArrayList<Company>>() {
        }.getType();
        List<Company> companies = gson.fromJson(text, type);

        if (companies == null)
            companies = new ArrayList<>();

        for (Company c : companies) {
            // Codes match case-insensitively, so "ab" finds an entry coded "AB". A null argument
            // matches nothing and yields a new empty Company.
            if (c.getCode().equalsIgnoreCase(code)) return c;
        }
        return new Company();
    }

    public static List<Company> getCompanies(Context context) {
        Gson gson = new Gson();

        String text = readAsset(context, "companies.json");

        Type type = new TypeToken<ArrayList<Company>>() {
        }.getType();
        ArrayList<Company> list = gson.fromJson(text, type);
        if(list == null) {
            list = new ArrayList<>();
        }

        // Uses the same toString-based ordering, insensitive to case and accents, as getProvinces.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                Collator coll = Collator.getInstance();
                coll.setStrength(Collator.PRIMARY);
                return coll.compare(a.toString().toLowerCase(), b.toString().toLowerCase());
            }
        });
        return list;
    }

    private static String readAsset(Context context, String asset) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(asset);
            // The buffer is sized by available() and filled with a single read, then decoded as
            // UTF-8. Any IOException is printed and null is returned, which the callers pass on to
            // Gson.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static void hideKeyboard(Context context, View view) {
        // A null view is ignored; otherwise the keyboard attached to the view's window is closed.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String formatDate(String value) {
        // Input is parsed in English in the "EEE, dd MMM yyyy HH:mm:ss Z" form and written as
        // day/month/year in the device's default time zone. Near midnight, the day written can
        // therefore differ from the one in the input. Returns null when parsing fails.
        DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        DateFormat datef = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String formatted = null;
        try {
            Date date = sdf.parse(value);
            formatted = datef.format(date);
        } catch (ParseException e) {
            Log.e(AppUtils.class.getName(), "Date Format", e);
        }
        return formatted;
    }

    public static String buildPushChannels(Context context, Profile profile) {
        // Returns three comma-separated parts: the main channel from resources, then the
        // province's channel, then the company's. Codes that match nothing fall back to a new
        // default Province or Company.
        Province province = AppUtils.getProvince(context, profile.getProv());
        Company company = AppUtils.getCompany(context, profile.getEc());
        return context.getString(R.string.WORDPRESS_PUSH_MAIN_CHANNEL)
                + "," + province.getPushChannel()
                + "," + company.getPushChannel();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, or when one exists but is not both
        // connected and available.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * States 1 to 8 map to icons: 2 and 5 to confirmed, 4 to waiting, 6 and 7 to discarded, and 1,
     * 3 and 8 to processing. Any other value keeps the processing default.
     */
    public static int getStateIcon(int state) {
        int icon = R.drawable.ic_processing;
        switch (state) {
            case 1:
                icon = R.drawable.ic_processing;
                break;
            case 2:
                icon = R.drawable.ic_confirmed;
                break;
            case 3:
                icon = R.drawable.ic_processing;
                break;
            case 4:
                icon = R.drawable.ic_waiting;
                break;
            case 5:
                icon = R.drawable.ic_confirmed;
                break;
            case 6:
                icon = R.drawable.ic_discarded;
                break;
            case 7:
                icon = R.drawable.ic_discarded;
                break;
            case 8:
                icon = R.drawable.ic_processing;
                break;
        }
        return icon;
    }

    /**
     * The groups differ from the icons: 6 and 7 show a discarded icon but take the ENDED style, as
     * 2 and 5 do. State 4 is WAITING, and every other value, known or not, is PROCESSING.
     */
    public static int getStateStyle(int state) {
        int style = Verification.STATE_PROCESSING;
        switch (state) {
            case 1:
                style = Verification.STATE_PROCESSING;
                break;
            case 2:
                style = Verification.STATE_ENDED;
                break;
            case 3:
                style = Verification.STATE_PROCESSING;
                break;
            case 4:
                style = Verification.STATE_WAITING;
                break;
            case 5:
                style = Verification.STATE_ENDED;
                break;
            case 6:
                style = Verification.STATE_ENDED;
                break;
            case 7:
                style = Verification.STATE_ENDED;
                break;
            case 8:
                style = Verification.STATE_PROCESSING;
                break;
        }
        return style;
    }

    public static String getStateText(Context context, int state) {
        // Unknown states give an empty string rather than null.
        String text = "";
        switch (state) {
            case 1:
                text = context.getString(R.string.state_1);
                break;
            case 2:
                text = context.getString(R.string.state_2);
                break;
            case 3:
                text = context.getString(R.string.state_3);
                break;
            case 4:
                text = context.getString(R.string.state_4);
                break;
            case 5:
                text = context.getString(R.string.state_5);
                break;
            case 6:
                text = context.getString(R.string.state_6);
                break;
            case 7:
                text = context.getString(R.string.state_7);
                break;
            case 8:
                text = context.getString(R.string.state_8);
                break;
        }
        return text;
    }

    public static String joinAddress(String roadType, String roadName, String number, String city, String postalCode) {
        // Road type and road name are always joined; number, city and postal code are added only
        // when non-empty. For example, ("A", "B", "3", null, "9") gives "A B, 3, 9". A null road
        // type or road name appears as the text null.
        String address = roadType + " " + roadName;
        if (number != null && number.length() > 0) {
            address = address + ", " + number;
        }
        if (city != null && city.length() > 0) {
            address = address + ", " + city;
        }
        if (postalCode != null && postalCode.length() > 0) {
            address = address + ", " + postalCode;
        }
        return address;
    }

    public static ProgressDialog showProgress(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgressDialog);
        // show() comes before setContentView so that the dialog's own setup has already run and
        // the custom layout replaces it. The progress text view can be found only once that layout
        // is in place.
        progressDialog.show();

        progressDialog.setContentView(R.layout.layout_progressdialog);
        progressDialog.setCancelable(cancelable);

        TextView progressText = (TextView) progressDialog.findViewById(R.id.progressdialog_text);
        progressText.setText(message);

        return progressDialog;
    }

    public static String findRoadType(Context context, String name) {
        // A null name gives an empty string, while a name that matches no road type, or an
        // unreadable asset, gives null, so callers must handle both cases.
        if (name == null) {
            return "";
        }

        Gson gson = new Gson();

        String text = readAsset(context, "roadtypes.json");

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> roadTypes = gson.fromJson(text, type);

        if (roadTypes != null) {
            for (String roadType : roadTypes) {
                // Takes as many leading words of the name as the road type has, joins each side
                // without spaces and compares them case-insensitively; the first match in file
                // order wins. Example: type "X Y" and name "x y Z" give "XY" and "xy", so "X Y" is
                // returned. A name with fewer words than the type is skipped.
                String[] names = roadType.split(" ");
                String[] comp = name.split(" ");

                String second = "";
                String first = "";
                if (comp.length >= names.length) {
                    for (int i = 0; i < names.length; i++) {
                        second += names[i];
                        first += comp[i];
                    }
                    if (first.equalsIgnoreCase(second)) {
                        return roadType;
                    }
                }
            }
        }
        return null;
    }

    public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // The listener is empty; pressing the positive button still closes the dialog.
        builder.setPositiveButton(context.getString(R.string.accept),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
