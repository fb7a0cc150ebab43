package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Part of the server replacement: decodes the app's encrypted SMS-code request (the "data"
 * parameter of ShortMessageHandler.ashx). The app encrypts the request's JSON with DES (CBC,
 * PKCS5 padding, the key's first 8 bytes as key and IV), writes it as Base64 and then replaces
 * "+" with "$$" and "/" with "@@"; this undoes both steps with the same key.
 */
public class DesCodec {

    public static String decode(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] cipherText = Base64.getDecoder()
                .decode(data.replace("$$", "+").replace("@@", "/"));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }
}
