/*
 * Turns each fragment's constant string into a request address via SecretCipher.decrypt with the
 * key from ExitActivity.secretKey; any exception is logged and an empty string returned.
 */
package obnoro.DSLRBlurCamera.exit;

import android.util.Log;

public class UrlDecryptor {

    public static String cipherKey = ""+ExitActivity.secretKey;

    public static String decrypt(String text) {
        String decryptedText= "";
        try {
            decryptedText = SecretCipher.decrypt(cipherKey, text);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eror==>", ""+e.getMessage());
        }
        return decryptedText;
    }
}
