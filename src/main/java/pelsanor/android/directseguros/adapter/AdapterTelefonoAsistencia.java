package pelsanor.android.directseguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pelsanor.android.directseguros.R;

/**
 * Lists the assistance phones: the names of R.array.asistencia_nombres beside the numbers of
 * R.array.asistencia_telefonos, in the same order.
 */
public class AdapterTelefonoAsistencia extends BaseAdapter {

    public static class Telefono {
        private final String name;
        private final String phone;

        Telefono(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    private Context mContext;
    private String[] mNames;
    private String[] mPhones;

    public AdapterTelefonoAsistencia(Context context) {
        this.mContext = context;
        this.mNames = context.getResources().getStringArray(R.array.asistencia_nombres);
        this.mPhones = context.getResources().getStringArray(R.array.asistencia_telefonos);
    }

    @Override
    public int getCount() {
        return mPhones.length;
    }

    @Override
    public Telefono getItem(int position) {
        return new Telefono(mNames[position], mPhones[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mNames[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(mPhones[position]);
        return convertView;
    }
}
