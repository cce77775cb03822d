/*
 * Builds a TLS sig v2 UserSig locally. An HMAC-SHA256 over the identifier, app id, current time
 * and expiry is packed with those fields into JSON, zlib-compressed and encoded in a URL-safe
 * Base64 variant. Any exception is logged and gives an empty string.
 */
package vip.longshop.app.debug;

import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a UserSig (TLS sig v2) on the device, for debugging only: the secret key must not ship in a release,
 * where the app's server makes the UserSig.
 */
public class GenerateTestUserSig {
   public static final String TAG = "GenerateTestUserSig";

   public static String genTestUserSig(String userId, int sdkAppId, int expire, String secretKey) {
      try {
         // Seconds since the epoch; the same value goes into both the signed text and the JSON, so
         // the two agree.
         long time = System.currentTimeMillis() / 1000;
         // Every field, the last included, ends with a newline, because the signed text must match
         // byte for byte the text the verifier rebuilds from the JSON fields.
         String content = "TLS.identifier:" + userId + "\n"
            + "TLS.sdkappid:" + sdkAppId + "\n"
            + "TLS.time:" + time + "\n"
            + "TLS.expire:" + expire + "\n";
         Mac mac = Mac.getInstance("HmacSHA256");
         mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
         String sig = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));

         JSONObject json = new JSONObject()
            .put("TLS.ver", "2.0")
            .put("TLS.identifier", userId)
            .put("TLS.sdkappid", sdkAppId)
            .put("TLS.expire", expire)
            .put("TLS.time", time)
            .put("TLS.sig", sig);
         Deflater deflater = new Deflater();
         deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
         deflater.finish();
         byte[] buf = new byte[2048];
         int len = deflater.deflate(buf);
         deflater.end();
         // +, / and = become *, - and _, so that, for example, ab+/= turns into ab*-_.
         return Base64.getEncoder().encodeToString(Arrays.copyOf(buf, len))
            .replace('+', '*').replace('/', '-').replace('=', '_');
      } catch (Exception e) {
         Log.e(TAG, "genTestUserSig: " + e.getMessage());
         return "";
      }
   }
}
