package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import app.network.Request;
import app.network.RequestListener;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.HistoryAdapter;
import pelsanor.android.directseguros.model.ResponseHistorico;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * The user's communications history, as the app's server keeps it for the user's NIF.
 */
public class HistoricoComActivity extends BaseActivity implements RequestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico);

        String url = getString(R.string.url_template, getResources().getStringArray(R.array.sites)[0],
                getString(R.string.end_point_historico));
        new Request(this, "historico", url, this)
                .putParam("NIF", AppUtil.getStorage(this).getString("mis_datos_dni", ""))
                .execute(ResponseHistorico.class);
    }

    @Override
    public void onSuccess(Request r, Object result) {
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new HistoryAdapter(this, R.layout.item_historico, ((ResponseHistorico) result).getData()));
    }

    @Override
    public void onError(Request r, Exception error, int errorCode) {
        showAlert(getString(R.string.network_error_abstract), getString(R.string.dialog_accept));
    }

    @Override
    public void onStart(Request r) {
        showLoading(true, null);
    }

    @Override
    public void onFinish(Request r) {
        showLoading(false, null);
    }

    @Override
    public void onHeaders(Request r, Map<String, List<String>> headers) {
    }

    @Override
    public void onStatusCode(Request r, int statusCode) {
    }
}
