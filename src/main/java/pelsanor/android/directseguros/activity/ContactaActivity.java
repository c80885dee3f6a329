/*
 * Runs a contact form that collects name, phone, the stored email field, NIF, plate and message,
 * validates them, and passes the result to an email app addressed by the chosen reason and vehicle
 * type. On creation it builds an auth client and requests an access token using keys from a native
 * library. Choosing a reason then sends that reason's name to a search endpoint and shows the
 * returned questions in a dialog. The retrofit and api fields are replaced each time
 * createInbentaApi runs, so each auth or search call depends on the last base URL set. Text
 * watchers colour fields red or black while typing, and the send path later reads those colours as
 * part of validation.
 */
package pelsanor.android.directseguros.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.framework.library.view.QImageButton;
import com.google.gson.Gson;

import app.common.util.intent.IntentLauncher;
import app.prefs.CachedPreferences;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.adapters.ConsultaAdapter;
import pelsanor.android.directseguros.adapters.VehicleAdapter;
import pelsanor.android.directseguros.analytics.AnalyticsTracker;
import pelsanor.android.directseguros.service2.ServiceFactory;
import pelsanor.android.directseguros.dialog2.ContactQuestionsDialog;
import pelsanor.android.directseguros.dialog2.ListDialogFragment;
import pelsanor.android.directseguros.dialog2.MotivoDialog;
import pelsanor.android.directseguros.fragments.PolicyDialogFragment;
import pelsanor.android.directseguros.model.Consulta;
import pelsanor.android.directseguros.model.ContactaTipo;
import pelsanor.android.directseguros.model.Motivo;
import pelsanor.android.directseguros.model.inbenta.ContactQuestions;
import pelsanor.android.directseguros.util.AnalyticsHelper;
import pelsanor.android.directseguros.util.AppUtil;
import pelsanor.android.directseguros.util.ContactDataLoader;
import pelsanor.android.directseguros.util.StringConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactaActivity extends BaseActivity implements View.OnClickListener, ListDialogFragment.ListDialogAdapterSource, TextWatcher, PolicyDialogFragment.PolicyListener {

    static {
        String alertKey = BaseActivity.keyPrefix + ".dialog_alert";
        // Runs once when the class loads, so the native library behind ibentaSecret and ibentaKey
        // is present before any instance calls them.
        System.loadLibrary("data-jni");
    }

    /**
     * Both values come from native code each time and are never kept in a field, so every request
     * header reads them fresh.
     */
    private native String ibentaSecret();
    private native String ibentaKey();
    /**
     * Both fields are overwritten by createInbentaApi, so whichever base URL was set last decides
     * where authenticate and search go.
     */
    private Retrofit retrofit;
    private InbentaApi api;

    /**
     * The paths are relative, so Retrofit resolves them against the base URL given to
     * createInbentaApi. authenticate runs only after the auth base URL is set, and search only
     * after the search base URL is set. Bodies and results are raw strings.
     */
    public interface InbentaApi {
        @retrofit2.http.POST("v1/auth")
        Call<String> authenticate(@retrofit2.http.HeaderMap HashMap<String, String> headers, @retrofit2.http.Body RequestBody body);

        @retrofit2.http.POST("./v1/search")
        Call<String> search(@retrofit2.http.HeaderMap HashMap<String, String> headers, @retrofit2.http.Body RequestBody body);
    }

    private ScrollView scrollView;
    private View toolbar;
    private Button sendButton, reasonButton;
    private ListDialogFragment infoDialog;
    private List<ContactaTipo> tipos;
    /**
     * The value is 1 for car and 2 for motorbike. createAdapter uses it as an index into tipos,
     * and a value of 2 selects the reason's motorbike email when sending.
     */
    private int vehicleType = 1;
    private int selectedIndex;
    private Consulta selectedConsulta;
    private Motivo selectedMotivo;
    private EditText nameInput, phoneInput, dniInput, messageInput, policyInput, plateInput;
    private RadioGroup tipoGroup;
    private VehicleAdapter savedClientAdapter;
    private boolean hasClientData;
    private CheckBox privacyCheck;
    /**
     * requestAccessToken fills this in the background. Until then get() returns null, and
     * searchInbenta formats that into the bearer header as it stands.
     */
    private androidx.databinding.ObservableField<String> accessToken = new androidx.databinding.ObservableField<String>();

    private RadioGroup.OnCheckedChangeListener tipoChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id leaves vehicleType unchanged.
            if(checkedId == R.id.asistencia_moto){
                vehicleType = 2;
            }
            else if(checkedId == R.id.asistencia_coche){
                vehicleType = 1;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener privacyChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A user tick is undone at once and the policy dialog is shown instead. Only
            // onPolicyResult can leave the box checked.
            if(isChecked){
                privacyCheck.setChecked(false);
                PolicyDialogFragment policy = new PolicyDialogFragment();
                policy.show(getSupportFragmentManager(), "");
            }

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grey background clears the yellow highlight that validation may have put on the
            // reason button, and the list dialog closes after the pick.
            selectedIndex = position;
            ConsultaAdapter adapter = (ConsultaAdapter) parent.getAdapter();
            onConsultaSelected(adapter.getItem(position));
            reasonButton.setBackgroundResource(R.drawable.bg_grey_border);
            infoDialog.dismiss();
        }
    };

    private MotivoDialog.OnMotivoSelectedListener motivoListener = new MotivoDialog.OnMotivoSelectedListener() {
        @Override
        public void onMotivoSelected(Motivo motivo) {
            // The shared dialog instance is dismissed first. onMotivoSelected then stores the
            // reason and starts a search whose result opens another dialog.
            MotivoDialog.getInstance().dismiss();
            ContactaActivity.this.onMotivoSelected(motivo);
        }
    };

    private void logResponse(Response<String> response){
        // The body is parsed a second time, separately from searchInbenta's own parse, only to log
        // its log id.
        ContactQuestions contactQuestions = new Gson().fromJson(response.body(), ContactQuestions.class);
        Log.d("SILOS", contactQuestions.getLogId());

    }

    /**
     * Sends the native secret as JSON through whatever api currently points at, so callers rebuild
     * the client with the auth base URL first, as onCreate and the search failure branch do. An
     * empty body, or JSON without accessToken (the JSONException is caught), leaves the previous
     * token in place. Network failures are ignored.
     */
    private void requestAccessToken(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-inbenta-key", ibentaKey());
        String data = String.format("{\"secret\":\"%s\"}", ibentaSecret());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);
        api.authenticate(headers, body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String json = response.body();
                    if (json == null) return;
                    JSONObject raiz = new JSONObject(json);
                    accessToken.set(raiz.getString("accessToken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    private TextWatcher policyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text stays red until it is eight digits followed by a letter. After that the
            // colour follows isValidNif: for example, 12345678Z turns black and 12345678A stays
            // red.
            final String validNif = "\\d{8}[a-zA-Z]";
            if (!policyInput.getText().toString().matches(validNif)) {
                policyInput.setTextColor(Color.RED);
            } else {
                if (policyInput.getText().length() == 9) {
                    if (!isValidNif()) {
                        policyInput.setTextColor(Color.RED);
                    } else {
                        policyInput.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    };

    private boolean plateValid;
    private TextWatcher plateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Accepts one or two letters, four digits, then one or two letters (M1234AB), or four
            // digits then three letters (1234BCD). Only uppercase letters match. Validation later
            // reads the resulting text colour.
            final String validPlate = "(([A-Z]{1,2})(\\d{4})([A-Z]{1,2}))|((\\d{4})([A-Z]{3}))";
            if (plateInput.getText().toString().matches(validPlate)) {
                plateInput.setTextColor(Color.BLACK);
                plateValid = true;
            } else {
                plateInput.setTextColor(Color.RED);
                plateValid = false;
            }
        }
    };


    private boolean phoneValid;
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit clears any yellow highlight. The colour set here is one of the conditions
            // validateAndBuildBody checks, alongside its own nine-digit pattern.
            phoneInput.setBackgroundResource(R.drawable.bg_grey_edtx);
            if(phoneInput.getText().toString().length() < 9 || phoneInput.getText().toString().length() > 13) {
                phoneInput.setTextColor(Color.BLACK);
                phoneValid = true;
                return;
            }
            // Only text of 9 to 13 characters reaches this line, so substring(0, 1) always has a
            // character to read.
            String firstChar = phoneInput.getText().toString().substring(0, 1);

            if(firstChar.equals("6") || firstChar.equals("7") || firstChar.equals("8") || firstChar.equals("9")) {
                phoneInput.setTextColor(Color.BLACK);
                phoneValid = true;
            }
            else {
                phoneInput.setTextColor(Color.RED);
                phoneValid = false;
            }
        }
    };

    /**
     * Shared by the email, message and NIF fields. It clears a yellow highlight on whichever
     * EditText currently has focus.
     */
    @Override
    public void afterTextChanged(Editable s) {
        View v;
        if ((v = getCurrentFocus()) instanceof EditText) {
            v.setBackgroundResource(R.drawable.bg_grey_edtx);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Deprecated
    private void onConsultaSelected(Consulta consulta){
        // Acts only when the consulta differs from the current one by name or email, so picking
        // the same entry again sends no second analytics event.
        if(consulta != null && (selectedConsulta == null || !TextUtils.equals(consulta.getNombre(), selectedConsulta.getNombre()) || !TextUtils.equals(consulta.getEmail(), selectedConsulta.getEmail()))){
            selectedConsulta = consulta;
            reasonButton.setText(consulta.getNombre().toUpperCase());
            // The name is lower-cased, decomposed with NFD and stripped of combining marks, so
            // accents disappear: for example, Información is reported as informacion.
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "razon", Normalizer.normalize(selectedConsulta.getNombre().toLowerCase(), Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")));
        }
    }

    private void onMotivoSelected(Motivo motivo){
        selectedMotivo = motivo;
        reasonButton.setText(motivo.getName());
        // Same normalisation as for consultas, so a reason named Información reports as
        // informacion.
        AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "razon", Normalizer.normalize(selectedMotivo.getName().toLowerCase(), Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")));
        // Every selection starts a new search with whatever access token is current.
        searchInbenta();
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field turns yellow
     * and sends its own ko event. Returns the formatted mail text only when all checks pass, and
     * null otherwise.
     */
    private CharSequence validateAndBuildBody() {
        boolean valid = true;
        CharSequence body = null;
        Editable name = nameInput.getText();
        CharSequence phone = phoneInput.getText();
        Editable email = dniInput.getText();
        Editable message = messageInput.getText();
        Editable matricula = policyInput.getText();
        String plate = plateInput.getText().toString();

        // nameValid comes from the name watcher, so a non-empty name still fails if it contains
        // digits or listed punctuation.
        if (TextUtils.isEmpty(name) || !nameValid) {
            nameInput.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Todos los campos son obligatorios."));
        }
        // Requires exactly nine digits starting with 6, 7, 8 or 9: 612345678 passes and
        // +34612345678 fails. The phone watcher must also have left the text black.
        if (TextUtils.isEmpty(phone) || !Pattern.matches("[6789]{1}\\d{8}", phone) || phoneInput.getCurrentTextColor() != Color.BLACK || phoneInput.getText().length() != 9) {
            phoneInput.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Por favor, introduzca un teléfono válido"));
        }
        if (TextUtils.isEmpty(message)) {
            messageInput.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Todos los campos son obligatorios."));
        }
        // The NIF must pass the check-letter test in isValidNif, not only the digits-and-letter
        // pattern.
        if (TextUtils.isEmpty(matricula) || !isValidNif()) {
            policyInput.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Por favor, introduzca un NIF válido"));
        }
        // selectedMotivo is set only through the reason dialog. Failing here when it is null keeps
        // the getName call below from running without a reason.
        if(selectedMotivo == null){
            reasonButton.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Todos los campos son obligatorios."));
        }
        // Plate validity is read from the colour left by plateWatcher, so a red plate fails even
        // when it is not empty.
        if (TextUtils.isEmpty(plate) || plateInput.getCurrentTextColor() != Color.BLACK) {
            plateInput.setBackgroundResource(R.color.yellow);
            valid = false;
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ko", "Por favor, introduzca un formato de matrícula válido"));
        }

        if(valid) {
            AnalyticsHelper.pushEvent(this, AnalyticsHelper.buildEventParams("contacto", "ok", ""));
            // Builds one line per field, in the order reason, name, phone, NIF, plate and message,
            // each through its string resource template.
            StringBuilder data = new StringBuilder();
            data.append(getString(R.string.mail_motivo_consulta, selectedMotivo.getName().toUpperCase()));
            data.append("\n");
            data.append(getString(R.string.mail_nombre_template, name));
            data.append("\n");
            data.append(getString(R.string.mail_telefono_template, phone));
            data.append("\n");
            data.append(getString(R.string.mail_poliza_dni_template, matricula));
            data.append("\n");
            data.append(getString(R.string.mail_matricula_template, plate));
            data.append("\n");
            data.append(getString(R.string.mail_mensaje_template, message));
            data.append("\n");
            body = data;
        }

        return body;
    }

    /**
     * Binds views and attaches watchers before prefilling name, phone, the email field and NIF
     * from stored preferences, so the watchers see the prefilled text.
     */
    private void initViews() {
        scrollView = (ScrollView)findViewById(R.id.scroll);
        toolbar = findViewById(R.id.toolbar);
        tipoGroup = (RadioGroup)findViewById(R.id.contacta_tipo);
        nameInput = (EditText)findViewById(R.id.nombre);
        phoneInput = (EditText)findViewById(R.id.telefono);
        dniInput = (EditText)findViewById(R.id.dni);
        messageInput = (EditText)findViewById(R.id.mensaje);
        policyInput = (EditText)findViewById(R.id.poliza_nif);
        // policyInput also gets the activity's shared watcher below. Together they handle the
        // colour check and the highlight reset.
        policyInput.addTextChangedListener(policyWatcher);
        sendButton = (Button)findViewById(R.id.enviar);
        reasonButton = (Button)findViewById(R.id.razon_consulta);
        plateInput = (EditText)findViewById(R.id.matricula);
        plateInput.addTextChangedListener(plateWatcher);

        tipoGroup.setOnCheckedChangeListener(tipoChangeListener);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // nameValid becomes false if any character matches the set of digits and listed
                // symbols: Ana2 is invalid, while María José stays valid because spaces and
                // accented letters are not in the set. The final colour follows nameValid.
                String nombre = nameInput.getText().toString();
                nameValid = true;
                String pattern = "[!~`@#$%^&*+();:=\\{\\}\\[\\],.<>?\\/0123456789]";
                for(int i = 0; i < nombre.length(); i++) {
                    if(String.valueOf(nombre.charAt(i)).matches(pattern)) {
                        nameValid = false;
                    } else {
                        nameInput.setTextColor(Color.BLACK);
                    }
                }
                if(nameValid) {
                    nameInput.setTextColor(Color.BLACK);
                } else {
                    nameInput.setTextColor(Color.RED);
                }
            }
        });
        phoneInput.addTextChangedListener(phoneWatcher);
        dniInput.addTextChangedListener(this);
        messageInput.addTextChangedListener(this);
        policyInput.addTextChangedListener(this);

        // Dialog code 1 links this dialog to createAdapter and createItemClickListener, which
        // build its contents from tipos and vehicleType.
        infoDialog = ListDialogFragment.newInstance(getSupportFragmentManager(), 1, R.layout.layout_dialog_tipo_informacion);

        privacyCheck = (CheckBox)findViewById(R.id.privacidad);
        privacyCheck.setOnCheckedChangeListener(privacyChangeListener);

        final CachedPreferences prefs = AppUtil.getStorage(activity);
        nameInput.setText(prefs.getString("mis_datos_nombre", null));
        phoneInput.setText(prefs.getString("mis_datos_tlf", null));
        dniInput.setText(prefs.getString("mis_datos_email", null));
        policyInput.setText(prefs.getString("mis_datos_dni", null));

        ((QImageButton)findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // createAdapter indexes tipos by vehicleType, so the list must have entries at indices 1
        // and 2.
        tipos = ContactDataLoader.loadContactTypes(this);
        // The caps-characters flag asks the keyboard for uppercase, which the plate pattern needs.
        plateInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Eight characters is the longest plate the pattern accepts: two letters, four digits, two
        // letters.
        plateInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8)});

    }

    // The NIF letter is the one at index (number % 23) of this table
    private boolean isValidNif() {
        String[] validReference = {"T", "R", "W", "A", "G", "M", "Y", "F", "P", "D", "X", "B", "N", "J", "Z", "S", "Q", "V", "H", "L", "C", "K", "E"};
        String nif = policyInput.getText().toString();
        final String validNif = "\\d{8}[a-zA-Z]";
        if (nif.matches(validNif)) {
            // The eight-digit number, at most 99999999, is held exactly by a double. For example,
            // 12345678 % 23 = 14, and index 14 is Z, so 12345678Z is valid.
            double nifNumber = Double.parseDouble(nif.substring(0, nif.length() -1));
            // The letter is upper-cased before the lookup, so 12345678z is accepted too.
            String nifCharacter = nif.substring(8,9).toUpperCase();
            int reference = (int)(nifNumber % 23);

            return validReference[reference].equals(nifCharacter);
        } else {
            return false;
        }

    }

    /**
     * Besides returning the new api, this replaces the shared retrofit and api fields, which later
     * calls read.
     */
    private InbentaApi createInbentaApi(String url) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.addConverterFactory(new StringConverterFactory());
        retrofit = builder.build();
        api = retrofit.create(InbentaApi.class);
        return api;
    }

    private void showQuestions(ContactQuestions questions){
        // Scrolls to the top, then offsets the dialog by the toolbar height plus the reason
        // button's bottom: for example, 56 + 300 gives 356.
        scrollView.scrollTo(0, 0);
        final int positionY = toolbar.getHeight() + reasonButton.getBottom();
        ContactQuestionsDialog.getInstance(questions, 0, positionY).show(getSupportFragmentManager(), "RQ_INBENTA");
    }

    /**
     * Builds the search client on every call and sends the reason's name as the query, with the
     * bearer token and key headers. A successful reply is parsed and shown. Any other status leads
     * to the branch below, and the next reason selection searches again.
     */
    public void searchInbenta(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", String.format("Bearer %s", accessToken.get()));
        headers.put("x-inbenta-key", ibentaKey());
        headers.put("x-inbenta-user-type", "8");
        // The reason name is placed into the JSON text exactly as it is.
        String data = String.format("{\"query\":\"%s\",\"categoryId\":\"0\",\"length\":\"5\"}", selectedMotivo.getName());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);
        InbentaApi inbentaApi = createInbentaApi("https://api-gce1.inbenta.io/prod/km/");
        inbentaApi.search(headers, body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    ContactQuestions contactQuestions = new Gson().fromJson(response.body(), ContactQuestions.class);
                    logResponse(response);
                    showQuestions(contactQuestions);
                }
                else {
                    // Token rejected: rebuild the auth client and request a new token
                    createInbentaApi("https://api.inbenta.io/");
                    requestAccessToken();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public BaseAdapter createAdapter(int dialogCode) {
        switch(dialogCode){
            case 1:
            default:
                // Case 1 and the default case both build the list from the tipos entry for the
                // current vehicleType.
                return new ConsultaAdapter(activity, tipos.get(vehicleType).getList());
        }
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener(int dialogCode){
        // Only code 1 gets a click listener; every other code gets null.
        switch(dialogCode){
            case 1:
                return itemClickListener;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.razon_consulta:
                AnalyticsTracker.getInstance().trackContactReason();
                AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams("app acme/contacto/razon consulta", "acme", "contacto", "razon consulta", ""));
                // The shared MotivoDialog instance is given this activity's listener each time
                // before it is shown.
                MotivoDialog.getInstance().setListener(motivoListener).show(getSupportFragmentManager(), "RQ_DIALOG_MOTIVO");
                break;

            case R.id.enviar:
                CharSequence body = validateAndBuildBody();
                // body is non-null only when validation passed, and validation fails without a
                // selected reason, so selectedMotivo is never null when getAsunto runs. A reason
                // with no subject also leads to the required-fields alert.
                if(body != null && selectedMotivo.getAsunto() != null) {
                    HashMap<String, Object> contextData = new HashMap<>();
                    contextData.put("event4", null);
                    contextData.put("evar24", "Contacto");
                    AnalyticsTracker.getInstance().sendAction("Acme:Contacto:Enviar email", contextData);
                    // A vehicleType of 2 sends to the reason's motorbike address; any other value
                    // sends to its default address.
                    String destino = vehicleType == 2 ? selectedMotivo.getEmailMoto() : selectedMotivo.getEmail();
                    IntentLauncher.sendEmail(activity, null, selectedMotivo.getAsunto(), "message/rfc822", new String[]{destino}, null, body.toString());
                }
                else{
                    showAlert(getString(R.string.contacta_campos_obligatorios), null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        // requestAccessToken uses the current api, so the auth client is built first. The token
        // request then runs in the background while the views are set up.
        createInbentaApi("https://api.inbenta.io/");
        requestAccessToken();
        initViews();
    }

    @Override
    protected void onPause() {
        // The scroll offset saved here is applied again in onResume.
        scrollPosition = scrollView.getScrollY();
        super.onPause();
        AnalyticsTracker.getInstance().pauseLifecycleTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackContact();
        // The scroll is posted to the ScrollView so it runs in a later message-queue pass, not
        // during onResume itself.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollPosition);
            }
        });
        AnalyticsTracker.getInstance().resumeLifecycleTracking(this);
    }

    @Override
    protected void onStart() {
        // Client data counts only when the stored flag is set and the vehicle service returns at
        // least one vehicle.
        hasClientData = AppUtil.getStorage(this).getBoolean("mis_datos_cliente", false);
        if(hasClientData) {
            savedClientAdapter = new VehicleAdapter(activity, ServiceFactory.instance.createVehicleService(activity).getAll());
            hasClientData &= savedClientAdapter.getCount() > 0;
        }


        AnalyticsHelper.pushScreen(this, AnalyticsHelper.buildScreenParams("app acme/contacto", "acme", "contacto", "", ""));
        super.onStart();
    }

    private boolean nameValid;
    /**
     * This starts at 0, so the first resume scrolls to the top.
     */
    private int scrollPosition;

    @Override
    public void onPolicyResult(PolicyDialogFragment dialog, boolean confirmed) {
        // The listener is detached while the state is set, so setChecked does not reopen the
        // policy dialog. The same result also enables or disables the send button.
        privacyCheck.setOnCheckedChangeListener(null);
        privacyCheck.setChecked(confirmed);
        privacyCheck.setOnCheckedChangeListener(privacyChangeListener);
        sendButton.setEnabled(confirmed);
        dialog.dismiss();
    }
}
