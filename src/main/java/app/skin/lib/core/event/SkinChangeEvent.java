package app.skin.lib.core.event;

/**
 * Posted on RxBus when the skin changes; skinned views redraw on it.
 */
public class SkinChangeEvent {
}
