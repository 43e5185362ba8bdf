package common;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key hashed from the given text. The random IV leads the encrypted bytes, so
 * decrypting fewer than 16 bytes (an empty text) throws, and so does a wrong key or tampered
 * data (bad padding).
 */
public class EncryptUtils {

    public static String encrypt(String key, String text) throws Exception {
        return Base64.encodeToString(encryptBytes(key, text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        return new String(decryptBytes(key, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    public static byte[] encryptBytes(String key, byte[] input) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = GetCipher(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv)).doFinal(input);

        byte[] output = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
        return output;
    }

    public static byte[] decryptBytes(String key, byte[] input) throws Exception {
        return GetCipher(Cipher.DECRYPT_MODE, key, new IvParameterSpec(input, 0, 16)).doFinal(input, 16, input.length - 16);
    }

    /**
     * Writes the text, encrypted with this device's key, to a file of the app's files dir.
     */
    public static void SaveToFile(String fileName, String text, Context context) throws Exception {
        FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outputStream.write(encrypt(ApplicationSettings.GetUID(context), text).getBytes());
        outputStream.close();
    }

    /**
     * Reads back what SaveToFile wrote; throws when the file is missing or cannot be decrypted.
     */
    public static String LoadFromFile(String fileName, Context context) throws Exception {
        byte[] content = Files.readAllBytes(new File(context.getFilesDir(), fileName).toPath());
        return decrypt(ApplicationSettings.GetUID(context), new String(content));
    }

    private static Cipher GetCipher(int mode, String key, IvParameterSpec iv) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), iv);
        return cipher;
    }
}
