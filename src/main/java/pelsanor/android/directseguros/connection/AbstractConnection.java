/*
 * Base for the app's HTTP requests. Each subclass fixes a URL, a method and a response class, and
 * its request() passes that class to the inherited request call. The connection registers itself
 * as its own listener, so the library's callbacks arrive here and are narrowed to two outcomes for
 * a DirectConnectionListener: complete or fail. On error it either shows a ConnectionDialog
 * offering Retry or Cancel, or reports the failure at once, depending on the flag set through
 * setUseError. Retrying calls request() on the same object again, so the parameters already added
 * are reused.
 */
package pelsanor.android.directseguros.connection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welmelio.connection.manager.ConnectionListener;
import com.welmelio.connection.manager.HttpConnection;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import pelsanor.android.directseguros.R;

public abstract class AbstractConnection extends HttpConnection implements ConnectionListener {

    /**
     * When true, errors open the retry dialog; when false, they go straight to mListener. The
     * constructor sets it to true, so the dialog is the default.
     */
    private boolean disableError;

    /**
     * May be null, and every call through it is null-checked. ConnectionDialog reads it directly
     * to report a cancel.
     */
    protected DirectConnectionListener mListener;

    private ConnectionDialog mFailDialog;

    /**
     * POST is the default method, and GET subclasses override it after this constructor returns.
     * Passing null as the last argument and then calling addConnectionListener(this) routes the
     * library's callbacks back into this class.
     */
    public AbstractConnection(FragmentActivity context, String payload, String url, DirectConnectionListener listener) {
        super(context, payload, url, null);
        addConnectionListener(this);
        setMethod(Method.POST);
        mListener = listener;

        mFailDialog = new ConnectionDialog();
        mFailDialog.setConnection(this);

        disableError = true;
    }

    /**
     * Passing false skips the dialog, so failures reach the listener without asking the user;
     * ConnectionRegisterToken does this.
     */
    public void setUseError(boolean value) {
        disableError = value;
    }

    @Override
    public void onConnectionStart(HttpConnection connection) {
    }

    @Override
    public void onConnectionResponse(HttpConnection connection, int response) {
    }

    /**
     * The error code picks the dialog message in setError: -1000 and 500 have their own messages,
     * and any other code gets the generic one.
     */
    @Override
    public void onConnectionError(HttpConnection connection, Exception e, int error) {
        if (disableError) {
            // The context must be a FragmentActivity to show the dialog. If showing it fails,
            // mListener is told of the failure instead.
            try {
                ConnectionDialog dialog = ConnectionDialog.get(this, error);
                dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
            } catch (Exception ignored) {
                if (mListener != null) {
                    mListener.onConnectionFail(this);
                }
            }
        } else if (mListener != null) {
            mListener.onConnectionFail(this);
        }
    }

    @Override
    public void onConnectionHeader(HttpConnection connection, Map<String, List<String>> header) {
    }

    @Override
    public void onConnectionFinish(HttpConnection connection) {

    }

    /**
     * This is the only success path. The data argument is not passed on, so listeners receive only
     * the connection object.
     */
    @Override
    public void onConnectionComplete(HttpConnection connection, Object data) {
        if (mListener != null) {
            mListener.onConnectionComplete(this);
        }
    }

    /**
     * Receives a request's outcome. onConnectionFail can also come from the dialog's Cancel button
     * or from the dialog being cancelled.
     */
    public interface DirectConnectionListener {
        public void onConnectionComplete(AbstractConnection connection);

        public void onConnectionFail(AbstractConnection connection);
    }

    /**
     * Each subclass sends itself here with its response class, and ConnectionDialog calls it again
     * to retry.
     */
    public abstract void request();

    /**
     * Error dialog that holds its connection only weakly, so an open dialog does not keep the
     * connection reachable.
     */
    public static class ConnectionDialog extends DialogFragment {

        private int mMessageRes;
        private WeakReference<AbstractConnection> mRef;

        /**
         * Example: get(conn, 500) gives a dialog with the server error message, and its Retry and
         * Cancel buttons act on conn.
         */
        public static ConnectionDialog get(AbstractConnection conn, int error) {
            return new ConnectionDialog().setError(error).setConnection(conn);
        }
        
        /**
         * Retry calls conn.request() again and Cancel reports onConnectionFail. Both do nothing
         * once the connection has been collected.
         */
        private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AbstractConnection conn;
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mRef != null && mRef.get() != null) {
                        conn = mRef.get();
                        conn.request();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mRef != null && mRef.get() != null) {
                        conn = mRef.get();
                        if (conn.mListener != null) {
                            conn.mListener.onConnectionFail(conn);
                        }
                    }
                    break;
                default:
                    break;
                }                
            }
        };

        @Override
        public void onStart() {
            super.onStart();
            // When the framework restores this fragment, it rebuilds it with the no-argument
            // constructor and mRef is null. With no connection to retry, the dialog closes itself.
            if (mRef == null || mRef.get() == null) {
                dismiss();
            }
        }

        /**
         * Maps an error code to a string resource: -1000 gives the no-network message, 500 the
         * server message, and any other code the generic one.
         */
        public ConnectionDialog setError(int error) {
            int messageId;
            switch (error) {
            case -1000:
                messageId = R.string.network_error_no_network;
                break;
            case 500:
                messageId = R.string.network_error_server;
                break;
            default:
                messageId = R.string.network_error_abstract;
            }
            this.mMessageRes = messageId;
            return this;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // mMessageRes stays 0 when setError was never called, so the generic message is the
            // fallback.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(mMessageRes != 0 ? mMessageRes : R.string.network_error_abstract)
                    .setPositiveButton(R.string.retry, mClickListener)
                    .setNegativeButton(R.string.cancel, mClickListener).create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // A back press or an outside touch is handled like Cancel, so the listener still hears
            // of the failure.
            mClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        /**
         * Returns this so that calls chain, as get() does.
         */
        public ConnectionDialog setConnection(AbstractConnection conn) {
            mRef = new WeakReference<AbstractConnection>(conn);
            return this;
        }

    }

}
