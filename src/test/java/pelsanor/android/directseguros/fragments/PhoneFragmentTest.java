/*
 * Robolectric test for the phone section of the main screen. For each number button it checks the
 * call prompt's message and title in the fragment's child fragment manager, accepts the prompt,
 * and checks that the dial intent carries the same number. A final step declines the emergency
 * prompt and expects no intent at all.
 */
package pelsanor.android.directseguros.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pelsanor.android.directseguros.activity.MainScreen.*;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentTest {

    @Test
    public void eachNumberAsksThenDials() {
        MainActivity main = open();
        Fragment phones = menu(main, R.id.menu_tel);
        // Each row holds the button id, the number exactly as it appears in the prompt and in the
        // dial URI, and the prompt's title.
        Object[][] numbers = {
                {R.id.emergencias, "112", "Llamada al 112"},
                {R.id.atnc_cliente_1, "902 400 800", "Atención al Cliente"},
                {R.id.atnc_cliente_2, "918 378 902", "Atención al Cliente"},
                {R.id.info_carreteras, "011", "Información de Carreteras"},
                {R.id.asistencia_grua, "900 300 100", "Asistencia en Carretera y Grúa"},
                {R.id.asistencia_grua_extr, "+34 934 888 093", "Asistencia en Carretera y Grúa en el Extranjero"},
        };
        for (Object[] number : numbers) {
            click(phones.getView(), (Integer) number[0]);
            // The message is the question, then a line break, then the number followed by a
            // question mark; for the first row that is 112?.
            assertEquals("¿Quieres llamar al\n" + number[1] + "?", message(dialog(phones.getChildFragmentManager())));
            assertEquals(number[2], ((android.widget.TextView) dialog(phones.getChildFragmentManager()).getView()
                    .findViewById(R.id.title)).getText().toString());
            answer(phones.getChildFragmentManager(), R.id.possitive);
            Intent call = started(main);
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            // The number keeps its spaces and plus sign in the data URI's scheme-specific part.
            assertEquals(number[1], call.getData().getSchemeSpecificPart());
        }

        click(phones.getView(), R.id.emergencias);
        answer(phones.getChildFragmentManager(), R.id.negative);
        assertNull(started(main));
    }
}
