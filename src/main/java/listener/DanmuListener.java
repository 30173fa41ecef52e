/*
 * Callbacks from the bullet comment controls: a toggle with its new state, and a request to write
 * one.
 */
package listener;

/**
 * Hears the bullet comments switched on or off, and the wish to write one.
 */
public interface DanmuListener {

    void onDanmuSwitch(boolean open);

    void onWriteDanmu();
}
