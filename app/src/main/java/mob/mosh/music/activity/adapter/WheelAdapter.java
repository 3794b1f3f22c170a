/*
 * Contract exposing an item count, each item's text by index, and a maximum length.
 */
package mob.mosh.music.activity.adapter;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int index);
    public int getMaximumLength();
}
