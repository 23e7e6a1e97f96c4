/*
 * Drives the Speak screen through Robolectric. Each test builds the activity fully with open(),
 * acts through its views, menu, keys and the shadowed SpeechRecognizer, then checks views, toasts,
 * clipboard, permission requests and started activities. Helpers read the language spinner and the
 * result text, write a saved language into the MyPrefs preferences, and build recognizer result
 * bundles. The saved language and the purchase flag live in shared preferences, so a value written
 * in a test is seen by screens opened later in the same test.
 */
package com.bj.translatorchichewa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.bj.translatorchichewa.quiz.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakTest {

    /** An ad that stays on screen until the test dismisses it. */
    @Implements(ManageAds.class)
    public static class ShowingAd {
        /**
         * Holds the callback from the latest displayAds call, so a test can close the ad when it
         * chooses; each call replaces the one before.
         */
        static ManageAds.OnAdsDismiss showing;

        /**
         * Takes the place of ManageAds.displayAds in tests configured with this shadow. It records
         * the callback but does not call it, so anything that waits for the ad to close stays
         * pending.
         */
        @Implementation
        protected static void displayAds(Activity activity, ManageAds.OnAdsDismiss onAdsDismiss) {
            showing = onAdsDismiss;
        }
    }

    private static Speak open() {
        // setup() takes the activity through create, start and resume, so its views, preferences
        // and permission request are in place when this returns.
        return Robolectric.buildActivity(Speak.class).setup().get();
    }

    private static Spinner spinner(Speak speak) {
        return speak.findViewById(R.id.languageSpinner);
    }

    private static TextView text(Speak speak) {
        return speak.findViewById(R.id.textView);
    }

    private static List<String> languages(Speak speak) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner(speak).getCount(); i++) {
            shown.add((String) spinner(speak).getItemAtPosition(i));
        }
        return shown;
    }

    /**
     * commit() writes at once, so a Speak opened right afterwards can read this name under these
     * keys.
     */
    private static void saveLanguage(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("selected_language", name).commit();
    }

    private static Bundle results(String... matches) {
        Bundle bundle = new Bundle();
        // Puts the matches under the key the recognition listener reads. With no arguments it
        // gives an empty list, which the dictation test uses.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(matches)));
        return bundle;
    }

    @Test
    public void openingListsSortedLanguagesSelectsSavedOneAndAsksForMicrophone() {
        Speak speak = open();
        List<String> shown = languages(speak);
        List<String> sorted = new ArrayList<>(shown);
        sorted.sort(null);
        // The list holds 125 names and already comes in natural String order, as the comparison
        // with its own sorted copy shows.
        assertEquals(125, shown.size());
        assertEquals(sorted, shown);
        assertTrue(shown.contains("Chichewa (Nyanja)"));
        // With nothing saved, English is preselected.
        assertEquals("English", spinner(speak).getSelectedItem());
        for (int id : new int[]{R.id.toolbar, R.id.buttonSpeak, R.id.buttonCopy}) {
            assertEquals(Constant.color, ((ColorDrawable) speak.findViewById(id).getBackground()).getColor());
        }
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(speak).getLastRequestedPermission().requestedPermissions);

        // A saved name that is not in the list does not stop the screen from opening, and the test
        // then expects Afrikaans. The microphone is granted first, so the second screen must not
        // ask for it again.
        saveLanguage("Klingon");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speak = open();
        assertEquals("Afrikaans", spinner(speak).getSelectedItem());
        assertNull(shadowOf(speak).getLastRequestedPermission());
    }

    @Test
    public void dictationUsesChosenLanguageShowsTopMatchAndReportsErrors() {
        Speak speak = open();
        spinner(speak).setSelection(languages(speak).indexOf("Chichewa (Nyanja)"));
        text(speak).setText("earlier");
        // Clicking speak clears the earlier text before any result arrives.
        speak.findViewById(R.id.buttonSpeak).performClick();
        assertEquals("", text(speak).getText().toString());
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer intent carries the locale tag for the chosen name, here ny-MW for
        // Chichewa (Nyanja).
        assertEquals("ny-MW", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A newly opened screen selects Chichewa again, so the choice has been stored by this
        // point.
        assertEquals("Chichewa (Nyanja)", spinner(open()).getSelectedItem());

        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals("Listening...", ShadowToast.getTextOfLatestToast());
        // Only the first of the two matches is shown.
        recognizer.triggerOnResults(results("muli bwanji", "muli bwino"));
        assertEquals("muli bwanji", text(speak).getText().toString());

        speak.findViewById(R.id.buttonSpeak).performClick();
        // An empty match list and a bundle without the results key both leave the text empty and
        // throw nothing.
        recognizer.triggerOnResults(results());
        assertEquals("", text(speak).getText().toString());
        recognizer.triggerOnResults(new Bundle());
        assertEquals("", text(speak).getText().toString());
        // Errors are reported by their numeric code, and ERROR_NO_MATCH is 7.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Error: 7", ShadowToast.getTextOfLatestToast());

        // Destroying a screen must also destroy its recognizer, which is checked on the newest
        // recognizer created.
        Robolectric.buildActivity(Speak.class).setup().destroy();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void copyPutsShownTextOnClipboardEvenWhenEmpty() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        Speak speak = open();
        speak.findViewById(R.id.buttonCopy).performClick();
        // Even empty text produces a clip, one that holds an empty string.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        text(speak).setText("zikomo");
        speak.findViewById(R.id.buttonCopy).performClick();
        assertEquals("zikomo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    /**
     * instrumentedPackages makes Robolectric instrument the app package, so ShowingAd can take the
     * place of ManageAds.displayAds.
     */
    @Test
    @Config(shadows = ShowingAd.class, instrumentedPackages = "com.bj.translatorchichewa")
    public void upArrowAndBackKeyFinishTheScreenOnceTheAdCloses() {
        Speak speak = open();
        // The up arrow is handled but only shows the ad. The screen must keep running until the
        // recorded callback is called, and finish only then.
        assertTrue(shadowOf(speak).clickMenuItem(android.R.id.home));
        assertFalse(speak.isFinishing());
        ShowingAd.showing.onAdsDismiss();
        assertTrue(speak.isFinishing());

        speak = open();
        // A full back press, down then up, follows the same rule as the up arrow.
        speak.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        speak.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(speak.isFinishing());
        ShowingAd.showing.onAdsDismiss();
        assertTrue(speak.isFinishing());
    }

    @Test
    public void goHistoryStartsSpeakOnlyWhileNotPurchased() {
        // Granting the microphone up front keeps the screen from asking for it when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Speak speak = open();
        speak.goHistory();
        Intent started = shadowOf(speak).getNextStartedActivity();
        assertEquals(Speak.class.getName(), started.getComponent().getClassName());

        // Writes the same file and key that ProPreference.isPurchase reads, so the second
        // goHistory call sees a purchase and starts nothing.
        speak.getSharedPreferences("ProPreference", Context.MODE_PRIVATE).edit().putBoolean("isPurchase", true).commit();
        speak.goHistory();
        assertNull(shadowOf(speak).getNextStartedActivity());
    }
}
