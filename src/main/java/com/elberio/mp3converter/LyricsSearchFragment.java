/*
 * A dialog that lets the user edit a song title and artist, then looks up lyrics for them with one
 * HTTP GET and passes the response body to a callback. newInstance stores the two strings as
 * arguments, onCreate copies them into the title and artist fields, and onViewCreated shows them
 * in the edit boxes. Pressing Search trims and checks both boxes, builds the URL from a format
 * decoded once from a string resource, and sends the request through Volley while a progress
 * dialog is shown. A non-empty response goes to the callback and closes the dialog, and onDestroy
 * cancels any request still tagged with requestTag.
 */
package com.elberio.mp3converter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import app.media.MediaUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LyricsSearchFragment extends DialogFragment implements View.OnClickListener {

    private AppCompatEditText editTitle;
    private AppCompatEditText editArtist;
    /**
     * Set through setLyricsCallback; when it is null, a successful response is dropped and the
     * dialog stays open.
     */
    private LyricsCallback lyricsCallback;

    private String title;
    private String artist;

    private RequestQueue requestQueue;
    /**
     * Stays null until getSearchUrlFormat first decodes the format, and is then reused for every
     * later search.
     */
    private String searchUrlFormat = null;

    /**
     * Attached to every search request and used again in onDestroy with the same string, so both uses
     * must stay identical.
     */
    private static final String requestTag = "RQ_TITLE_ARTIST";

    /**
     * Stores both values under the keys that onCreate reads back; the key strings must match in both
     * places.
     */
    public static LyricsSearchFragment newInstance(String title, String artist) {
        LyricsSearchFragment fragment = new LyricsSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_TITLE", title);
        bundle.putString("ARG_ARTIST", artist);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editTitle = view.findViewById(R.id.editTitle);
        editArtist = view.findViewById(R.id.editArtist);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // onCreate has already run, so these fields still hold the argument values here, not
        // anything the user typed.
        editTitle.setText(title);
        editArtist.setText(artist);
    }

    public void setLyricsCallback(LyricsCallback lyricsCallback) {
        this.lyricsCallback = lyricsCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is null if the fragment was built without newInstance, and the getString
        // call then throws NullPointerException.
        title = args.getString("ARG_TITLE");
        artist = args.getString("ARG_ARTIST");
        // Called in onCreate, before the dialog and its view exist, so the style is in place when
        // the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyrics, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the first search, so closing the dialog without searching has no queue to
        // cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
    }

    @Override
    public void onClick(View view) {
        // Only btnSearch and btnCancel get this listener in onViewCreated, so the else branch handles
        // btnCancel.
        if (view.getId() == R.id.btnSearch) {
            searchLyrics();
        } else {
            dismiss();
        }
    }

    private void searchLyrics() {
        // Both fields are overwritten with the trimmed text, so a box holding only spaces counts
        // as empty below.
        title = editTitle.getText().toString().trim();
        artist = editArtist.getText().toString().trim();

        if (title.isEmpty() || artist.isEmpty()) {
            MediaUtils.showToast(getActivity(), getString(R.string.message_required_search_lyrics));
        } else {
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.message_searching));
            // The artist fills the first placeholder and the title the second, each encoded with
            // the one-argument URLEncoder.encode, so "Let It Be" becomes "Let+It+Be".
            String url = String.format(getSearchUrlFormat(), URLEncoder.encode(artist), URLEncoder.encode(title));
            Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both listeners close the progress dialog first, so it disappears whether the
                    // request succeeds or fails.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response == null || response.isEmpty()) {
                        showSearchError();
                    } else {
                        // The dialog closes only after the callback has received the lyrics.
                        if (lyricsCallback != null) {
                            lyricsCallback.onLyricsFound(response);
                            dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showSearchError();
                }
            });
            // The tag must be set before the request is queued so that onDestroy can reach it.
            request.setTag(requestTag);
            // A new queue is built on each search and replaces the field, so onDestroy cancels
            // only through the queue of the latest search.
            requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(request);
        }
    }

    private void showSearchError() {
        Toast.makeText(getActivity(), R.string.message_error_lyrics_search, Toast.LENGTH_LONG).show();
    }

    // The search URL format is kept Base64-encoded in a string resource and decoded once.
    private String getSearchUrlFormat() {
        if (searchUrlFormat != null) {
            return searchUrlFormat;
        }
        try {
            // The decoded bytes are read as UTF-8 and cached in searchUrlFormat, so later searches
            // skip decoding.
            searchUrlFormat = new String(Base64.decode(getString(R.string.llll_ssss_llll_kkkk), Base64.DEFAULT), "UTF-8");
            return searchUrlFormat;
        } catch (UnsupportedEncodingException e) {
            // Nothing is cached on this path, so the next call tries to decode again.
            return "";
        }
    }

    /**
     * onLyricsFound gets the raw response body exactly as the server sent it, with no parsing.
     */
    interface LyricsCallback {
        void onLyricsFound(String lyrics);
    }

}
