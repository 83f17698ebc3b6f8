/*
 * Copies resource ids from the app's generated R class into nested holder classes grouped by
 * resource kind, so shared code reads names such as Layout.common_dialog_layout or ColorRes.white
 * without referring to R. Every field holds the value of the R field of the same name and kind, so
 * the set of names here must follow the resources the app module actually defines. Some R kinds
 * are split over several groups: strings sit under StringRes and string, raw files under
 * StringResources and Raw, and drawables under Drawable, drawable and NotificationIcons. The
 * dialog page holder has no fields, so a reflective lookup of an "id_paddialog_" name in it finds
 * none.
 */
package com.zaltatro.common;

import com.zaltatro.playerHD.R;

/**
 * Resource ids of the shared layer under stable names: each entry hands on the R entry of the
 * same name, so shared code needs no import of the app's R.
 */
public final class ResourceIds {

    /**
     * Private and empty so the outer class is never instantiated; all use goes through its static
     * nested classes.
     */
    private ResourceIds() {
    }

    /** View ids. */
    public static final class Id {
        /**
         * Each name here must match an id declared in some layout of the app module; if the id is
         * removed or renamed there, R.id lacks the field and this line no longer compiles.
         */
        public static final int banner_view = R.id.banner_view;
        public static final int bg_image = R.id.bg_image;
        public static final int button_container = R.id.button_container;
        public static final int byd_confirm_dialog_button_split_line = R.id.byd_confirm_dialog_button_split_line;
        public static final int cancel = R.id.cancel;
        public static final int cl_tag = R.id.cl_tag;
        public static final int cl_tag_vs = R.id.cl_tag_vs;
        public static final int confirm = R.id.confirm;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int content_container = R.id.content_container;
        public static final int content_image = R.id.content_image;
        public static final int content_scroll = R.id.content_scroll;
        public static final int content_wrapper_layout = R.id.content_wrapper_layout;
        public static final int driving_container = R.id.driving_container;
        public static final int image = R.id.image;
        public static final int indicator = R.id.indicator;
        public static final int info_layout = R.id.info_layout;
        public static final int iv_album_cover = R.id.iv_album_cover;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_driving_close = R.id.iv_driving_close;
        public static final int iv_logo = R.id.iv_logo;
        public static final int iv_play_status = R.id.iv_play_status;
        public static final int iv_play_status_shade = R.id.iv_play_status_shade;
        public static final int iv_title = R.id.iv_title;
        public static final int layout_la_banner = R.id.layout_la_banner;
        public static final int left_icon = R.id.left_icon;
        public static final int line1 = R.id.line1;
        public static final int line2 = R.id.line2;
        public static final int loading_view = R.id.loading_view;
        public static final int login_root_layout = R.id.login_root_layout;
        public static final int menu_item_text = R.id.menu_item_text;
        public static final int ok = R.id.ok;
        public static final int player_like_lv = R.id.player_like_lv;
        public static final int player_next_lv = R.id.player_next_lv;
        public static final int player_play_list = R.id.player_play_list;
        public static final int player_play_lv = R.id.player_play_lv;
        public static final int player_pre_lv = R.id.player_pre_lv;
        public static final int privacy_notice = R.id.privacy_notice;
        public static final int privacy_notice1 = R.id.privacy_notice1;
        public static final int privacy_notice2 = R.id.privacy_notice2;
        public static final int privacy_notice3 = R.id.privacy_notice3;
        public static final int privacy_notice_dialog_agree = R.id.privacy_notice_dialog_agree;
        public static final int privacy_notice_dialog_content = R.id.privacy_notice_dialog_content;
        public static final int privacy_notice_dialog_disagree = R.id.privacy_notice_dialog_disagree;
        public static final int privacy_notice_dialog_title = R.id.privacy_notice_dialog_title;
        public static final int right_icon = R.id.right_icon;
        public static final int seek_bar = R.id.seek_bar;
        public static final int sub_content = R.id.sub_content;
        public static final int sub_title = R.id.sub_title;
        public static final int tag_1 = R.id.tag_1;
        public static final int tag_2 = R.id.tag_2;
        public static final int tag_image = R.id.tag_image;
        public static final int tag_text = R.id.tag_text;
        public static final int tips_text = R.id.tips_text;
        public static final int title = R.id.title;
        public static final int title_icon = R.id.title_icon;
        public static final int title_layout = R.id.title_layout;
        public static final int title_right_ly = R.id.title_right_ly;
        public static final int title_right_vs = R.id.title_right_vs;
        public static final int tv_agreement = R.id.tv_agreement;
        public static final int tv_current_time = R.id.tv_current_time;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_dialog_progress = R.id.tv_dialog_progress;
        public static final int tv_dialog_total = R.id.tv_dialog_total;
        public static final int tv_kg_desc = R.id.tv_kg_desc;
        public static final int tv_scan_login = R.id.tv_scan_login;
        public static final int tv_slogan = R.id.tv_slogan;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_total_time = R.id.tv_total_time;
        public static final int v_privacy_extract_red_point = R.id.v_privacy_extract_red_point;
        public static final int v_privacy_red_point = R.id.v_privacy_red_point;
        public static final int v_tv_agreement_red_point = R.id.v_tv_agreement_red_point;
    }

    /** Layouts. */
    public static final class Layout {
        /**
         * These are layout resource ids for inflation, a separate namespace from the view ids
         * above, so a layout and a view may share a name without clashing.
         */
        public static final int action_dividing_item = R.layout.action_dividing_item;
        public static final int action_item = R.layout.action_item;
        public static final int auto_comm_progress_dialog = R.layout.auto_comm_progress_dialog;
        public static final int byd_confirm_dialog_layout = R.layout.byd_confirm_dialog_layout;
        public static final int byd_privacy_notice_dialog_layout = R.layout.byd_privacy_notice_dialog_layout;
        public static final int comm_element_album = R.layout.comm_element_album;
        public static final int comm_title_strip = R.layout.comm_title_strip;
        public static final int common_dialog_layout = R.layout.common_dialog_layout;
        public static final int layout_home_play_control_view = R.layout.layout_home_play_control_view;
        public static final int layout_home_play_login_layout = R.layout.layout_home_play_login_layout;
        public static final int layout_kg_player_seekbar_v60 = R.layout.layout_kg_player_seekbar_v60;
        public static final int popup_thumb_progress = R.layout.popup_thumb_progress;
        public static final int title_menu_dialog = R.layout.title_menu_dialog;
        public static final int widget_card_info = R.layout.widget_card_info;
        public static final int widget_left_image_right_text = R.layout.widget_left_image_right_text;
        public static final int widget_top_circle_image_bottom_text = R.layout.widget_top_circle_image_bottom_text;
        public static final int widget_top_image_info_bottom_text = R.layout.widget_top_image_info_bottom_text;
    }

    /** Strings. */
    public static final class StringRes {
        /**
         * StringRes holds R.string ids under a capitalised class name; the lower-case string class
         * below holds R.string ids too, so callers must use whichever class their code names.
         */
        public static final int accessibility_pause = R.string.accessibility_pause;
        public static final int accessibility_play = R.string.accessibility_play;
        /**
         * A field name here must equal its R.string name exactly, since the right-hand side is
         * resolved by that name when the file is compiled.
         */
        public static final int fees_dialog_message_copyright_listen_forbidden_multiple = R.string.fees_dialog_message_copyright_listen_forbidden_multiple;
        public static final int kg_dialog_add_to_title = R.string.kg_dialog_add_to_title;
        public static final int kg_my_cloud_playlist_default_list = R.string.kg_my_cloud_playlist_default_list;
        public static final int kg_navigation_my_fav = R.string.kg_navigation_my_fav;
        public static final int loading_tips_primary = R.string.loading_tips_primary;
        public static final int loading_tips_secondary = R.string.loading_tips_secondary;
        public static final int navigation_my_fav = R.string.navigation_my_fav;
        public static final int request_audio_focus_fail = R.string.request_audio_focus_fail;
    }

    /** Strings (lower-case form used by the SDK). */
    public static final class string {
        /**
         * The class name string mirrors R's own nested class name, so a reference keeps the form
         * string.no_network once its import points at ResourceIds instead of R.
         */
        public static final int no_network = R.string.no_network;
    }

    /** Bundled protocol texts (raw files). */
    public static final class StringResources {
        /**
         * Despite the class name, every field here points into R.raw, so each value is a raw file
         * id, read as a file, for example with Resources.openRawResource.
         */
        public static final int n_10_privacy_simple = R.raw.n_10_privacy_simple;
        public static final int n_11_info_gain = R.raw.n_11_info_gain;
        public static final int n_12_privacy_extract = R.raw.n_12_privacy_extract;
        public static final int n_13_app_permissions = R.raw.n_13_app_permissions;
        public static final int n_14_privacy = R.raw.n_14_privacy;
        public static final int n_16_third_sdk = R.raw.n_16_third_sdk;
        public static final int n_3_service = R.raw.n_3_service;
        public static final int n_7_copyright_ios = R.raw.n_7_copyright_ios;
    }

    /** Raw files. */
    public static final class Raw {
        /**
         * Holds the same R.raw value as StringResources.n_10_privacy_simple, so either name
         * reaches the same file.
         */
        public static final int n_10_privacy_simple = R.raw.n_10_privacy_simple;
    }

    /** Colours. */
    public static final class ColorRes {
        /**
         * Colour resource ids, not colour values: a caller resolves them, for example with
         * Resources.getColor, before painting.
         */
        public static final int black_50alpha = R.color.black_50alpha;
        public static final int block_widget_sub_title_color = R.color.block_widget_sub_title_color;
        public static final int block_widget_title_color = R.color.block_widget_title_color;
        public static final int home_bottom_layout_icon = R.color.home_bottom_layout_icon;
        public static final int home_bottom_layout_singer_name_color = R.color.home_bottom_layout_singer_name_color;
        public static final int home_bottom_layout_song_name_color = R.color.home_bottom_layout_song_name_color;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
        public static final int white_50alpha = R.color.white_50alpha;
    }

    /** Dimensions. */
    public static final class Dimen {
        /**
         * Dimension resource ids; the pixel value comes from the resources of the current
         * configuration, for example through Resources.getDimensionPixelSize.
         */
        public static final int kg_navigation_playlist_icon_corner_radius = R.dimen.kg_navigation_playlist_icon_corner_radius;
        public static final int title_menu_item_height = R.dimen.title_menu_item_height;
        public static final int title_menu_item_paddingleft = R.dimen.title_menu_item_paddingleft;
        public static final int title_menu_width = R.dimen.title_menu_width;
    }

    /** Drawables. */
    public static final class Drawable {
        /**
         * Both fields read R.drawable, as do the lower-case drawable and NotificationIcons groups
         * below; the split is by name only, not by resource kind.
         */
        public static final int list_selector_default = R.drawable.list_selector_default;
        public static final int list_selector_pressed = R.drawable.list_selector_pressed;
    }

    /** Drawables (lower-case form used by the channel code). */
    public static final class drawable {
        /**
         * The lower-case class name mirrors R's nested drawable class; it holds only
         * R.drawable.icon.
         */
        public static final int icon = R.drawable.icon;
    }

    /** Player control and notification icons. */
    public static final class NotificationIcons {
        /**
         * Each state has both of its icons here, play and pause, favourite and not favourite, so a
         * control can swap between ic_player_play and ic_player_pause, or ic_player_fav and
         * ic_player_unfav, as the state changes.
         */
        public static final int byd_play_list_icon = R.drawable.byd_play_list_icon;
        public static final int ic_play_list_show = R.drawable.ic_play_list_show;
        public static final int ic_player_fav = R.drawable.ic_player_fav;
        public static final int ic_player_pause = R.drawable.ic_player_pause;
        public static final int ic_player_play = R.drawable.ic_player_play;
        public static final int ic_player_unfav = R.drawable.ic_player_unfav;
        /**
         * Read from R.drawable like the icons above, though its name marks it as a shape rather
         * than an icon.
         */
        public static final int shape_home_layout_scan_login = R.drawable.shape_home_layout_scan_login;
    }

    /** Dialog themes and window animations. */
    public static final class PopDialogResources {
        /**
         * Style resource ids, passed where a theme or animation style is expected, for example a
         * Dialog constructor's theme argument or Window.setWindowAnimations.
         */
        public static final int DialogShowStyle = R.style.DialogShowStyle;
        public static final int KGProgressDialogTheme = R.style.KGProgressDialogTheme;
        public static final int PopDialogTheme = R.style.PopDialogTheme;
        public static final int PopMenu = R.style.PopMenu;
        public static final int PopMenuFullScreen = R.style.PopMenuFullScreen;
        public static final int TitleMenuAnimation = R.style.TitleMenuAnimation;
    }

    /** Styleables and their attribute indexes. */
    public static final class Styleable {
        /**
         * Each array field holds the same int[] reference as its R.styleable field, not a copy, so
         * writing into an element here would change the array every other reader of R.styleable
         * sees.
         */
        public static final int[] CircleWaveView = R.styleable.CircleWaveView;
        public static final int[] KGFitImageView = R.styleable.KGFitImageView;
        public static final int[] PasswordEditText = R.styleable.PasswordEditText;
        public static final int[] RotateButton = R.styleable.RotateButton;
        public static final int[] SineWaveView = R.styleable.SineWaveView;
        public static final int[] TitleStrip = R.styleable.TitleStrip;
        /**
         * The TitleStrip_ indexes are positions within the TitleStrip array above; they are valid
         * only with a TypedArray obtained from that array, for example through
         * obtainStyledAttributes(attrs, TitleStrip), and not with any other styleable.
         */
        public static final int TitleStrip_kgts_leftIconHeight = R.styleable.TitleStrip_kgts_leftIconHeight;
        public static final int TitleStrip_kgts_leftIconWidth = R.styleable.TitleStrip_kgts_leftIconWidth;
        public static final int TitleStrip_kgts_titleIconHeight = R.styleable.TitleStrip_kgts_titleIconHeight;
        public static final int TitleStrip_kgts_titleIconWidth = R.styleable.TitleStrip_kgts_titleIconWidth;
        public static final int TitleStrip_kgts_titleText = R.styleable.TitleStrip_kgts_titleText;
        public static final int TitleStrip_kgts_titleTextColor = R.styleable.TitleStrip_kgts_titleTextColor;
        public static final int TitleStrip_kgts_titleTextSize = R.styleable.TitleStrip_kgts_titleTextSize;
    }

    /** Styleables (lower-case form used by the phone and tablet views). */
    public static final class styleable {
        /**
         * Only the arrays are held here; unlike TitleStrip above, this file defines no attribute
         * indexes for LyricView, RadioTitleAttrs or RoundProgressBar.
         */
        public static final int[] LyricView = R.styleable.LyricView;
        public static final int[] RadioTitleAttrs = R.styleable.RadioTitleAttrs;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    }

    /**
     * Dialog page ids looked up by reflection as "id_paddialog_" + page class name; a page
     * without such a field gets a temporary id from the caller.
     */
    public static final class ResourceIdHolder {
    }
}
