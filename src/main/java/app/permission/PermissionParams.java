/*
 * Parameter object built from permission, rationale, title and a style value.
 */
package app.permission;

public class PermissionParams {

    public PermissionParams(String permission, String rationale, String title,
                            Integer style_pop_new_gesture_tip) {

    }
}
