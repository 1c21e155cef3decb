/*
 * Lets the user pick an audio file and returns the choice to the caller as an activity result.
 * onCreate sets up two stacked lists and asks AudioRepository for audio grouped into sections,
 * filling the group list in its callback. Tapping a group swaps to a list of that group's audio,
 * and tapping an item finishes with it. Checking the checkbox is a second way out that returns no
 * audio. onBackPressed steps back from the audio list to the group list before leaving the screen.
 */
package com.torrolin.audioeditor.audioSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.DecorationIds;
import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import audiolib.AudioInfo;
import audiolib.AudioListCallback;
import audiolib.AudioRepository;
import audiolib.AudioSection;
import audiolib.DividerDecoration;

public class SelectAudio extends AppCompatActivity {

    /**
     * Checking this box ends the screen with a result that names no audio; see the listener at the
     * end of onCreate.
     */
    CheckBox checkBox;
    private RecyclerView groupListView;
    private RecyclerView audioListView;

    private GroupAdapter groupAdapter;
    private AudioAdapter audioAdapter;

    /**
     * Stays null unless the caller's "activity" extra is "changeAudio". Both result paths send it
     * back unchanged under "videoPath".
     */
    private String videoPath=null;
    private String activityType=null;

    public void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Only one of the two lists is visible at a time, so back first undoes a group selection by
     * showing the groups again. Only from the group list does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if(audioListView.getVisibility() == View.VISIBLE){
            groupListView.setVisibility(View.VISIBLE);
            audioListView.setVisibility(View.GONE);

        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.selectAudio);

        checkBox = findViewById(ViewIds.checkBox);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        activityType = getIntent().getStringExtra("activity");
        if(activityType.equals("changeAudio")){
            videoPath = getIntent().getStringExtra("videoPath");
        }
        //create group list
        groupListView = findViewById(ViewIds.groupList);
        groupListView.setHasFixedSize(true);
        LinearLayoutManager grpLayoutManager = new LinearLayoutManager(this);
        groupListView.setLayoutManager(grpLayoutManager);
        groupListView.addItemDecoration(new DividerDecoration(this,
                LinearLayoutManager.VERTICAL, DecorationIds.divider));

        //create audio list
        audioListView = findViewById(ViewIds.audioList);
        audioListView.setHasFixedSize(true);
        LinearLayoutManager audLayoutManager = new LinearLayoutManager(this);
        audioListView.setLayoutManager(audLayoutManager);
        audioListView.addItemDecoration(new DividerDecoration(this,
                LinearLayoutManager.VERTICAL, DecorationIds.divider));


        // groupAdapter and audioAdapter are created only inside this callback, so they stay null
        // until it runs.
        AudioRepository.load(SelectAudio.this, new AudioListCallback<AudioInfo>() {
            @Override
            public void onAudioListLoaded(List<AudioSection<AudioInfo>> audioSections) {

                // With no sections the empty view is shown and no adapter is set, so both lists
                // stay blank.
                if(audioSections.size() == 0) {
                    findViewById(ViewIds.emptyView).setVisibility(View.VISIBLE);
                    return;
                }
                ArrayList<AudioSection> groupArray = new ArrayList<AudioSection>();
                groupArray.addAll(audioSections);
                groupAdapter = new GroupAdapter(SelectAudio.this, groupArray);

                groupListView.setAdapter(groupAdapter);
                groupAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onGroupClick(AudioSection<AudioInfo> clickedGroup) {
                        // show the audio items of the clicked group
                        List<AudioInfo> audios = clickedGroup.getItems();
                        // Hiding the group list here is the state onBackPressed checks to send
                        // back to the groups.
                        groupListView.setVisibility(View.GONE);
                        audioListView.setVisibility(View.VISIBLE);
                        audioAdapter = new AudioAdapter(SelectAudio.this, audios);
                        audioListView.setAdapter(audioAdapter);
                        audioAdapter.setOnAudioClickListener(new AudioAdapter.OnAudioClickListener() {
                            @Override
                            public void onAudioClick(AudioInfo clickedItem) {
                                // The chosen AudioInfo goes in as a Parcelable under "audioInfo",
                                // inside a Bundle stored under "bundle". RESULT_OK and finish then
                                // hand it to the caller.
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("audioInfo", clickedItem);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("bundle", bundle);
                                resultIntent.putExtra("videoPath", videoPath);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        });
                    }
                });
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking ends the screen; unchecking does nothing. The result uses the same
                // "bundle" and "videoPath" keys as an audio pick, but the bundle holds the int
                // "info" = 0 instead of "audioInfo", so the caller can tell the two apart.
                if(b){
                    //checkbox is selected
                    Bundle bundle = new Bundle();
                    bundle.putInt("info", 0);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("bundle",bundle);
                    resultIntent.putExtra("videoPath", videoPath);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
