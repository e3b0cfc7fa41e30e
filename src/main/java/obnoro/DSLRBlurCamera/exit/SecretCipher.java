package obnoro.DSLRBlurCamera.exit;

// The server addresses in the exit fragments are hidden on purpose, and this project decodes none
// of them: SecretCipher refuses every text. UrlDecryptor logs the refusal and returns "", so each
// fragment's request fails into its error listener and the app lists stay empty.
public class SecretCipher {

    public static String decrypt(String key, String text) throws Exception {
        throw new UnsupportedOperationException("the server addresses are not decoded");
    }
}
