package pelsanor.android.directseguros.model;

/**
 * The server's answer to the version request.
 */
public class ResponseVerstion extends ResponseStatus {
}
