/*
 * Fills a small window for one phone number. The "Phoneno" extra is trimmed, cutPrefix takes its
 * numbering prefix, and OperatorLookup returns the rows for that prefix; only the first row
 * supplies the operator and region. Any failure leaves "Operator not found" and an empty region.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Shown after a call ends (started by CallStateReceiver with the extra "Phoneno"): the number with
 * the operator and region found for its prefix, and a close button.
 */
public class PopupAct extends Activity {

    TextView numberView, operatorView, stateView;
    Button closeButton;
    String number, prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        numberView = findViewById(R.id.popup_number);
        operatorView = findViewById(R.id.popup_operator);
        stateView = findViewById(R.id.popup_state);
        closeButton = findViewById(R.id.popup_close);

        number = getIntent().getStringExtra("Phoneno");
        if (number == null || number.trim().length() == 0) {
            numberView.setText("Unknown number");
        } else {
            number = number.trim();
            numberView.setText(number);
        }

        String operatorName = "Operator not found";
        String stateName = "";
        // The empty catch keeps the window usable when the database read throws.
        try {
            // A null number, or one too short for its rule, gives a null prefix and the lookup is
            // skipped.
            prefix = cutPrefix(number);
            if (prefix != null) {
                List<BlockedContact> operators = new OperatorLookup(this).getOperators(prefix);
                if (operators != null && operators.size() > 0) {
                    operatorName = operators.get(0).getOperator();
                    stateName = operators.get(0).getState();
                }
            }
        } catch (Exception e) {
        }
        operatorView.setText(operatorName);
        stateView.setText(stateName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Cuts the numbering prefix by the leading country code, in the same order as
     * IncomingCallContactsDetails. Null for numbers of 4 characters or fewer, or too short for
     * their rule.
     */
    static String cutPrefix(String number) {
        if (number == null || number.length() <= 4) {
            return null;
        }
        try {
            // The "+" rules use contains, so the code can appear anywhere in the number, and they
            // are tested in this order: "+919876543210" gives "9876" and "+14155550123" gives
            // "415".
            if (number.contains("+91")) {
                return number.substring(3, 7);
            } else if (number.contains("+1")) {
                return number.substring(2, 5);
            } else if (number.contains("+001")) {
                return number.substring(4, 7);
            } else if (number.contains("+92")) {
                return number.substring(3, 6);
            } else if (number.substring(0, 2).contains("91")) {
                return number.substring(2, 6);
            } else if (number.substring(0, 2).contains("92")) {
                return number.substring(2, 5);
            } else if (number.substring(0, 1).contains("1")) {
                return number.substring(1, 4);
            } else if (number.substring(0, 3).contains("001")) {
                return number.substring(3, 6);
            } else if (number.substring(0, 1).contains("0")) {
                return number.substring(1, 5);
            } else if (number.substring(0, 1).contains("+")) {
                return number.substring(1, 5);
            } else {
                return number.substring(0, 4);
            }
        } catch (Exception e) {
            // A number that passes the length check but is shorter than its rule's end, such as
            // "+9112", throws StringIndexOutOfBoundsException and ends up here.
            return null;
        }
    }
}
