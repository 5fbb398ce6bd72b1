/*
 * Shows the preference screen built from R.xml.preferences and wires its entries: the language
 * list updates its summary and marks a change, two entries open an email chooser, one starts a
 * view intent, and one checks the network before showing toasts. The returnToMain flag decides
 * what leaving the screen does: onResume sets it, each entry that launches another activity clears
 * it, and onPause, while it is still set, finishes this screen and starts MainActivity. onStop
 * finishes the screen in every case.
 */
package hu.telviria.tipking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {

    public static final String PREFS_FILE_NAME = "MyPrefsFile";
    public static final String SYNC_CONNECTION_TYPE_KEY = "pref_syncConnectionType";
    /**
     * Filled from the adfree3 key of PREFS_FILE_NAME by loadAdFreeFlag.
     */
    private boolean adFree = false;
    private ListPreference languagePref;
    private boolean shownNoPremium = false;
    /**
     * True means pausing sends the user back to MainActivity; cleared just before another activity
     * is launched so that launch does not trigger the return.
     */
    protected boolean returnToMain=true;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false lets the normal context-menu handling go on.
        return false;
    }

    private void loadAdFreeFlag() {

        SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);

        boolean hasAdFree = prefs.getBoolean("adfree3", false);

        this.adFree = hasAdFree;

    }

    private CharSequence getDefaultLanguageSummary() {
        String def = "";

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

        try {

            // An unset key reads as an empty string and falls to the default summary; hu_HU takes
            // element 1 of the array and en_US element 0.
            if (SP.getString("lang_set", "").equalsIgnoreCase("hu_HU")) {
                def = getResources().getStringArray(R.array.updateInterval)[1];
            } else if (SP.getString("lang_set", "").equalsIgnoreCase("en_US")) {
                def = getResources().getStringArray(R.array.updateInterval)[0];
            } else {
                def = getResources().getString(R.string.def);
            }

        } catch (Exception e) {
        }
        return def;
    }
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void markNoPremiumShown() {
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // apply writes in the background, unlike the synchronous commit in markDatabaseChanged.
        ed.putBoolean("shownopr", true);
        ed.apply();
    }

    protected void markDatabaseChanged() {
        // Uses the same tipking file that MainActivity reads and writes for wins.
        SharedPreferences settings = this.getSharedPreferences("tipking", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("dbchange", true);
        editor.commit();

    }

    protected String getLanguageName(Object s) {
        // Compared without regard to case, so hu_hu also matches; any other value shows the
        // default string.
        if (s.toString().equalsIgnoreCase("hu_HU")) {
            return "Magyar";
        } else if (s.toString().equalsIgnoreCase("en_US")) {
            return "English";
        } else {
            return getString(R.string.def);
        }
    }

    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(SettingsActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        final Preference mailPref = findPreference("pref_mail");
        final Preference sendPref = findPreference("pref_send");
        final Preference qlPref = findPreference("pref_ql");
        final Preference ratePref = findPreference("rate");
        languagePref = (ListPreference) findPreference("lang_set");


        // The summary is filled from the stored value when the screen opens, and the change
        // listener updates it afterwards.
        languagePref.setSummary(this.getDefaultLanguageSummary());

        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                languagePref.setSummary(getLanguageName(newValue));
                markDatabaseChanged();

                // Returning true lets the new value be stored in the preferences.
                return true;
            }
        });

        sendPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                returnToMain = false;

                // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and
                // the chooser lets the user pick one.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));

                emailIntent.putExtra(Intent.EXTRA_TEXT, getBaseContext().getString(R.string.sendq));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                return true;
            }
        });

        qlPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // When connected, two toasts are shown in turn; without a network only the neednet
                // message appears.
                if (isNetworkConnected(getBaseContext())) {
                    showToast(getBaseContext().getString(R.string.ql_ell));
                    showToast(getBaseContext().getString(R.string.ql_no));
                } else showToast(getString(R.string.neednet));
                return true;
            }
        });
        mailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Same as the send entry but with a subject only, no body text.
                returnToMain = false;

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));

                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                return true;
            }
        });

        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                returnToMain = false;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
                startActivity(intent);
                return true;
            }
        });



    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // super.onPause runs first; while the flag is still set the screen finishes and
        // MainActivity is started in its place.
        if (returnToMain) {
            this.finish();
            Intent i = new Intent(SettingsActivity.this, MainActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onResume() {
        // Reset on every resume, so returning from a launched app restores the return-to-main
        // behaviour.
        returnToMain = true;
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Finishes whatever returnToMain says, so once another activity fully covers this screen,
        // it is gone when the user comes back.
        this.finish();
    }
}
