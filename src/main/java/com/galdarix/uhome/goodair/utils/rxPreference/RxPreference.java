/*
 * Stores values in SharedPreferences and reads them back by class, and it can emit a key's value
 * as an rx Observable. put writes the native types directly and writes anything else as a JSON
 * string. get returns a stored value whose type already matches the requested class, and otherwise
 * hands the stored value, as text, to the converter.
 */
package com.galdarix.uhome.goodair.utils.rxPreference;

import android.content.SharedPreferences;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * SharedPreferences store. Strings, booleans, ints, longs and floats are kept as themselves,
 * anything else as JSON through the JsonConverter.
 */
public class RxPreference {

    private final SharedPreferences mPreferences;
    private final JsonConverter mConverter;

    public RxPreference(SharedPreferences preferences, JsonConverter converter) {
        mPreferences = preferences;
        mConverter = converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz, T defValue) {
        // The contains check makes an absent key return defValue rather than going through the
        // converter.
        if (!mPreferences.contains(key)) {
            return defValue;
        }
        // getAll gives the stored object whatever its type, so one path serves every class.
        Object value = mPreferences.getAll().get(key);
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        // Anything that does not match the class is taken as JSON, e.g. a value stored by the
        // put(Object) fallback.
        return mConverter.fromJson(String.valueOf(value), clazz);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null value deletes the key, so get will then return the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without a native editor method, including Double, are stored as JSON of their
            // runtime class.
            editor.putString(key, mConverter.toJson(value, value.getClass()));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key, Boolean.class, defValue);
    }

    public String getString(String key, String defValue) {
        return get(key, String.class, defValue);
    }

    public int getInt(String key, int defValue) {
        return get(key, Integer.class, defValue);
    }

    /**
     * Emits the current value on subscription and then the value after each change of the key.
     */
    public <T> Observable<T> getAndObserve(final String key, final Class<T> clazz, final T defValue) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final SharedPreferences.OnSharedPreferenceChangeListener listener =
                        new SharedPreferences.OnSharedPreferenceChangeListener() {
                            @Override
                            public void onSharedPreferenceChanged(SharedPreferences preferences, String changedKey) {
                                // Changes to other keys are ignored, and nothing is emitted after
                                // unsubscription.
                                if (key.equals(changedKey) && !subscriber.isUnsubscribed()) {
                                    subscriber.onNext(get(key, clazz, defValue));
                                }
                            }
                        };
                // The listener is registered before the first value is emitted, so a change made
                // in between is not lost.
                mPreferences.registerOnSharedPreferenceChangeListener(listener);
                // Unsubscribing removes the listener, so an ended subscription stops receiving
                // change callbacks.
                subscriber.add(Subscriptions.create(() -> mPreferences.unregisterOnSharedPreferenceChangeListener(listener)));
                subscriber.onNext(get(key, clazz, defValue));
            }
        });
    }
}
