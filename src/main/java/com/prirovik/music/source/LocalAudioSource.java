/*
 * Loads the device's local audio in one batch. fetch starts a promise chain: its first step scans
 * the media store on a new thread and resolves with the list, and its second step marks the source
 * as having no more pages, then delivers that list, which may be null. cancel also cancels the
 * stored promise.
 */
package com.prirovik.music.source;

import android.content.Context;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.promise.DeferredPromise;
import com.prirovik.music.promise.Promise;

import java.util.List;

public class LocalAudioSource extends AudioSource {

    private Context context;
    private Promise loadPromise;
    private LocalAudioScanner scanner;

    public LocalAudioSource(Context context) {
        this.context = context;
        scanner = new LocalAudioScanner();
    }

    @Override
    public void fetch() {
        loadAudio();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (loadPromise != null) {
            loadPromise.cancel();
            loadPromise = null;
        }
    }

    private void loadAudio() {
        loadPromise = Promise.resolved(null)
                .then(new DeferredPromise() {
                    @Override
                    public void onResolve(Object o) {
                        // The scan runs off the calling thread because it queries the content
                        // resolver and checks each file on disk.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<Audio> audio = scanner.scanLocalAudio(context);
                                resolve(audio);
                            }
                        }).start();
                    }
                })
                .then(new DeferredPromise<List<Audio>>() {
                    @Override
                    public void onResolve(List<Audio> audio) {
                        // A single scan yields all local audio, so the source is marked as having
                        // no further page.
                        markNoMore();
                        deliver(audio);
                    }
                });
    }
}
