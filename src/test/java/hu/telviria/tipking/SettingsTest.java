/*
 * Walks the settings screen the way a player reaches it, from the menu's settings button, and
 * checks what each preference row does. The language choice is stored and changes the question set
 * once the player is back on the menu. The mail and rate rows start outside intents, and the
 * question-list row answers with toasts that depend on network access. A third test calls the
 * language-name helpers directly, one of them private and reached by reflection.
 */
package hu.telviria.tipking;

import static hu.telviria.tipking.Ui.idle;
import static hu.telviria.tipking.Ui.tap;
import static hu.telviria.tipking.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings screen from the menu's settings button. */
    private static ActivityController<SettingsActivity> openSettings() {
        // The test expects the menu to finish when settings opens. SettingsActivity is then
        // rebuilt from the very intent the menu started, so any extras carry over.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(main.getWindow().getDecorView(), R.id.main_settings);
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Runs work posted during setup before the caller clicks any rows.
        idle(0);
        return controller;
    }

    /**
     * Rows are matched by identity against findPreference, so only that exact preference's row is
     * clicked, and an unknown key clicks nothing.
     */
    @SuppressWarnings("deprecation")
    private static void click(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // Collects the text of every toast the application has shown so far, from the custom
        // layout's text view. The list grows across clicks within one test.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void choosingMagyarGivesHungarianQuestionsAfterReturning() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        click(settings, "lang_set");
        // Picking item 1 updates three places at once: the row summary, the stored locale code and
        // a dbchange flag in a separate prefs file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle(0);
        assertEquals("Magyar", settings.findPreference("lang_set").getSummary().toString());
        assertEquals("hu_HU", PreferenceManager.getDefaultSharedPreferences(settings).getString("lang_set", null));
        assertTrue(settings.getSharedPreferences("tipking", Context.MODE_PRIVATE).getBoolean("dbchange", false));

        // Pausing settings after a change ends it and starts MainActivity. The new menu is built
        // from that intent.
        controller.pause();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        tap(main.getWindow().getDecorView(), R.id.main_single);
        tap(Ui.dialog(), R.id.simpled_ok);
        String question = text(main.getWindow().getDecorView(), R.id.game_q);
        // The first single-game question must be a key of the Hungarian answer map, which shows
        // that the stored language reached the questions.
        assertTrue(question, SingleGameTest.answers(main, "q_hun").containsKey(question));
    }

    @Test
    public void otherPreferencesOpenMailMarketOrToast() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();

        click(settings, "pref_send");
        // pref_send starts a chooser, and the mail intent itself is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto", send.getData().getScheme());
        assertEquals(settings.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.sendq), send.getStringExtra(Intent.EXTRA_TEXT));
        // an outside app in front does not send the player back to the menu
        controller.pause();
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        controller.resume();

        click(settings, "pref_mail");
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(settings.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // rate opens a market: link directly, with no chooser.
        click(settings, "rate");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());

        // With a network available, one click shows two toasts in a row, ql_ell and then ql_no.
        click(settings, "pref_ql");
        assertEquals(List.of(settings.getString(R.string.ql_ell), settings.getString(R.string.ql_no)), toasts());
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next click show neednet, which lands at index 2 after
        // the first two toasts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(settings, "pref_ql");
        assertEquals(settings.getString(R.string.neednet), toasts().get(2));
    }

    @Test
    public void languageNamesAndTheSummaryOfTheStoredLanguage() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // HU_hu and hu_hu both give Magyar, so the match ignores letter case. Codes other than
        // Hungarian and English fall back to the def string.
        assertEquals("Magyar", settings.getLanguageName("HU_hu"));
        assertEquals("English", settings.getLanguageName("en_US"));
        assertEquals(settings.getString(R.string.def), settings.getLanguageName("de_DE"));

        // The helper reads lang_set from the default prefs on each call, which is why the commits
        // below change its result.
        Method summary = SettingsActivity.class.getDeclaredMethod("getDefaultLanguageSummary");
        summary.setAccessible(true);
        assertEquals(settings.getString(R.string.def), summary.invoke(settings).toString());
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("lang_set", "hu_hu").commit();
        assertEquals("Magyar", summary.invoke(settings).toString());
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("lang_set", "en_US").commit();
        assertEquals("English", summary.invoke(settings).toString());
    }
}
