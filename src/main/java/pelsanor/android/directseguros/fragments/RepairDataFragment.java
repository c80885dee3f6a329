/*
 * Collects driver data for the repair appointment and hands it to ReparacionLunasCitaActivity,
 * which it casts the host to. Five text fields are checked as the user types: each watcher sets a
 * validity flag and turns the text red or black. Pressing next runs validateForm, which requires
 * non-empty fields and checked boxes and marks empty fields yellow, and then requires every flag.
 * Only when both pass are the field values copied into a WorkOrderRequest and the activity
 * advanced. Checking the privacy box opens a PolicyDialogFragment whose result arrives in
 * onPolicyResult. The yes and no boxes are kept opposite and report the yes state to the activity.
 */
package pelsanor.android.directseguros.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.framework.library.view.QButton;
import com.framework.library.view.QCheckBox;
import com.framework.library.view.QEditText;

import java.util.regex.Pattern;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.ReparacionLunasCitaActivity;
import pelsanor.android.directseguros.model.carglass.requests.WorkOrderRequest;
import pelsanor.android.directseguros.util.LinkTextMovementMethod;

public class RepairDataFragment extends Fragment implements
        PolicyDialogFragment.PolicyListener {
    /**
     * Held by getInstance and cleared in onDestroy; only one fragment is held at a time.
     */
    private static RepairDataFragment instance;
    QEditText nameField;
    QEditText dniField;
    QEditText phoneField;
    QEditText emailField;
    QEditText plateField;
    QCheckBox privacyCheck;
    QCheckBox yesCheck;
    QCheckBox noCheck;
    QButton nextButton;
    /**
     * All flags start false and are changed only by the text watchers, so a field the user never
     * edits stays invalid.
     */
    boolean nameValid = false;
    boolean dniValid = false;
    boolean phoneValid = false;
    boolean emailValid = false;
    boolean plateValid = false;

    /**
     * Only checking the box opens the dialog; unchecking it, including the uncheck done in
     * onPolicyResult, does nothing here.
     */
    private CompoundButton.OnCheckedChangeListener privacyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                showPrivacyDialog();
            }
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validateForm runs first, so empty fields are marked yellow on every press, even when
            // the flags would fail anyway.
            if (validateForm() && allFieldsValid()) {
                WorkOrderRequest workOrderRequest = new WorkOrderRequest();
                workOrderRequest.setDriverName(nameField.getText().toString());
                workOrderRequest.setUserEmail(emailField.getText().toString());
                workOrderRequest.setDriverVatNumber(dniField.getText().toString());
                workOrderRequest.setPlate(plateField.getText().toString());
                workOrderRequest.setTelephoneNumber1(phoneField.getText().toString());
                ((ReparacionLunasCitaActivity) getActivity()).setWorkOrder(workOrderRequest);
                ((ReparacionLunasCitaActivity) getActivity())
                        .advance(true);
            }
        }
    };

    /**
     * Accepts exactly eight digits followed by one letter, in either case, whose uppercase form
     * equals letras[number mod 23]. Example: 12345678 mod 23 = 14 and letras[14] is Z, so
     * 12345678Z or 12345678z passes and 12345678A fails. An eight-digit number is exact as a
     * double, so the modulo is exact. Reads dniField directly rather than taking a parameter.
     */
    private boolean isDniValid() {
        String[] letras = { "T", "R", "W", "A", "G", "M", "Y", "F", "P", "D",
                "X", "B", "N", "J", "Z", "S", "Q", "V", "H", "L", "C", "K", "E" };

        final String dni = dniField.getText().toString();

        if (dni.matches("\\d{8}[a-zA-Z]")) {
            // Nos quedamos con el numero que pone el usuario (lo que hay hasta el caracter 8)
            double num = Double.parseDouble(dni.substring(0, dni.length() -1));
            // Nos quedamos con el ultimo caracter del nif
            String nif = dni.substring(8, 9);
            // Pasamos la letra a mayus
            nif = nif.toUpperCase();

            // Numero modulo 23
            int resto = (int) (num % 23);

            // Cogemos la letra correspondiente al resto obtenido
            String letra_correspondiente = letras[resto];

            if (letra_correspondiente.equals(nif)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the same instance on every call until that instance is destroyed.
     */
    public static RepairDataFragment getInstance() {
        if (instance == null) {
            instance = new RepairDataFragment();
        }

        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing a newer one that
        // getInstance has already stored.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Each watcher runs after every edit. Invalid text turns red and clears its flag; valid text
     * turns black, sets its flag and restores the grey background, undoing the yellow mark from
     * validateForm.
     */
    private void setupValidators() {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean validate = true;
                String text = nameField.getText().toString();
                // Any punctuation or digit from the class fails the whole name. An empty name
                // passes the loop and sets nameValid true; only validateForm rejects it.
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    String character = String.valueOf(c);
                    if (character
                            .matches("[!~`@#$%^&*+();:=\\{\\}\\[\\],.<>?\\/0123456789]")) {
                        validate = false;
                    } else {
                        nameField.setTextColor(Color.BLACK);
                    }
                }
                if (validate) {
                    nameField.setTextColor(Color.BLACK);
                    nameValid = true;
                    nameField.setBackgroundResource(R.drawable.bg_grey_edtx);
                } else {
                    nameField.setTextColor(Color.RED);
                    nameValid = false;
                }

            }
        });

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = phoneField.getText().toString();
                // Requires exactly nine digits, the first being 6, 7, 8 or 9: 612345678 passes and
                // 512345678 fails.
                if (!text.matches("[6789]{1}\\d{8}")) {
                    phoneField.setTextColor(Color.RED);
                    phoneValid = false;
                } else {
                    phoneField.setTextColor(Color.BLACK);
                    phoneValid = true;
                    phoneField.setBackgroundResource(R.drawable.bg_grey_edtx);
                }
            }
        });

        dniField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A string matching this pattern is always nine characters, so a match always goes
                // on to the checksum in isDniValid.
                if (!dniField.getText().toString().matches("\\d{8}[a-zA-Z]")) {
                    dniField.setTextColor(Color.RED);
                    dniValid = false;
                } else if (dniField.getText().length() == 9) {
                    if (!isDniValid()) {
                        dniField.setTextColor(Color.RED);
                        dniValid = false;
                    } else {
                        dniField.setTextColor(Color.BLACK);
                        dniValid = true;
                        dniField.setBackgroundResource(R.drawable.bg_grey_edtx);
                    }
                }
            }
        });
        plateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uppercase only, in one of two shapes: 1–2 letters, 4 digits, 1–2 letters (such
                // as M1234AB), or 4 digits and 3 letters (such as 1234BCD). The longest match,
                // AB1234CD, is 8 characters, the limit set by the length filter.
                if (!plateField.getText().toString().matches("(([A-Z]{1,2})(\\d{4})([A-Z]{1,2}))|((\\d{4})([A-Z]{3}))")) {
                    plateField.setTextColor(Color.RED);
                    plateValid = false;
                } else {
                    plateField.setTextColor(Color.BLACK);
                    plateValid = true;
                    plateField.setBackgroundResource(R.drawable.bg_grey_edtx);
                }
            }
        });
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String email = emailField.getText().toString();
                final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
                // The whole text must match Patterns.EMAIL_ADDRESS, not just a part of it.
                if (!EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
                    emailField.setTextColor(Color.RED);
                    emailValid = false;
                } else {
                    emailField.setTextColor(Color.BLACK);
                    emailValid = true;
                    emailField.setBackgroundResource(R.drawable.bg_grey_edtx);
                }
            }
        });
    }

    private void showPrivacyDialog() {
        PolicyDialogFragment dialog = new PolicyDialogFragment();
        // Uses the child fragment manager, so the dialog is tied to this fragment; the tag is
        // empty.
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Checks every field without stopping early, so all empty fields turn yellow at once.
     * Unchecked boxes make it fail without any visual mark. Returns true only if the five fields
     * are non-empty, privacy is checked and yes or no is checked.
     */
    private boolean validateForm() {
        boolean validate = true;
        if (TextUtils.isEmpty(nameField.getText())) {
            nameField.setBackgroundResource(R.color.yellow);
            validate = false;
        }
        if (TextUtils.isEmpty(dniField.getText())) {
            dniField.setBackgroundResource(R.color.yellow);
            validate = false;
        }
        if (TextUtils.isEmpty(phoneField.getText())) {
            phoneField.setBackgroundResource(R.color.yellow);
            validate = false;
        }
        if (TextUtils.isEmpty(emailField.getText())) {
            emailField.setBackgroundResource(R.color.yellow);
            validate = false;
        }
        if (TextUtils.isEmpty(plateField.getText())) {
            plateField.setBackgroundResource(R.color.yellow);
            validate = false;
        }

        if (privacyCheck.isChecked() == false) {
            validate = false;
        }

        if (yesCheck.isChecked() == false && noCheck.isChecked() == false){

            validate = false;
        }

        return validate;
    }

    private boolean allFieldsValid() {
        return nameValid && dniValid && phoneValid && emailValid
                && plateValid;
    }

    /**
     * Declining unchecks the privacy box. With all flags valid, the next button is enabled only if
     * the policy was accepted; otherwise validateForm runs just to mark empty fields. The dialog
     * is dismissed in both cases.
     */
    @Override
    public void onPolicyResult(PolicyDialogFragment dialog, boolean accepted) {
        if (!accepted) {
            privacyCheck.setChecked(false);
        }
        if (allFieldsValid()) {
            nextButton.setEnabled(accepted);
        } else {
            validateForm();
        }
        dialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reparacion_lunas_data,
                container, false);

        nameField = (QEditText) view.findViewById(R.id.data_name_surname);
        dniField = (QEditText) view.findViewById(R.id.data_dni);
        phoneField = (QEditText) view.findViewById(R.id.data_phone);
        emailField = (QEditText) view.findViewById(R.id.data_mail);
        plateField = (QEditText) view.findViewById(R.id.data_plate);
        privacyCheck = (QCheckBox) view.findViewById(R.id.data_check);
        nextButton = (QButton) view.findViewById(R.id.data_next);
        yesCheck = (QCheckBox) view.findViewById(R.id.check_yes);
        noCheck = (QCheckBox) view.findViewById(R.id.check_no);


        privacyCheck.setOnCheckedChangeListener(privacyListener);
        nextButton.setOnClickListener(nextListener);
        privacyCheck.setMovementMethod(new LinkTextMovementMethod(this
                .getString(R.string.privacy_title)));

        // Each box sets the other to its opposite. The chain ends because setChecked fires no
        // listener when the state does not change. Example: with no checked, checking yes unchecks
        // no, whose listener sets yes to true, which it already is. Once either box is touched,
        // exactly one stays checked, and the activity receives the yes state.
        yesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noCheck.setChecked(!isChecked);
                if (yesCheck.isChecked() == true){
                    ((ReparacionLunasCitaActivity) getActivity()).setConfirmed(true);
                }else{
                    ((ReparacionLunasCitaActivity) getActivity()).setConfirmed(false);
                }
            }
        });
        noCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                yesCheck.setChecked(!isChecked);
                if (yesCheck.isChecked() == true){
                    ((ReparacionLunasCitaActivity) getActivity()).setConfirmed(true);
                }else{
                    ((ReparacionLunasCitaActivity) getActivity()).setConfirmed(false);
                }
            }
        });

        // CAP_CHARACTERS asks the keyboard for uppercase, which the plate pattern requires.
        plateField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        plateField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});

        // Watchers are attached after all fields are bound, since each one reads its own field.
        setupValidators();

        return view;
    }
}
