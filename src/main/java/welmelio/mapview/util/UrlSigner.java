package welmelio.mapview.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a Google web service request with a private key given in URL-safe Base64: HMAC-SHA1 of
 * the path and query, added as the signature parameter.
 */
public class UrlSigner {

    private final byte[] mKey;

    public UrlSigner(String key) {
        mKey = Base64.decode(key, Base64.URL_SAFE);
    }

    /** The path and query with "&signature=" and the signature added. */
    public String signRequest(String pathAndQuery) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(mKey, "HmacSHA1"));
        byte[] signature = mac.doFinal(pathAndQuery.getBytes("UTF-8"));
        return pathAndQuery + "&signature=" + Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
