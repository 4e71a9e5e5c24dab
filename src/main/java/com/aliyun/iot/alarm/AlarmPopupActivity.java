/*
 * Popup started through show() with the alarm as a parcel extra. It fills the two text views, and
 * either button stops AlarmService and closes the popup.
 */
package com.aliyun.iot.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.component.R;

/**
 * Popup over the app for a device alarm: shows its title and content; both buttons stop the
 * ringing, "view" also opens the device messages.
 */
public class AlarmPopupActivity extends AppCompatActivity {
    public static final String ARGS_ALARM = "alarm";

    /** Posted on the event bus when an alarm arrives with the app in front. */
    public static class PopupEvent {
        public final Alarm alarm;

        public PopupEvent(Alarm alarm) {
            this.alarm = alarm;
        }
    }

    public static void show(Activity activity, Alarm alarm) {
        Intent intent = new Intent(activity, AlarmPopupActivity.class);
        // Alarm is Parcelable, so it travels inside the intent and is rebuilt through
        // Alarm.CREATOR.
        intent.putExtra(ARGS_ALARM, alarm);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_popup_activity);
        // Touches outside the popup don't close it, so a stray touch can't dismiss it while the
        // alarm rings.
        setFinishOnTouchOutside(false);
        Alarm alarm = getIntent().getParcelableExtra(ARGS_ALARM);
        // Without the extra the texts keep their layout values, but both buttons still work.
        if (alarm != null) {
            ((TextView) findViewById(R.id.alarm_popup_title)).setText(alarm.title);
            ((TextView) findViewById(R.id.alarm_popup_content)).setText(alarm.content);
        }
        findViewById(R.id.alarm_popup_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarm();
            }
        });
        findViewById(R.id.alarm_popup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarm();
                // stopAlarm has already asked for finish(); the message page is started
                // regardless.
                Router.getInstance().toUrl(AlarmPopupActivity.this, "https://com.aliyun.iot.ilop/page/message?msgtype=device");
            }
        });
    }

    private void stopAlarm() {
        // Stopping the service is what ends the ringing; the popup then closes.
        stopService(new Intent(this, AlarmService.class));
        finish();
    }
}
