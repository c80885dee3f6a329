package pelsanor.android.directseguros.model.carglass.response;

import com.google.gson.annotations.SerializedName;

/**
 * Token reply parsed by Gson. A reply without "access_token" leaves it null.
 */
public class AccessTokenResponse {

    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
