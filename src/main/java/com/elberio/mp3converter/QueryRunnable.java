package com.elberio.mp3converter;

/**
 * Loads the chooser's list with its current query and sort order.
 */
public class QueryRunnable implements Runnable {

    private final VideoChooser chooser;

    public QueryRunnable(VideoChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void run() {
        chooser.queryVideos(chooser.query, chooser.sortOrder);
    }
}
