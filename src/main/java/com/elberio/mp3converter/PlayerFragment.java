package com.elberio.mp3converter;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.media.MediaUtils;

import java.io.IOException;

/**
 * Simple {@link DialogFragment} subclass that plays an audio file.
 * Use the {@link PlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerFragment extends DialogFragment implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener {

    private TextView startTimeView, durationView, audioNameView;
    private SeekBar seekBar;
    private ImageView backwardButton, forwardButton, playPauseButton;

    private Thread progressThread;

    /**
     * Both values are in milliseconds. durationMs stays 0 when metadata cannot be read, which
     * makes the seek bar max 0.
     */
    private int durationMs = 0;
    private int currentPosition = 0;
    private String audioTitle = null;
    /** True while the user drags the seek bar, so polling leaves the drag position alone. */
    private volatile boolean isTracking = false;
    private String audioPath = null;

    private MediaPlayer mediaPlayer;

    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment {@link PlayerFragment}.
     */
    public static PlayerFragment newInstance(String audioPath) {
        Bundle args = new Bundle();
        args.putString("ARG_AUDIO_PATH", audioPath);

        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads duration and title. Any failure leaves the earlier values; the title stays null when
     * it is not read or the file has no title tag.
     */
    private void loadMetadata() {
        if (audioPath == null) {
            return;
        }

        MediaMetadataRetriever metadataRetriever = null;
        try {

            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(audioPath);

            // extractMetadata returns a string; a null or non-numeric value throws here and is
            // swallowed. In that case the title is not read and stays null.
            durationMs = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            audioTitle = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

        } catch (Exception ignore) {
        } finally {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        startTimeView.setText(MediaUtils.formatDuration(currentPosition));
    }

    /**
     * interrupt() only signals. The run loop ends when its sleep throws or on its next loop check.
     */
    private void stopProgressThread() {
        if (progressThread != null) progressThread.interrupt();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View parent = inflater.inflate(R.layout.fragment_player, container);

        audioPath = getArguments().getString("ARG_AUDIO_PATH");
        loadMetadata();

        durationView = parent.findViewById(R.id.txtDuration);
        startTimeView = parent.findViewById(R.id.txtStartTime);
        audioNameView = parent.findViewById(R.id.txtAudioName);

        backwardButton = parent.findViewById(R.id.imgBackward);
        forwardButton = parent.findViewById(R.id.imgForward);
        playPauseButton = parent.findViewById(R.id.imgPlayPause);

        seekBar = parent.findViewById(R.id.seekbarMp3);

        // A null title falls back to the file name.
        if (audioTitle != null) {
            audioNameView.setText(audioTitle);
        } else {
            audioNameView.setText(MediaUtils.getFileName(audioPath));
        }

        audioNameView.setSelected(true);
        durationView.setText(MediaUtils.formatDuration(durationMs));
        startTimeView.setText(MediaUtils.formatDuration(currentPosition));

        // The seek bar works in milliseconds, so player positions map onto it directly.
        seekBar.setMax(durationMs);

        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopProgressThread();
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        });

        // prepare() is synchronous. On IOException, playback and the progress thread do not start,
        // and the controls, which all need a prepared player, are disabled.
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            progressThread = new Thread(this);
            progressThread.start();
        } catch (IOException ignore) {
            backwardButton.setEnabled(false);
            forwardButton.setEnabled(false);
            playPauseButton.setEnabled(false);
            seekBar.setEnabled(false);
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        return parent;
    }

    @Override
    public void onDestroy() {
        // Stop the progress thread
        stopProgressThread();

        // Progress updates are signalled to stop before the player is released. run() also exits
        // if a call on the released player throws, since it breaks on any exception.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgForward:
                // Jumps 2000 ms (2 s). The seek bar is moved too, so the time label follows
                // through onProgressChanged.
                int to = mediaPlayer.getCurrentPosition() + 2000;
                mediaPlayer.seekTo(to);
                seekBar.setProgress(to);
                break;

            case R.id.imgBackward:
                to = mediaPlayer.getCurrentPosition() - 2000;
                mediaPlayer.seekTo(to);
                seekBar.setProgress(to);
                break;

            case R.id.imgPlayPause:

                // Each play starts a new polling thread and each pause interrupts the current one,
                // so normally only one thread polls.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    stopProgressThread();
                } else {
                    mediaPlayer.start();
                    playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);

                    progressThread = new Thread(this);
                    progressThread.start();
                }

                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateCurrentPosition(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The player seeks at the start and end of a drag; in between, only the label moves.
        isTracking = true;
        mediaPlayer.seekTo(seekBar.getProgress());
        updateCurrentPosition(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        mediaPlayer.seekTo(seekBar.getProgress());
        updateCurrentPosition(seekBar.getProgress());
    }

    @Override
    public void run() {
        // Polls every 500 ms, skipping updates during a drag, and stops on interruption or on any
        // exception.
        while (!progressThread.isInterrupted()) {
            try {
                Thread.sleep(500);
                if (mediaPlayer != null && !isTracking) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playing audio is paused, not released. Playback resumes only through the play button.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            stopProgressThread();
        }
    }
}
