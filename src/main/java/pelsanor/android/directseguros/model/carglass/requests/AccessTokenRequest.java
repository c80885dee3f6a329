/*
 * Builds an access-token request whose two JSON fields are filled, when the object is constructed,
 * from native methods in the data-jni library; the library is loaded once, when the class is
 * initialized.
 */
package pelsanor.android.directseguros.model.carglass.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessTokenRequest implements Serializable {

    static {
        // Runs before any native method below can be called; if the library cannot be found, class
        // initialization fails with an UnsatisfiedLinkError.
        System.loadLibrary("data-jni");
    }

    @SerializedName("grant_type")
    private String granType;

    @SerializedName("data")
    private String data;


    public AccessTokenRequest(){
        this.granType = carglassPass();
        this.data = carglassTokenPro();

    }

    public String getData() {
        return data;
    }

    public String getGranType() {
        return granType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setGranType(String granType) {
        this.granType = granType;
    }

    private native String carglassPass();
    private native String carglassToken();
    private native String carglassTokenPro();

}
