/*
 * Displays one vehicle taken from the intent together with its revisions from the database. The
 * revision list is reloaded on every resume, so revisions added or edited on the add_revision
 * screen show up on return. Editing opens AltaVehiculoActivity for a result; the vehicle is then
 * read again from the database by id, and the result code is passed back to this screen's caller.
 * After each reload or deletion, the revisions service flag is set from a query for revisions
 * dated today.
 */
package pelsanor.android.directseguros.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapter.AdapterRevisions;
import pelsanor.android.directseguros.controller.FlowController;
import pelsanor.android.directseguros.db.dao.DAOFactory;
import pelsanor.android.directseguros.db.dao.DAORevisions;
import pelsanor.android.directseguros.db.dao.DAOVehicles;
import pelsanor.android.directseguros.model.Revisions;
import pelsanor.android.directseguros.model.Vehicle;
import pelsanor.android.directseguros.util.Common;
import pelsanor.android.directseguros.util.Constants;

public class DetalleVehiculoActivity extends AbstractActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterRevisions.Host {

    private static final int RQ_DETALLE_VEHICULO = 0;

    private ImageView icon;
    private TextView registration, vendorModel, colorYear, fuel;
    private ListView mList;

    private DAORevisions mDao;
    private DAOVehicles mDaoVehicles;
    private Vehicle mVehicle;
    private AdapterRevisions mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_vehiculo);
        instantiateViews();

        mDao = DAOFactory.instance.getDAORevisions(mContext);
        mDaoVehicles = DAOFactory.instance.getDAOVehicles(this);

        Vehicle vehicle = (Vehicle) getIntent().getExtras().get("extra_vehicle");
        loadData(vehicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a fresh adapter made by loadData after an edit
        // is filled here.
        mAdapter.setItems(mDao.getByVehicleId(mVehicle.getId()));
        checkForRevisionsToday();
    }

    private void loadData(Vehicle vehicle) {
        mVehicle = vehicle;
        // The vehicle type is used directly as a drawable resource id.
        icon.setImageResource(mVehicle.getType());
        registration.setText(mVehicle.getRegistration());
        vendorModel.setText(mContext.getString(R.string.vehiculos_temp_marca_modelo, mVehicle.getVendor(),
                mVehicle.getModel()));
        colorYear.setText(mContext.getString(R.string.vehiculos_temp_color_ano, mVehicle.getColor(),
                mVehicle.getYear()));
        // The fuel value indexes R.array.fuel, so it must be a valid position in that array.
        fuel.setText(mContext.getString(R.string.vehiculos_temp_cobus_gasto,
                getResources().getStringArray(R.array.fuel)[mVehicle.getFuel()],
                mVehicle.getConsumption()));
        // A new, empty adapter is made on every load; its items come from onResume.
        mAdapter = new AdapterRevisions(mContext, null);
        mList.setAdapter(mAdapter);
    }

    private void instantiateViews() {
        icon = (ImageView) findViewById(R.id.icon);
        registration = (TextView) findViewById(R.id.registration);
        vendorModel = (TextView) findViewById(R.id.vendor_model);
        colorYear = (TextView) findViewById(R.id.color_year);
        fuel = (TextView) findViewById(R.id.fuel);

        mList = (ListView) findViewById(R.id.list);
        mList.setEmptyView(findViewById(R.id.empty));
        mList.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RQ_DETALLE_VEHICULO:
                // The vehicle is reloaded from the database by id, since the edit screen may have
                // changed it.
                loadData(mDaoVehicles.getById(mVehicle.getId()));
                setResult(resultCode);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                Bundle extras = new Bundle();
                // The "extra_vehicle" key holds a Vehicle parcel here but an int id for
                // revisions_add; each target screen reads the type it expects.
                extras.putParcelable("extra_vehicle", mVehicle);
                startActivityForResult(new Intent(this, AltaVehiculoActivity.class).putExtras(extras),
                        RQ_DETALLE_VEHICULO);
                break;
            case R.id.revisions_add:
                Bundle extrasRevision = new Bundle();
                extrasRevision.putInt("extra_vehicle", mVehicle.getId());
                FlowController.startActivity(mContext, FlowController.Activities.add_revision, false, extrasRevision,
                        true);
                break;
        }
    }

    public void delete(int position) {
        // The database row is removed by its id as a string, then the item at the same position is
        // removed from the adapter, keeping the two in step.
        mDao.remove(String.valueOf(mAdapter.getItem(position).getId()));
        mAdapter.remove(position);
        checkForRevisionsToday();
    }

    private void checkForRevisionsToday() {
        // check for service availability
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The window runs from today's midnight for 86400000 ms, which is 24 h, less the last
        // millisecond, as both bounds are inclusive. At 15:30 it covers today 00:00:00.000 to
        // 23:59:59.999.
        List<Revisions> rev = mDao.get(c.getTimeInMillis(), c.getTimeInMillis() + 86400000L - 1);
        Common.setServiceEnable(mContext, Constants.SERVICE_REVISIONES, rev != null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the same add_revision screen, passing the existing revision so it can be edited.
        Revisions revision = (Revisions) parent.getItemAtPosition(position);
        Bundle extras = new Bundle();
        extras.putParcelable("revision", revision);
        FlowController.startActivity(mContext, FlowController.Activities.add_revision, false, extras, true);
    }

}
