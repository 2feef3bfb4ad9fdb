/*
 * Search screen on top of DetailFragment: text typed in the title bar is sent to the
 * KeywordPresenter after a one-second pause, while the search button, the IME search action or
 * Enter cancels that wait and searches at once. Clearing the text cancels any pending search and
 * shows the saved history list instead of results; tapping a history entry puts it back in the
 * field. The searchActive flag gates every presenter callback, so loads reported while it is false
 * leave the history view alone. Queries are saved to SearchHistoryStore on playback, on history
 * taps and when the view is destroyed.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.http.LoadError;
import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.adapters.SearchHistoryAdapter;
import com.prirovik.music.adapters.SearchResultAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.presenter.KeywordPresenter;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.presenter.SearchHistoryStore;
import com.prirovik.music.source.AudioSource;
import com.prirovik.music.widgets.MusicSearchTitleBar;

public class SearchMusicFragment extends DetailFragment {

    private SearchHistoryAdapter historyAdapter;
    private ListView historyListView;
    /**
     * True once there is text or a submitted query; the load callbacks below act only while it is
     * set.
     */
    private boolean searchActive = false;
    private SearchHistoryStore historyStore;
    private MusicSearchTitleBar titleBar;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs the debounced
     * searchRunnable.
     */
    private Handler handler = new Handler();

    public static SearchMusicFragment newInstance() {
        return new SearchMusicFragment();
    }

    @Override
    public MusicListAdapter createAdapter() {
        return new SearchResultAdapter(getContext());
    }

    @Override
    public Presenter createPresenter() {
        return new KeywordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.music_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findSearchViews();
    }

    private void findSearchViews() {
        titleBar = (MusicSearchTitleBar) getView().findViewById(ResourceIds.id.title_bar);
        titleBar.setOnEditorActionListener(editorActionListener);
        titleBar.addTextWatcher(textWatcher);
        titleBar.requestSearchFocus();
        titleBar.setSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        titleBar.showKeyboard();

        historyListView = (ListView) getView().findViewById(ResourceIds.id.search_history_list_view);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String query = (String) historyAdapter.getItem(position);
                applyHistoryQuery(query);
            }
        });

        historyAdapter = new SearchHistoryAdapter(getContext());
        historyListView.setAdapter(historyAdapter);

        historyStore = new SearchHistoryStore();

        // Starts in history mode: showHistory hides the result and prompt views that the base
        // setup created.
        showHistory();
    }

    private void submitSearch() {
        searchActive = true;
        // Cancels a pending debounced search so the same query is not sent twice.
        handler.removeCallbacks(searchRunnable);
        String query = titleBar.getSearchViewText();
        search(query);
    }

    public void search(String query) {
        // Stops playback before handing the new query to the KeywordPresenter, which is the only
        // presenter this fragment creates, so the cast holds.
        stopAll();

        KeywordPresenter loader = (KeywordPresenter) this.loader;
        loader.setText(query);
    }

    private void applyHistoryQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        searchActive = true;

        // Puts the query in the field and moves the cursor to its end; for example, a 5-character
        // query leaves the cursor at 5.
        titleBar.setSearchViewText(query);
        Editable editable = titleBar.getSearchViewEditable();
        Selection.setSelection(editable, editable.length());

        // Saves the query just placed in the field with an empty id, since no track was chosen.
        saveHistory("");
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The null check is needed because event can be null for IME actions; returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitSearch();

                return true;
            }
            return false;
        }
    };

    private void saveHistory(String id) {
        // Reads the current field text rather than taking a query, so callers record whatever is
        // shown; an empty field saves nothing.
        String query = titleBar.getSearchViewText();

        if (TextUtils.isEmpty(query)) {
            return;
        }

        historyStore.addSearchHistory(query, id);
    }

    private void showHistory() {
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadProgressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        String[] histories = historyStore.getSearchHistory();

        // When the store returns null or no entries, the history list keeps its current visibility
        // and nothing else is shown.
        if (histories != null && histories.length > 0) {
            historyAdapter.setItems(histories);
            historyAdapter.notifyDataSetChanged();

            historyListView.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Tests the title bar's text rather than s. An empty field cancels the pending search
            // and returns to history; any other text hides history and restarts the one-second
            // wait.
            if (TextUtils.isEmpty(titleBar.getSearchViewText())) {
                searchActive = false;
                handler.removeCallbacks(searchRunnable);
                showHistory();
            } else {
                searchActive = true;
                hideHistory();

                scheduleSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home clears the search field instead of leaving the screen, and the event is
            // reported as handled.
            titleBar.setSearchViewText("");

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoadStarted() {
        // While searchActive is false, for example when the field is empty, load events are
        // ignored so the history stays on screen.
        if (searchActive) {
            super.onLoadStarted();

            // Unlike the base, these lines run for load-more pages too, hiding the list while any
            // page loads.
            loadProgressView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(AudioSource list) {
        if (searchActive) {
            super.onLoadFinished(list);

            loadProgressView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Set after super, so the empty prompt stays hidden even when the result count is 0,
            // overriding the base choice.
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(AudioSource list, LoadError error) {
        if (searchActive) {
            super.onLoadFailed(list, error);

            loadProgressView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void playItem(int position) {
        // The base schedules the download after 100 ms; the history entry is saved now with the
        // audio's id, and skipped when the row has no Audio.
        super.playItem(position);

        titleBar.hideKeyboard();

        Audio audio = adapter.getAudio(position);

        if (audio != null) {
            saveHistory(audio.getId());
        }
    }

    @Override
    public void playAudio(Audio audio) {
        super.playAudio(audio);

        // Records the current query with the id of whatever audio is played through this hook.
        saveHistory(audio.getId());
    }

    @Override
    public String getTitle() {
        return getContext().getString(ResourceIds.string.music_search_title);
    }

    @Override
    public void onPause() {
        super.onPause();

        titleBar.hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        titleBar.hideKeyboard();

        // Saves whatever text is still in the field, with no audio id, before the view goes.
        saveHistory("");

        // Drops any pending debounced search so that searchRunnable does not run after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void hideHistory() {
        historyListView.setVisibility(View.GONE);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the text when it runs, not when it was scheduled, so the last typed text is
            // the one searched.
            String query = titleBar.getSearchViewText();

            search(query);
        }
    };

    // Debounce typing: search only after a second without further input.
    private void scheduleSearch() {
        // Removing first restarts the wait on every keystroke: keys at 0, 400 and 900 ms give a
        // single search at 1900 ms.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 1000);
    }

    @Override
    public boolean loadOnCreate() {
        // The presenter is not started at creation; queries reach it through search.
        return false;
    }
}
