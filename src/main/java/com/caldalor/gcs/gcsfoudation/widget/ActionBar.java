/*
 * Defines the menu entry model, three integer state constants and the click callback used by
 * bottom menus such as GraphicMenuActionBar. A MenuItem carries a display name, an icon-font glyph
 * string, an optional extra attribute object and a state. Constructors that take no state leave
 * menuState at 0, which equals MENU_STATE_DEFAULT.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionBar {

    public static class MenuItem {
        public String menuName;
        public String menuTTFIcon;
        public Object menuSpecAttr;
        @MenuItemState
        public int menuState;

        public MenuItem(String menuName, int menuIdRes, Object menuSpecAttr) {
            this.menuName = menuName;
            // Resolves the glyph from a string resource through the global context, so that
            // context must be available before this constructor runs.
            this.menuTTFIcon = ContextUtils.getContext().getResources().getString(menuIdRes);
            this.menuSpecAttr = menuSpecAttr;
        }

        public MenuItem(String menuName, String menuIcon, String menuState) {
            this.menuName = menuName;
            this.menuTTFIcon = menuIcon;
            this.menuState = convertMenuItemState(menuState);
        }

        /**
         * Null or empty text gives default, "activated" and "disabled" must match exactly, and any
         * other text, for example "Activated", falls back to default.
         */
        public int convertMenuItemState(String menuState) {
            return TextUtils.isEmpty(menuState) ? MENU_STATE_DEFAULT : "activated".equals(menuState) ? MENU_STATE_ACTIVATED :
                    "disabled".equals(menuState) ? MENU_STATE_DISABLED : MENU_STATE_DEFAULT;
        }

        public MenuItem(String menuName, String menuIcon, @MenuItemState int menuState) {
            this.menuName = menuName;
            this.menuTTFIcon = menuIcon;
            this.menuState = menuState;
        }

        public MenuItem(String menuName, Object menuSpecAttr) {
            this.menuName = menuName;
            this.menuSpecAttr = menuSpecAttr;
        }

        public MenuItem(String menuName) {
            this.menuName = menuName;
        }
    }

    /**
     * Source-only marker for int fields and parameters meant to hold one of the three state
     * constants below; it lists no allowed values and is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuItemState {
    }

    /**
     * 常规状态
     */
    public static final int MENU_STATE_DEFAULT = 0;
    /**
     * 被激活时
     */
    public static final int MENU_STATE_ACTIVATED = 1;
    /**
     * 不可用
     */
    public static final int MENU_STATE_DISABLED = 2;

    public interface OnMenuItemClickListener {
        /**
         * pos is the adapter position of the tapped entry and playload is the entry itself.
         */
        void onMenuItemClicked(int pos, MenuItem playload);

        void onCancelItemClicked();
    }

}
