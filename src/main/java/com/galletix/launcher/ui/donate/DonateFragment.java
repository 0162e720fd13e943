/*
 * Donation screen: the user enters a nickname and an amount, picks a server and opens a
 * PaymentDialog. onViewCreated caches the context and activity, binds the four views and attaches
 * the validating click listener. a(Bundle) needs those bound views; it prefills the nickname from
 * a settings.ini file and fills the spinner with a prompt followed by each name in
 * Utilities.CONFIG_ARRAY. Spinner position 0 is that prompt, so position n selects CONFIG_ARRAY
 * index n-1. The static accessors give the anonymous listener the fragment's fields.
 */
package com.galletix.launcher.ui.donate;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.launcher.core.Utilities;
import app.launcher.core.features.dialog.PaymentDialog;
import app.launcher.core.features.model.ConfigEntry;

import com.galletix.launcher.R;

import e.w.m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DonateFragment extends Fragment {
    public AppCompatEditText nicknameInput;
    public AppCompatEditText amountInput;
    public AppCompatSpinner serversSpinner;
    public AppCompatButton forPaymentButton;
    public Context context;
    public FragmentActivity activity;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        // The context and activity are cached here so that the listener's toasts and dialog, and
        // a(Bundle), use these fields.
        this.context = this.requireContext();
        this.activity = this.requireActivity();
        View found = view.findViewById(R.id.donate_nickname_input);
        nicknameInput = (AppCompatEditText)found;
        found = view.findViewById(R.id.donate_amount_input);
        amountInput = (AppCompatEditText)found;
        found = view.findViewById(R.id.donate_servers);
        serversSpinner = (AppCompatSpinner)found;
        found = view.findViewById(R.id.donate_for_payment_button);
        forPaymentButton = (AppCompatButton)found;

        this.forPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Nickname is either plain alphanumeric or Name_Surname style
                Pattern namePattern = Pattern.compile("^[A-Za-z0-9]+_[A-Za-z0-9]*$");
                Matcher nameMatcher = namePattern.matcher(String.valueOf(getNicknameInput(DonateFragment.this).getText()));
                Pattern lettersDigitsPattern = Pattern.compile("^[A-Za-z0-9]*$");
                Matcher lettersDigitsMatcher = lettersDigitsPattern.matcher(String.valueOf(getNicknameInput(DonateFragment.this).getText()));
                // Both patterns are anchored, so find() has to match the whole text: "John_Smith"
                // and "John_" pass the first, "John" passes the second, and "John Smith" fails
                // both. Empty text matches the second pattern, which is why the length check comes
                // first.
                if (getNicknameInput(DonateFragment.this).length() != 0 && (nameMatcher.find() || lettersDigitsMatcher.find())) {
                    // The amount must be non-empty and non-zero. Text that is not a valid int, such
                    // as more digits than an int holds, counts as zero; negative values pass.
                    if (getAmountInput(DonateFragment.this).length() != 0 && parseAmount(DonateFragment.this) != 0) {
                        // Position 0 is the prompt that a(Bundle) inserts, so it means that no
                        // server has been chosen.
                        if (getServersSpinner(DonateFragment.this).getSelectedItemPosition() == 0) {
                            Toast toast = Toast.makeText(getValidContext(DonateFragment.this), "Выберите сервер", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }

                        PaymentDialog dialog = new PaymentDialog();
                        FragmentActivity dialogActivity = DonateFragment.getValidActivity(DonateFragment.this);
                        // The shift by one skips the prompt: spinner position 2 reads
                        // CONFIG_ARRAY.get(1).
                        ConfigEntry entry = Utilities.CONFIG_ARRAY.get(DonateFragment.getServersSpinner(DonateFragment.this).getSelectedItemPosition() - 1);
                        // parseInt cannot throw here, because parseAmount has just returned a
                        // non-zero value and it only does that after a successful parse.
                        dialog.show(dialogActivity, entry, String.valueOf(DonateFragment.getNicknameInput(DonateFragment.this).getText()), Integer.parseInt(String.valueOf(DonateFragment.getAmountInput(DonateFragment.this).getText())));
                        return;
                    }

                    // Reached when the amount is empty or when parseAmount gives 0.
                    Toast toast = Toast.makeText(getValidContext(DonateFragment.this), "Введите корректную сумму", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                // Reached when the nickname is empty or matches neither pattern.
                Toast toast = Toast.makeText(getValidContext(DonateFragment.this), "Введите корректный ник-нейм", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void a( Bundle savedInstanceState) {
        // The settings file is read from a fixed path under external storage, and the nickname
        // from the "name" key of its "client" section.
        String settingsPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.gtabh/files/SAMP/settings.ini";
        Utilities.SettingsConfig config = new Utilities.SettingsConfig(this.context, settingsPath);
        String savedName = config.getStringProperty("client", "name");
        if (!m.a(savedName)) {
            this.nicknameInput.setText(config.getStringProperty("client", "name"));
        }

        // With an empty CONFIG_ARRAY the spinner gets no adapter and the button keeps whatever
        // enabled state the layout gave it.
        if (Utilities.CONFIG_ARRAY.size() > 0) {
            // The prompt goes in first so that it sits at position 0, the value the click listener
            // rejects.
            ArrayList list = e.n.i.a(new String[]{"Выберите сервер"});
            ArrayAdapter adapter = new ArrayAdapter(this.context,  R.layout.item_spinner, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Iterator<ConfigEntry> iterator = Utilities.CONFIG_ARRAY.iterator();

            // Names are added in CONFIG_ARRAY order, which keeps spinner position n+1 matched to
            // list index n for the lookup in the listener.
            while(iterator.hasNext()) {
                ConfigEntry entry = iterator.next();
                adapter.add(entry.getName());
            }

            forPaymentButton.setEnabled(true);
            serversSpinner.setAdapter(adapter);
        }

        super.a(savedInstanceState);
    }

    @Override
    public void a0() {
        // onDestroyViewCleanup runs after super.a0(); it is an empty hook here.
        super.a0();
        this.onDestroyViewCleanup();
    }

    public void onDestroyViewCleanup() {
    }

    /**
     * Each of these static accessors returns its field as set in onViewCreated, or null if it is
     * called before that.
     */
    public static final AppCompatEditText getNicknameInput(DonateFragment fragment) {
        return fragment.nicknameInput;
    }

    public static final AppCompatEditText getAmountInput(DonateFragment fragment) {
        return fragment.amountInput;
    }

    /**
     * The amount typed in, or 0 when it is not a valid int.
     */
    public static final int parseAmount(DonateFragment fragment) {
        // Integer.parseInt accepts a leading sign and leading zeros, so "+05" gives 5, but it does
        // not trim, so " 5" throws and gives 0.
        try {
            return Integer.parseInt(String.valueOf(fragment.amountInput.getText()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static final AppCompatSpinner getServersSpinner(DonateFragment fragment) {
        return fragment.serversSpinner;
    }

    /**
     * This is the activity cached in onViewCreated, which the listener passes to
     * PaymentDialog.show.
     */
    public static final FragmentActivity getValidActivity(DonateFragment fragment) {
        return fragment.activity;
    }

    /**
     * This is the context cached in onViewCreated, which every validation toast uses.
     */
    public static final Context getValidContext(DonateFragment fragment) {
        return fragment.context;
    }
}
