/*
 * Collects Android resource identifiers from the generated R class of this package into two nested
 * holders: LayoutIds for layout files and ViewIds for view ids. The ad classes then refer to
 * AdResourceIds.LayoutIds or AdResourceIds.ViewIds instead of R. Each field copies the R entry of
 * the same name, so renaming or removing a resource fails the build here as well as at its users.
 * The Facebook views and the loading activity read their layouts, ad_container and the native_ad_*
 * ids through these holders.
 */
package com.prirovik.zenad;

public final class AdResourceIds {

    /**
     * Layout ids passed to inflate or setContentView by the classes in this document.
     */
    public static final class LayoutIds {
        /**
         * FacebookAdView.initViews inflates this into the view itself, so it must contain every
         * ViewIds entry that FacebookAdView looks up.
         */
        public static final int facebook_ad = R.layout.facebook_ad;
        /**
         * FacebookBannerAdView inflates this; it needs the same ids as facebook_ad, including
         * native_ad_media and native_ad_description.
         */
        public static final int facebook_banner_ad = R.layout.facebook_banner_ad;
        /**
         * FacebookMusicAdView inflates this only from its two-argument constructor, and that view
         * reads no media or description view from it.
         */
        public static final int facebook_music_ad = R.layout.facebook_music_ad;
        /**
         * Content view of LoadingAdActivity, shown for the delay before the interstitials are
         * shown.
         */
        public static final int loading_ad_activity = R.layout.loading_ad_activity;
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone =
                R.layout.notification_action_tombstone;
        public static final int notification_media_action =
                R.layout.notification_media_action;
        public static final int notification_media_cancel_action =
                R.layout.notification_media_cancel_action;
        public static final int notification_template_big_media =
                R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom =
                R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow =
                R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom =
                R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big =
                R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group =
                R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media =
                R.layout.notification_template_lines_media;
        public static final int notification_template_media =
                R.layout.notification_template_media;
        public static final int notification_template_media_custom =
                R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer =
                R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time =
                R.layout.notification_template_part_time;
    }

    /**
     * View ids looked up with findViewById; the Facebook views cast each result, so the view in
     * the layout must have the matching type.
     */
    public static final class ViewIds {
        public static final int action0 = R.id.action0;
        public static final int action_container = R.id.action_container;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        /**
         * Must be a RelativeLayout: each Facebook view casts it, hides it after inflation, then
         * shows it and registers it for interaction once an ad loads.
         */
        public static final int ad_container = R.id.ad_container;
        public static final int async = R.id.async;
        public static final int auto = R.id.auto;
        public static final int blocking = R.id.blocking;
        public static final int button = R.id.button;
        public static final int cancel_action = R.id.cancel_action;
        public static final int center = R.id.center;
        public static final int chronometer = R.id.chronometer;
        public static final int end_padder = R.id.end_padder;
        public static final int forever = R.id.forever;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int info = R.id.info;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation =
                R.id.item_touch_helper_previous_elevation;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int media_actions = R.id.media_actions;
        /**
         * Must be a Button; its text is set to the ad's call-to-action, and it is one of the two
         * clickable views.
         */
        public static final int native_ad_call_to_action =
                R.id.native_ad_call_to_action;
        public static final int native_ad_description = R.id.native_ad_description;
        /**
         * Must be an AdIconView, passed to registerViewForInteraction as the icon view.
         */
        public static final int native_ad_icon = R.id.native_ad_icon;
        /**
         * Must be a MediaView; FacebookAdView and FacebookBannerAdView pass it to
         * registerViewForInteraction, while FacebookMusicAdView passes null instead.
         */
        public static final int native_ad_media = R.id.native_ad_media;
        public static final int native_ad_title = R.id.native_ad_title;
        /**
         * Must be a LinearLayout; the AdChoices view is inserted at its index 0.
         */
        public static final int native_ad_unit = R.id.native_ad_unit;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container =
                R.id.notification_main_column_container;
        public static final int progress_bar = R.id.progress_bar;
        public static final int radio = R.id.radio;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int seek_bar = R.id.seek_bar;
        public static final int standard = R.id.standard;
        public static final int status_bar_latest_event_content =
                R.id.status_bar_latest_event_content;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int wrap_content = R.id.wrap_content;
    }
}
