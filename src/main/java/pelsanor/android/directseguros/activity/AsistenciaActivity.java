/*
 * Shows a list of assistance phone numbers from AdapterTelefonoAsistencia, and tapping an entry
 * places a call to that entry's number through IntentUtils.call.
 */
package pelsanor.android.directseguros.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import core.android.app.util.IntentUtils;
import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterTelefonoAsistencia;

public class AsistenciaActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistencia);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new AdapterTelefonoAsistencia(mContext));
        list.setOnItemClickListener(mPhoneClickListener);
    }

    private AdapterView.OnItemClickListener mPhoneClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The parent's adapter is cast back to AdapterTelefonoAsistencia, which holds because
            // onCreate set that adapter. Its item at the tapped position supplies the number.
            launchPhone(((AdapterTelefonoAsistencia) parent.getAdapter()).getItem(position).getPhone());
        }
    };

    /**
     * Llamada a un teléfono
     */
    private void launchPhone(String phone) {
        // The call goes through IntentUtils with this activity as the context.
        IntentUtils.call(this, phone, null);
    }


}
