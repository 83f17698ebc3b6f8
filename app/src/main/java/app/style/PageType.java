package app.style;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum PageType {
    // 主页面
    MAIN,
    // 菜单页
    MENU,
    // 播放器页
    PLAYER,
    // 弹窗
    DIALOG,
}
