package obnoro.DSLRBlurCamera.exit;

// SKELETON: to be filled in by its issue.
public class SecretCipher {
    public static String decrypt(String key, String text) throws Exception {
        throw new Exception("refused");
    }
}
