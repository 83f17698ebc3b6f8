package app.style;

/**
 * TAB and TAB_COLOR carry the same description but are distinct constants. Reordering changes
 * ordinal() values, and renaming changes name() and valueOf() results.
 */
public enum SkinColorRole {
    /** 普通控件的当前颜色 **/
    COMMON_WIDGET,

    /** 标题文字的当前颜色 **/
    HEADLINE_TEXT,

    /** 普通文字的当前颜色 **/
    PRIMARY_TEXT,

    /** 二级文字的当前颜色 **/
    SECONDARY_TEXT,

    /** 标题按下文字的当前颜色 **/
    HEADLINE_PRESSED_TEXT,

    /** 不可用文字的当前颜色 **/
    PRIMARY_DISABLE_TEXT,

    /** 本地文字的当前颜色 **/
    LOCAL_TEXT,

    /** 基础控件 的当前颜色 **/
    BASIC_WIDGET,

    /** tab的当前颜色 **/
    TAB,

    /** tab的当前颜色 **/
    TAB_COLOR,

    /** line的当前颜色 **/
    LINE,

    /** bold_line的当前颜色 **/
    BOLD_LINE,

    /** title的当前颜色 **/
    TITLE,

    /** playingbar_progress的当前颜色 **/
    PLAYINGBAR_PROGRESS,

    /** playingbar_primary_text的当前颜色 **/
    PLAYINGBAR_PRIMARY_TEXT,

    /** msg_box的当前颜色 **/
    MSG_BOX,

    /** label的当前颜色 **/
    LABEL,

    /** msg_label_shadow的当前颜色 **/
    MSG_LABEL_SHADOW,

    /** playerpage_control的当前颜色 **/
    PLAYERPAGE_CONTROL,

    /** date_text的当前颜色 **/
    DATE_TEXT,

    /** date_pressed_text的当前颜色 **/
    DATE_PRESSED_TEXT,

    /** user_rank的当前颜色 **/
    USER_RANK,

    /** comment_name的当前颜色 **/
    COMMENT_NAME,
    
    /** basic_widget_disable的当前颜色 **/
    BASIC_WIDGET_DISABLE,

    /** gradient_color的当前颜色 **/
    GRADIENT_COLOR
}
