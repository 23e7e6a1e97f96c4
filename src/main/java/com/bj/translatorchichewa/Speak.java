/*
 * Turns speech into text: the user picks a spoken language from a sorted list and presses a
 * button, and the device's speech recognizer writes what it heard into a text view, which can then
 * be copied to the clipboard. One table maps each language name to a locale tag. The spinner shows
 * the names, and the recognizer intent gets the tag. The last language used is saved in shared
 * preferences, so the next visit selects it again. onCreate builds the single recognizer and its
 * listener before the buttons can use it, and onDestroy releases it. Both the toolbar up arrow and
 * system back show an ad first and leave the screen only after the ad is dismissed.
 */
package com.bj.translatorchichewa;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bj.translatorchichewa.quiz.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Speak extends AppCompatActivity {
    private TextView textView;
    private Button buttonSpeak;
    private Button buttonCopy;
    private Spinner languageSpinner;
    /**
     * Created once in onCreate and reused for every press of the speak button, so it must not be
     * used after onDestroy has destroyed it.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Holds the free-form language model extra set once in onCreate. The language extra is
     * overwritten on each speak press, so it always matches the current spinner choice.
     */
    private Intent speechRecognizerIntent;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION_CODE = 1;
    /**
     * The saved value is the display name, not the locale tag, so it must stay equal to a key of
     * languageMap for the saved choice to be restored.
     */
    private static final String PREF_SELECTED_LANGUAGE = "selected_language";
    private Toolbar toolbar;

    /**
     * Maps each display name to the locale tag passed as RecognizerIntent.EXTRA_LANGUAGE. The keys
     * also fill the spinner, so adding an entry here is enough to offer a new language. A HashMap
     * has no order, which is why onCreate sorts the keys.
     */
    private static final Map<String, String> languageMap = new HashMap<>();

    static {
        languageMap.put("Afrikaans", "af-ZA");
        languageMap.put("Albanian", "sq-AL");
        languageMap.put("Amharic", "am-ET");
        languageMap.put("Arabic", "ar-SA");
        languageMap.put("Armenian", "hy-AM");
        languageMap.put("Assamese", "as-IN");
        languageMap.put("Azerbaijani", "az-AZ");
        languageMap.put("Bambara", "bm-ML");
        languageMap.put("Basque", "eu-ES");
        languageMap.put("Belarusian", "be-BY");
        languageMap.put("Bangla", "bn-IN");
        languageMap.put("Bosnian", "bs-BA");
        languageMap.put("Bulgarian", "bg-BG");
        languageMap.put("Catalan", "ca-ES");
        languageMap.put("Cebuano", "ceb-PH");
        languageMap.put("Chichewa (Nyanja)", "ny-MW");
        languageMap.put("Chinese, Simplified", "zh-CN");
        languageMap.put("Chinese, Traditional", "zh-TW");
        languageMap.put("Corsican", "co-FR");
        languageMap.put("Croatian", "hr-HR");
        languageMap.put("Czech", "cs-CZ");
        languageMap.put("Danish", "da-DK");
        languageMap.put("Dutch", "nl-NL");
        languageMap.put("English", "en-US");
        languageMap.put("Esperanto", "eo");
        languageMap.put("Estonian", "et-EE");
        languageMap.put("Ewe", "ee-GH");
        languageMap.put("Filipino", "fil-PH");
        languageMap.put("Finnish", "fi-FI");
        languageMap.put("French", "fr-FR");
        languageMap.put("Frisian", "fy-NL");
        languageMap.put("Galician", "gl-ES");
        languageMap.put("Georgian", "ka-GE");
        languageMap.put("German", "de-DE");
        languageMap.put("Greek", "el-GR");
        languageMap.put("Gujarati", "gu-IN");
        languageMap.put("Haitian Creole", "ht-HT");
        languageMap.put("Hausa", "ha-NG");
        languageMap.put("Hawaiian", "haw-US");
        languageMap.put("Hebrew", "he-IL");
        languageMap.put("Hindi", "hi-IN");
        languageMap.put("Hmong", "hmn-CN");
        languageMap.put("Hungarian", "hu-HU");
        languageMap.put("Icelandic", "is-IS");
        languageMap.put("Igbo", "ig-NG");
        languageMap.put("Indonesian", "id-ID");
        languageMap.put("Irish", "ga-IE");
        languageMap.put("Italian", "it-IT");
        languageMap.put("Japanese", "ja-JP");
        languageMap.put("Javanese", "jv-ID");
        languageMap.put("Kannada", "kn-IN");
        languageMap.put("Kazakh", "kk-KZ");
        languageMap.put("Khmer", "km-KH");
        languageMap.put("Kinyarwanda", "rw-RW");
        languageMap.put("Konkani", "kok-IN");
        languageMap.put("Korean", "ko-KR");
        languageMap.put("Kurdish (Kurmanji)", "ku-TR");
        languageMap.put("Kurdish (Sorani)", "ckb-IQ");
        languageMap.put("Kyrgyz", "ky-KG");
        languageMap.put("Lao", "lo-LA");
        languageMap.put("Latvian", "lv-LV");
        languageMap.put("Lingala", "ln-CD");
        languageMap.put("Lithuanian", "lt-LT");
        languageMap.put("Luganda", "lg-UG");
        languageMap.put("Luxembourgish", "lb-LU");
        languageMap.put("Macedonian", "mk-MK");
        languageMap.put("Maithili", "mai-IN");
        languageMap.put("Malagasy", "mg-MG");
        languageMap.put("Malay", "ms-MY");
        languageMap.put("Malayalam", "ml-IN");
        languageMap.put("Maltese", "mt-MT");
        languageMap.put("Manipuri (Meiteilon)", "mni-IN");
        languageMap.put("Maori", "mi-NZ");
        languageMap.put("Marathi", "mr-IN");
        languageMap.put("Mizo", "lus-IN");
        languageMap.put("Mongolian", "mn-MN");
        languageMap.put("Myanmar (Burmese)", "my-MM");
        languageMap.put("Nepali", "ne-NP");
        languageMap.put("Norwegian", "no-NO");
        languageMap.put("Odia (Oriya)", "or-IN");
        languageMap.put("Oromo", "om-ET");
        languageMap.put("Pashto", "ps-AF");
        languageMap.put("Persian", "fa-IR");
        languageMap.put("Polish", "pl-PL");
        languageMap.put("Portuguese", "pt-PT");
        languageMap.put("Punjabi", "pa-IN");
        languageMap.put("Quechua", "qu-PE");
        languageMap.put("Romanian", "ro-RO");
        languageMap.put("Russian", "ru-RU");
        languageMap.put("Samoan", "sm-WS");
        languageMap.put("Sanskrit", "sa-IN");
        languageMap.put("Scots Gaelic", "gd-GB");
        languageMap.put("Sepedi", "nso-ZA");
        languageMap.put("Serbian", "sr-RS");
        languageMap.put("Sesotho", "st-ZA");
        languageMap.put("Shona", "sn-ZW");
        languageMap.put("Sindhi", "sd-PK");
        languageMap.put("Sinhala", "si-LK");
        languageMap.put("Slovak", "sk-SK");
        languageMap.put("Slovenian", "sl-SI");
        languageMap.put("Somali", "so-SO");
        languageMap.put("Spanish", "es-ES");
        languageMap.put("Sundanese", "su-ID");
        languageMap.put("Swahili", "sw-KE");
        languageMap.put("Swedish", "sv-SE");
        languageMap.put("Tajik", "tg-TJ");
        languageMap.put("Tamil", "ta-IN");
        languageMap.put("Tatar", "tt-RU");
        languageMap.put("Telugu", "te-IN");
        languageMap.put("Thai", "th-TH");
        languageMap.put("Tigrinya", "ti-ET");
        languageMap.put("Tsonga", "ts-ZA");
        languageMap.put("Turkish", "tr-TR");
        languageMap.put("Turkmen", "tk-TM");
        languageMap.put("Twi", "tw-GH");
        languageMap.put("Ukrainian", "uk-UA");
        languageMap.put("Urdu", "ur-PK");
        languageMap.put("Uyghur", "ug-CN");
        languageMap.put("Uzbek", "uz-UZ");
        languageMap.put("Vietnamese", "vi-VN");
        languageMap.put("Welsh", "cy-GB");
        languageMap.put("Xhosa", "xh-ZA");
        languageMap.put("Yiddish", "yi");
        languageMap.put("Yoruba", "yo-NG");
        languageMap.put("Zulu", "zu-ZA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Uses the shared theme colour from the quiz Constant class, so this screen's toolbar and
        // both buttons match it.
        findViewById(R.id.toolbar).setBackgroundColor(Constant.color);
        findViewById(R.id.buttonSpeak).setBackgroundColor(Constant.color);
        findViewById(R.id.buttonCopy).setBackgroundColor(Constant.color);
        ManageAds.loadAdmobNativeApplovin(this, findViewById(R.id.layAds));

        ManageAds.loadApplovinAdInit(this);




        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show the up button
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        textView = findViewById(R.id.textView);
        buttonSpeak = findViewById(R.id.buttonSpeak);
        buttonCopy = findViewById(R.id.buttonCopy);
        languageSpinner = findViewById(R.id.languageSpinner);

        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);


        // The keys are copied to a list and sorted so the spinner shows names alphabetically and a
        // name's index can be found for restoring the selection.
        List<String> languages = new ArrayList<>(languageMap.keySet());
        Collections.sort(languages);

        // Set up the spinner adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        // Restores the last name the user spoke in, with "English" on first use. The containsKey
        // check skips a saved name that is no longer in the map, which leaves the spinner on its
        // first item.
        String savedLanguage = preferences.getString(PREF_SELECTED_LANGUAGE, "English"); // Default to English
        if (languageMap.containsKey(savedLanguage)) {
            int position = languages.indexOf(savedLanguage);
            if (position != -1) {
                languageSpinner.setSelection(position);
            }
        }

        // Only one recognizer is bound to this activity, so a new press of the speak button reuses
        // the same session object and listener.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for free-form dictation rather than a web-search style model, which suits arbitrary
        // sentences.
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Runs when the recognizer is ready for audio, so the toast shows that recording
                // has begun, not just that the button was pressed.
                Toast.makeText(Speak.this, "Listening...", Toast.LENGTH_SHORT).show();
            }

            // These callbacks are required by RecognitionListener but do nothing here. Partial
            // results are never requested, so only onResults changes the text.
            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                // Shows the raw SpeechRecognizer error constant as a number. The text view stays
                // empty, because the speak handler cleared it before listening.
                Toast.makeText(Speak.this, "Error: " + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResults(Bundle results) {
                // The recognizer may return several candidate transcriptions. Only the first is
                // shown, and an empty or missing list leaves the text view as it was.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    textView.setText(matches.get(0));
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        // Clears the old transcript so a failed attempt does not leave earlier text that could be
        // copied by mistake.
        buttonSpeak.setOnClickListener(v -> {
            textView.setText("");
            // Turns the selected display name into its tag, for example "French" becomes "fr-FR",
            // which the recognizer uses for this request only.
            String selectedLanguage = languageMap.get(languageSpinner.getSelectedItem().toString());
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, selectedLanguage);
            speechRecognizer.startListening(speechRecognizerIntent);

            // Saves the display name at the moment listening starts, even if recognition later
            // fails, so the next visit opens on this language.
            preferences.edit().putString(PREF_SELECTED_LANGUAGE, languageSpinner.getSelectedItem().toString()).apply();
        });

        buttonCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever the text view holds at that moment, which is an empty string if
            // nothing has been recognized yet or the last attempt was cleared.
            ClipData clip = ClipData.newPlainText("Copied Text", textView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_SHORT).show();
        });

        // Asks for the microphone permission each time the screen is created without it. The
        // buttons are already wired, so the speak button can be pressed before the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION_CODE);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed, so it follows the same ad-then-leave
        // path as the system back button.
        if (item.getItemId() == android.R.id.home) {
            // Call the same code as the back button
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fullscreenAdmob() {

    }

    private void isOnline() {

    }

    public void goHistory() {
        // Starts another instance of this screen, and only when ProPreference reports no purchase.
        if (!ProPreference.isPurchase(this)) {
            startActivity(new Intent(this, Speak.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown first. The superclass's back navigation runs in its dismiss callback.
        // finish() is called only from the dismiss callback, when the ad is dismissed.
        ManageAds.displayAds(this, new ManageAds.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {
                // The Speak.super qualifier is needed because this code runs inside the anonymous
                // OnAdsDismiss class, where plain super would refer to that class's parent.
                Speak.super.onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer's connection to the speech service.
        speechRecognizer.destroy();
        // Runs after the recognizer is destroyed, so the release happens while the activity still
        // exists.
        super.onDestroy();
    }
}
