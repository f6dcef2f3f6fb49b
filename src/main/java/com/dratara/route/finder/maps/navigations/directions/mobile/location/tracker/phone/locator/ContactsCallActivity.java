/*
 * Shows one contact chosen elsewhere: the map at Contacts.selectedPosition in the shared
 * Contacts.contactList fills the views. The message and call buttons both read the number back
 * from numberView, so they act on whatever it shows, including its layout text when filling
 * failed.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Shows the entry at Contacts.selectedPosition in Contacts.contactList (name, number, operator,
 * state, operator icon), with buttons to message or call its "no" value.
 */
public class ContactsCallActivity extends Activity {

    Button msgButton, callButton;
    ImageView iconView;
    TextView nameView, numberView, operatorView, stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_call);

        nameView = findViewById(R.id.contact_name);
        numberView = findViewById(R.id.contact_number);
        operatorView = findViewById(R.id.contact_operator);
        stateView = findViewById(R.id.contact_state);
        iconView = findViewById(R.id.contact_icon);
        msgButton = findViewById(R.id.contact_msg);
        callButton = findViewById(R.id.contact_call);
        try {
            // A bad position or a missing key throws, and the catch leaves the remaining views
            // unset, as in CallActivity.
            HashMap<String, Object> contact = Contacts.contactList.get(Contacts.selectedPosition);
            // String.valueOf turns a missing name into the text "null" instead of throwing, unlike
            // the fields below.
            nameView.setText(String.valueOf(contact.get("name")));
            numberView.setText(contact.get("no").toString());
            operatorView.setText(contact.get("operator").toString());
            stateView.setText(contact.get("state").toString());
            // The "icon" value must be an Integer resource id; any other type throws
            // ClassCastException, which the empty catch swallows.
            iconView.setImageResource((Integer) contact.get("icon"));
        } catch (Exception e) {
        }

        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a messaging app chosen by MIME type, with the shown number as
                    // "address" and an empty "sms_body".
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("sms_body", "");
                    smsIntent.putExtra("address", numberView.getText().toString().trim());
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                } catch (Exception e) {
                    // Reached when no app handles the intent.
                    Toast.makeText(ContactsCallActivity.this, "Exception Occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_CALL places the call at once instead of opening the dialer. Without
                    // the CALL_PHONE permission, startActivity throws and the catch shows a toast.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + numberView.getText().toString().trim()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    Toast.makeText(ContactsCallActivity.this, "Sorry, Exception Occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
