/*
 * Full-screen activity used as a custom toast. It starts the frame animation from
 * R.drawable.toastanim on an image, then closes itself after three seconds or at the first touch
 * on its layout, whichever comes first.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Toast_diaplay_Activity extends AppCompatActivity {

    TextView headingView, subHeadingView;
    AnimationDrawable animation;
    RelativeLayout toastLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toast_diaplay);


        ImageView animationView = findViewById(R.id.toast_anim_image);
        headingView = findViewById(R.id.toast_heading);
        subHeadingView = findViewById(R.id.toast_sub_heading);
        toastLayout = findViewById(R.id.custom_toast_layout);

        animationView.setBackgroundResource(R.drawable.toastanim);


        // The background is cast to AnimationDrawable, so toastanim must be a frame-animation
        // drawable or this line throws.
        animation = (AnimationDrawable) animationView.getBackground();
        animation.start();

        // Close automatically after three seconds
        double duration = 3.0;
        // The Handler is created on the main thread in onCreate, so finish runs on the UI thread
        // 3000 ms later even if a touch has already closed the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();


            }
        }, (long) (duration * 1000L));

        toastLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                // Any touch event, starting with the first ACTION_DOWN, calls finish. Returning
                // false leaves the event unconsumed.
                return false;
            }
        });


    }

}
