/*
 * Gives typed access to a private SharedPreferences file named "Prefs". Each reader method returns
 * a field object bound to one key and its default, and edit() returns a chained editor whose
 * methods select the same keys for writing. The key strings and defaults match the Prefs interface
 * method by method, so a key renamed on only one side would read or write a different entry.
 */
package com.dratatix.dl.zhidabus.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_ extends SharedPreferencesHelper {

    public Prefs_(Context context) {
        // MODE_PRIVATE limits the file to this app, and every Prefs_ built from any context opens
        // the same named file.
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call makes a new editor over the same preferences, and its puts reach storage only when
     * that editor is applied.
     */
    public PrefsEditor_ edit() {
        return new PrefsEditor_(getSharedPreferences());
    }

    /**
     * The returned field reads the "address" key when asked and yields "" while the key is absent.
     */
    public StringPrefField address() {
        return stringField("address", "");
    }

    public StringPrefField alarmBdid() {
        return stringField("alarmBdid", "");
    }

    public StringPrefField alarmDir() {
        return stringField("alarmDir", "");
    }

    /**
     * Returns 0 until a value is stored, so a missing value cannot be told apart from a stored
     * zero.
     */
    public LongPrefField alarmLatitude() {
        return longField("alarmLatitude", 0);
    }

    public StringPrefField alarmLine() {
        return stringField("alarmLine", "");
    }

    public LongPrefField alarmLongitude() {
        return longField("alarmLongitude", 0);
    }

    public StringPrefField alarmStation() {
        return stringField("alarmStation", "");
    }

    public StringPrefField alarmUuid() {
        return stringField("alarmUuid", "");
    }

    public StringPrefField city() {
        return stringField("city", "");
    }

    public BooleanPrefField isAlarm() {
        return booleanField("isAlarm", false);
    }

    public LongPrefField latitude() {
        return longField("latitude", 0);
    }

    /**
     * The key text "lonitude" must stay identical to the Prefs method of that name.
     */
    public LongPrefField lonitude() {
        return longField("lonitude", 0);
    }

    /**
     * Editor whose methods return typed setters, and each setter hands back this editor so several
     * puts can be chained before one apply.
     */
    public static final class PrefsEditor_
            extends EditorHelper<PrefsEditor_> {

        /**
         * Package-private, so code outside this package gets an editor only through Prefs_.edit().
         */
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor field methods take no default, because defaults matter only on the reading side.
         */
        public StringPrefEditorField<PrefsEditor_> address() {
            return stringField("address");
        }

        public StringPrefEditorField<PrefsEditor_> alarmBdid() {
            return stringField("alarmBdid");
        }

        public StringPrefEditorField<PrefsEditor_> alarmDir() {
            return stringField("alarmDir");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLatitude() {
            return longField("alarmLatitude");
        }

        public StringPrefEditorField<PrefsEditor_> alarmLine() {
            return stringField("alarmLine");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLongitude() {
            return longField("alarmLongitude");
        }

        public StringPrefEditorField<PrefsEditor_> alarmStation() {
            return stringField("alarmStation");
        }

        public StringPrefEditorField<PrefsEditor_> alarmUuid() {
            return stringField("alarmUuid");
        }

        public StringPrefEditorField<PrefsEditor_> city() {
            return stringField("city");
        }

        /**
         * The flag written here is read back by isAlarm() above, which yields false while unset.
         */
        public BooleanPrefEditorField<PrefsEditor_> isAlarm() {
            return booleanField("isAlarm");
        }

        public LongPrefEditorField<PrefsEditor_> latitude() {
            return longField("latitude");
        }

        public LongPrefEditorField<PrefsEditor_> lonitude() {
            return longField("lonitude");
        }

    }
}
