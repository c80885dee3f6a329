/*
 * Gson binding for a contact reason with name, subject, two e-mail fields and nested sub-reasons
 * of the same type, so a JSON tree of reasons maps to a tree of Motivo objects.
 */
package pelsanor.android.directseguros.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Motivo {

    @SerializedName("nombre")
    private String name;
    @SerializedName("asunto")
    private String asunto;
    @SerializedName("email")
    private String email;
    /**
     * emailMoto is a separate address field next to email, and nothing in this class chooses
     * between them.
     */
    @SerializedName("emailMoto")
    private String emailMoto;
    /**
     * The field is recursive: each sub-reason may hold its own submotivos, and a leaf whose JSON
     * lacks the key has null here rather than an empty list.
     */
    @SerializedName("submotivos")
    private ArrayList<Motivo> submotivos;


    public String getAsunto() {
        return asunto;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailMoto() {
        return emailMoto;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Motivo> getSubmotivos() {
        return submotivos;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailMoto(String emailMoto) {
        this.emailMoto = emailMoto;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubmotivos(ArrayList<Motivo> submotivos) {
        this.submotivos = submotivos;
    }
}
