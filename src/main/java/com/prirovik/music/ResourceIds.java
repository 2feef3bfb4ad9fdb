/*
 * Mirrors part of R in nested classes that carry the same group names, so code can write
 * ResourceIds.layout.x where it would write R.layout.x. Each field takes its value from the
 * same-named field of R when this class is loaded. A field whose counterpart is renamed or removed
 * stops the build, and a new resource needs a field in the matching group under its own name. The
 * nested classes only hold static constants.
 */
package com.prirovik.music;

/**
 * The resource ids of the music module, copied from R at class initialization.
 */
public final class ResourceIds {

    /**
     * Layouts of the music screens, the download progress dialog and the title-bar variants.
     */
    public static final class layout {
        public static final int music_category_fragment = R.layout.music_category_fragment;
        public static final int music_detail_fragment = R.layout.music_detail_fragment;
        public static final int music_download_progress_dialog = R.layout.music_download_progress_dialog;
        public static final int music_dubs_list_fragment = R.layout.music_dubs_list_fragment;
        public static final int music_hot = R.layout.music_hot;
        public static final int music_itunes_list_fragment = R.layout.music_itunes_list_fragment;
        public static final int music_search_fragment = R.layout.music_search_fragment;
        public static final int widget_back_color_title_bar = R.layout.widget_back_color_title_bar;
        public static final int widget_back_image_title_bar = R.layout.widget_back_image_title_bar;
        public static final int widget_back_text_title_bar = R.layout.widget_back_text_title_bar;
        public static final int widget_back_title_image_title_bar = R.layout.widget_back_title_image_title_bar;
        public static final int widget_search_title_bar = R.layout.widget_search_title_bar;
    }

    /**
     * View ids for the list, search, state and title-bar views.
     */
    public static final class id {
        public static final int back = R.id.back;
        public static final int category_grid_view = R.id.category_grid_view;
        public static final int data_empty_view = R.id.data_empty_view;
        public static final int divider = R.id.divider;
        public static final int hot_list_view = R.id.hot_list_view;
        public static final int image = R.id.image;
        public static final int load_progress_view = R.id.load_progress_view;
        public static final int music_list_view = R.id.music_list_view;
        public static final int network_error_view = R.id.network_error_view;
        public static final int search_button = R.id.search_button;
        public static final int search_history_list_view = R.id.search_history_list_view;
        public static final int search_view = R.id.search_view;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
        public static final int title_bar = R.id.title_bar;
    }

    /**
     * Titles of the music screens and the download-failure message.
     */
    public static final class string {
        public static final int music_download_failed = R.string.music_download_failed;
        public static final int music_fragment_dubs_title = R.string.music_fragment_dubs_title;
        public static final int music_fragment_local_title = R.string.music_fragment_local_title;
        public static final int music_fragment_music_title = R.string.music_fragment_music_title;
        public static final int music_search_title = R.string.music_search_title;
    }

    /**
     * Sizes for music list rows and for the search title bar's padding.
     */
    public static final class dimen {
        public static final int music_list_item_height = R.dimen.music_list_item_height;
        public static final int widget_search_title_bar_padding = R.dimen.widget_search_title_bar_padding;
    }

    /**
     * The title-bar background, the single drawable mirrored here.
     */
    public static final class drawable {
        public static final int music_title_bar_background = R.drawable.music_title_bar_background;
    }

    /**
     * The only style; its name keeps R's capitalisation, as every field here keeps its R name
     * unchanged.
     */
    public static final class style {
        public static final int CommonDialogStyle = R.style.CommonDialogStyle;
    }
}
