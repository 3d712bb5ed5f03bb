package com.elberio.mp3converter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.b_2;

import app.media.MediaUtils;

import g1.m_2;
import g1.n_2;
import g1.o_2;
import g1.t_2;

import h1.j_2;
import h1.k_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Dialog that lets the user edit a title and artist, fetches lyrics for them, and hands a
 * non-empty result to the registered LyricsCallback.
 */
public class LyricsSearchFragment extends b_2 implements View.OnClickListener {

    private AppCompatEditText editTitle;
    private AppCompatEditText editArtist;
    private LyricsCallback lyricsCallback;

    private String title;
    private String artist;

    private n_2 requestQueue;
    private String searchUrlFormat = null;

    /**
     * Attached to every search request and used again in j0 with the same string, so both uses
     * must stay identical.
     */
    private static final String requestTag = "RQ_TTT_AAA_";

    /**
     * Stores both values under the keys that c0 reads back; the key strings must match in both
     * places.
     */
    public static LyricsSearchFragment newInstance(String title, String artist) {
        LyricsSearchFragment fragment = new LyricsSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_TTTT", title);
        bundle.putString("ARG_AAAA", artist);
        fragment.d1(bundle);
        return fragment;
    }
    @Override
    public void A0(View view, Bundle savedInstanceState) {
        super.A0(view, savedInstanceState);
        editTitle = (AppCompatEditText) view.findViewById(R.id.editTitle);
        editArtist = (AppCompatEditText) view.findViewById(R.id.editArtist);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        editTitle.setText(title);
        editArtist.setText(artist);
    }

    /**
     * May stay null. A non-empty response is then not delivered, and the dialog is not closed by
     * that branch.
     */
    public void setLyricsCallback(LyricsCallback lyricsCallback) {
        this.lyricsCallback = lyricsCallback;
    }

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
        // The arguments are only filled by newInstance, so build this fragment through that
        // method.
        Bundle args = n();
        title = args.getString("ARG_TTTT");
        artist = args.getString("ARG_AAAA");
        t1(1, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View g0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyrics, container, false);
    }

    @Override
    public void j0() {
        super.j0();
        // requestQueue stays null until the first search, so there is nothing to pass the tag to
        // before then.
        if (requestQueue != null) {
            requestQueue.c(requestTag);
        }
    }

    @Override
    public void onClick(View view) {
        // Only btnSearch and btnCancel get this listener in A0, so the else branch handles
        // btnCancel.
        if (view.getId() == R.id.btnSearch) {
            searchLyrics();
        } else {
            m1();
        }
    }

    private void searchLyrics() {
        title = editTitle.getText().toString().trim();
        artist = editArtist.getText().toString().trim();

        // Both fields are required after trimming; whitespace-only input counts as empty and sends
        // no request.
        if (title.isEmpty() || artist.isEmpty()) {
            MediaUtils.I(p(), J(R.string.message_required_search_lyrics));
        } else {
            final ProgressDialog progressDialog = ProgressDialog.show(p(), null, J(R.string.message_searching));
            // Artist is substituted before title, matching the order the decoded format expects.
            // The one-argument URLEncoder.encode uses the platform default charset.
            String url = String.format(getSearchUrlFormat(), URLEncoder.encode(artist), URLEncoder.encode(title));
            m_2<String> request = new j_2(0, url, new o_2.b_2<String>() {
                @Override
                public void a(String response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null or empty body is reported the same way as a failed request.
                    if (response == null || response.isEmpty()) {
                        showSearchError();
                    } else {
                        if (lyricsCallback != null) {
                            lyricsCallback.onLyricsFound(response);
                            m1();
                        }
                    }
                }
            }, new o_2.a_2() {
                @Override
                public void a(t_2 error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showSearchError();
                }
            });
            // The tag must be set before the request is queued so that j0 can reach it.
            request.M(requestTag);
            // Reassigned on every search, so the field only keeps the queue from the latest
            // search.
            requestQueue = k_2.a(p());
            requestQueue.a(request);
        }
    }

    private void showSearchError() {
        Toast.makeText(p(), R.string.message_error_lyrics_search, Toast.LENGTH_LONG).show();
    }

    // The search URL format is kept Base64-encoded in a string resource and decoded once.
    private String getSearchUrlFormat() {
        // Cached after the first successful decode, so the resource is decoded at most once per
        // instance.
        if (searchUrlFormat != null) {
            return searchUrlFormat;
        }
        try {
            searchUrlFormat = new String(Base64.decode(J(R.string.llll_ssss_llll_kkkk), Base64.DEFAULT), "UTF-8");
            return searchUrlFormat;
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch exists only for the checked exception. An
            // empty format is not cached, and String.format on it yields an empty URL.
            return "";
        }
    }

    /**
     * Receives the fetched lyrics text; called only for a non-empty response.
     */
    interface LyricsCallback {
        void onLyricsFound(String lyrics);
    }

}
