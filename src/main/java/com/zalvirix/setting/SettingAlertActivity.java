/*
 * Message settings screen where three image toggles show and edit the accept, voice and vibrate
 * flags held by the application object. Each click flips a local flag and calls setImg, which
 * redraws all three icons, lets voice and vibrate take clicks only while accept is on, and writes
 * the three flags back through application.updateAlert. Switching accept on or off forces voice
 * and vibrate to the same value.
 */
package com.zalvirix.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

/**
 * 消息设置
 */
public class SettingAlertActivity extends BaseActivity{
    ImageView accept;
    ImageView voice;
    ImageView vibrate;
    boolean blAccept;
    boolean blVoice;
    boolean blVibrate;
    MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.settingalert);
        mAbTitleBar.setTitleText("消息设置");
        application=MyApplication.getInstance();
        accept = (ImageView)findViewById(R.id.accept);
        voice = (ImageView)findViewById(R.id.voice);
        vibrate = (ImageView)findViewById(R.id.vibrate);
        // The starting state comes from the application's current fields, so the icons open
        // matching whatever was last written through updateAlert.
        blAccept=application.accept;
        blVoice=application.voice;
        blVibrate=application.vibrate;
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                blAccept=!blAccept;
                // Accept acts as a master switch. Turning it off sets all three to false, and
                // turning it back on sets all three to true, which discards any earlier separate
                // choice for voice or vibrate.
                blVoice=blVibrate=blAccept;
                setImg();
            }
        });
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                blVoice=!blVoice;
                setImg();
            }
        });
        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                blVibrate=!blVibrate;
                setImg();
            }
        });
        // The first call draws the icons for the starting values and also calls updateAlert with
        // those unchanged values.
        setImg();
    }
    void setImg()
    {
        if(!blAccept)
        {
            accept.setImageResource(R.drawable.off2x);
        }else
        {
            accept.setImageResource(R.drawable.open2x);
        }
        if(!blVoice)
        {
            voice.setImageResource(R.drawable.off2x);
        }else
        {
            voice.setImageResource(R.drawable.open2x);
        }
        if(!blVibrate)
        {
            vibrate.setImageResource(R.drawable.off2x);
        }else
        {
            vibrate.setImageResource(R.drawable.open2x);
        }
        // While accept is off, voice and vibrate ignore clicks, so their flags stay false until
        // accept is turned on again.
        if(!blAccept)
        {
            voice.setClickable(false);
            vibrate.setClickable(false);
        }else
        {
            voice.setClickable(true);
            vibrate.setClickable(true);
        }
        // Every redraw writes through, so each click takes effect at once with no separate save
        // step.
        application.updateAlert(blAccept, blVoice, blVibrate);
    }
}
