package com.talsarix.mobileapps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class represents Android Preferences.
 * All DVU Preferences should be placed / read through this class
 */
public class DVUPreferences {
    /**
     * Ciphers are requested from the "BC" provider; if it cannot supply one, encrypt throws and
     * decrypt returns null.
     */
    private static final String PROVIDER = "BC";
    private static final String ALGORITHM = "AES";
    private static final String ENCODING = "UTF-8";
    private static final String DVU_PREFERENCE_VERSION_NAME = "PREFERENCE_VERSION_NAME";  //KEY for Storing Preference Version
    /**
     * Changing this number wipes both preference files on the next construction, including the
     * stored encryption key and every secure value.
     */
    private static final int DVU_PREFERENCE_VERSION_NUMB = 1;

    private final Context ctx;
    private final SharedPreferences prefs;
    private final SharedPreferences sPrefs;
    /**
     * Raw AES key bytes, loaded once in the constructor and used by every encrypt and decrypt
     * call.
     */
    private final byte[] secureKey;

    /**
     * Create the preferences
     * @param ctx any kind of context, cannot be null
     */
    public DVUPreferences(@NonNull Context ctx) {
        //Get Preferences
        this.ctx = ctx.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        // The secure file is separate from the default preferences and holds the encrypted entries
        // plus the key itself under a derived name.
        sPrefs = ctx.getSharedPreferences(DVUPreferences.class.getName(), Context.MODE_PRIVATE);

        //If preferences do not match the constant, delete all and set the number.
        int version = prefs.getInt(DVU_PREFERENCE_VERSION_NAME, 0);
        // A first install reads 0 here and also passes through the clear, which finds nothing to
        // remove.
        if (version != DVU_PREFERENCE_VERSION_NUMB) {
            // commit() is synchronous, so the wipe is finished before the key lookup below reads
            // sPrefs.
            prefs.edit().clear().putInt(DVU_PREFERENCE_VERSION_NAME, DVU_PREFERENCE_VERSION_NUMB).commit();
            sPrefs.edit().clear().commit();
        }

        //Get/Or Create Encryption Key used on the secure properties
        try {
            // The name is derived the same way on every start, so the same stored key is found
            // again. Only the value is random.
            String key = generateKeyName();
            String enc = sPrefs.getString(key, null);
            // On first run or after a wipe there is no key, so a fresh one is generated and stored
            // before any secure value is written.
            if (enc == null) {
                enc = generateKeyValue();
                sPrefs.edit().putString(key, enc).commit();
            }
            secureKey = decode(enc);
        } catch (Exception e) {
            // Any failure makes construction throw, so no instance exists without a key.
            throw new IllegalStateException(e);
        }
    }

    /////////////////////////////////////////////////
    // PUBLIC STRING METHODS - For Retrieving and Setting General String Preference Keys (Unecrypted!!)
    /////////////////////////////////////////////////

    /**
     * Put a string into the application preferences
     *
     * @param resIDKey the resource id of the key value
     * @param value    a string. Can be null
     */
    public void putString(@StringRes int resIDKey, String value) {
        putString(ctx.getString(resIDKey), value);
    }

    /**
     * Put a string into the application preferences
     *
     * @param key   the key to set
     * @param value a string. Can be null
     */
    public void putString(@NonNull String key, String value) {
        // commit() blocks until the value is written. Passing null removes the key.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Get a string from the preferences
     *
     * @param resIDKey     the resource id of the key value
     * @param defaultValue the default value to input if none was found
     * @return the value of the string, or defaultValue if none existed (which could be null)
     */
    public String getString(@StringRes int resIDKey, String defaultValue) {
        return getString(ctx.getString(resIDKey), defaultValue);
    }

    /**
     * Get a string from the preferences
     *
     * @param Key          the key value to use
     * @param defaultValue the default value to input if none was found
     * @return the value of the string, or defaultValue if none existed (which could be null)
     */
    public String getString(@NonNull String Key, String defaultValue) {
        return prefs.getString(Key, defaultValue);
    }

    /////////////////////////////////////////////////
    // PUBLIC INT METHODS - For Retrieving and Setting General Integer Preference Keys (Unencrypted!!)
    /////////////////////////////////////////////////

    /**
     * Put an integer into the application preferences
     *
     * @param resIDKey the resource id of the key value
     * @param value    value to set the given key to
     */
    public void putInt(@StringRes int resIDKey, int value) {
        putInt(ctx.getString(resIDKey), value);
    }

    /**
     * Put an integer into the application preferences
     *
     * @param Key   a String, The key of the integer
     * @param value the value to set with
     */
    public void putInt(@NonNull String Key, int value) {
        prefs.edit().putInt(Key, value).commit();
    }

    /**
     * Get a Integer from the preferences
     *
     * @param resIDKey     the resource id of the key value
     * @param defaultValue the default value to input if none was found
     * @return the integer, or defaultValue if none existed
     */
    public int getInt(@StringRes int resIDKey, int defaultValue) {
        return getInt(ctx.getString(resIDKey), defaultValue);
    }

    /**
     * Get a Integer from the preferences
     *
     * @return the integer
     */
    public int getInt(@NonNull String Key, int defaultValue) {
        return prefs.getInt(Key, defaultValue);
    }

    /////////////////////////////////////////////////
    // PUBLIC STRING METHODS - For Retrieving and Setting Encrypted string Preference Keys
    /////////////////////////////////////////////////

    /**
     * Put a secure string into the application preferences
     *
     * @param resIDKey the resource id of the key value
     * @param value    value to set the given key to
     */
    public void putSecureString(@StringRes int resIDKey, String value) {
        putSecureString(ctx.getString(resIDKey), value);
    }

    /**
     * Put a secure string into the application preferences
     *
     * @param key   a String, The key of the secure string
     * @param value the value to set with
     */
    public void putSecureString(@NonNull String key, String value) {
        //Encrypt Key and value
        String keyEncoded = encrypt(key);
        // Encrypting the key needs the same output for the same input; otherwise getSecureString
        // could not find the entry. A null value encrypts to null, which removes the entry.
        String valueEncoded = encrypt(value);
        sPrefs.edit().putString(keyEncoded, valueEncoded).commit();
    }

    /**
     * Get a secure String from the preferences
     *
     * @param resIDKey     the resource id of the key value
     * @param defaultValue the default value to input if none was found
     * @return the value of the string, or default if none existed (which could be null)
     */
    public String getSecureString(@StringRes int resIDKey, String defaultValue) {
        return getSecureString(ctx.getString(resIDKey), defaultValue);
    }

    /**
     * Get a secure String from the preferences
     *
     * @param Key          a String, The key of the string
     * @param defaultValue the default value to input if none was found
     * @return the value of the string, or default if none existed (which could be null)
     */
    public String getSecureString(@NonNull String Key, String defaultValue) {
        //Get the Encrypted Key and the value
        String eKEY = encrypt(Key);
        String eVALUE = sPrefs.getString(eKEY, null);

        //If a string value was found, decrypt it
        if (eVALUE != null) {
            // If decryption fails this returns null, not defaultValue.
            return decrypt(eVALUE);
        }
        return defaultValue;
    }

    /////////////////////////////////////////////////
    // PRIVATE METHODS -- Cryptography Methods used to encrypt/decrypt stuff
    /////////////////////////////////////////////////

    /**
     * Encode to a string using base 64.
     *
     * @param b bytes
     * @return String used to represent the bytes
     */
    private String encode(byte[] b) {
        //NOTE: THIS MUST BE NO_WRAP, OTHERWISE SOME BLOWS McINTOSHES MIGHT HAPPEN AND YOU DON'T WHAT THAT NOW DO YOU!
        return Base64.encodeToString(b, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Decode from a string using base 64.
     *
     * @param s String
     * @return the decoded bytes
     */
    private byte[] decode(String s) {
        //NOTE: THIS MUST BE NO_WRAP, OTHERWISE SOME BLOWS McINTOSHES MIGHT HAPPEN AND YOU DON'T WHAT THAT NOW DO YOU!
        return Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Encrypt a string
     *
     * @param str the string to encrypt
     * @return the encrypted string
     */
    private String encrypt(String str) {
        //Return empty or null if passed null
        if (str == null || str.isEmpty()) {
            // Null and empty input are returned unchanged, so an empty value is stored as an empty
            // string.
            return str;
        }

        //Encrypt the string
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
            SecretKey key = new SecretKeySpec(secureKey, ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // UTF-8 is used in both directions, so the bytes round-trip through decrypt.
            byte[] clearText = str.getBytes(ENCODING);
            byte[] cipherText = cipher.doFinal(clearText);
            // Stored as unpadded, single-line Base64: one 16-byte block becomes 22 characters
            // instead of 24.
            return encode(cipherText);
        } catch (Exception e) {
            // A failure throws, like a failed key lookup in the constructor, so no value is
            // stored under a null key or silently removed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypt a string
     *
     * @param str the string to decrypt
     * @return the decrypted string
     */
    private String decrypt(String str) {
        //Return empty or null if passed null
        if (str == null || str.isEmpty()) {
            return str;
        }

        //Decrypt the string
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
            SecretKey key = new SecretKeySpec(secureKey, ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] ciphertext = decode(str);
            byte[] clearText = cipher.doFinal(ciphertext);
            return new String(clearText, ENCODING);
        } catch (Exception e) { }
        return null;
    }

    /**
     * Generate Secure Key Name (which is the unencrypted key to the Secure Shared Preferences).
     *
     * @return String
     */
    private String generateKeyName() throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory secretKeyfactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        char[] password = ctx.getPackageName().toCharArray();
        // The salt comes from Installation.id, so the derived name stays stable only while that id
        // does.
        byte[] salt = Installation.id(ctx).getBytes();
        final int iterations = 1000;
        // The derived key is 256 bits, which is 32 bytes or 43 unpadded Base64 characters. It is
        // used only as a lookup name.
        SecretKey key = secretKeyfactory.generateSecret(new PBEKeySpec(password, salt, iterations, 256));
        byte[] keyData = key.getEncoded();
        return encode(keyData);
    }

    /**
     * Generate the Value part of the secure Preferences (which does not need to be recreated, but why not)
     *
     * @return String
     */
    private String generateKeyValue() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        // A 256-bit AES key, 32 bytes, stored as 43 Base64 characters.
        keyGenerator.init(256, secureRandom);
        SecretKey key = keyGenerator.generateKey();
        byte[] keyData = key.getEncoded();
        return encode(keyData);
    }
}
