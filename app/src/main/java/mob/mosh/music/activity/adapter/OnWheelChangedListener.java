package mob.mosh.music.activity.adapter;

/**
 * 监听滚轮变化的接口
 *
 */
public interface OnWheelChangedListener {
    /**
     * 在wheel的时候调用
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
