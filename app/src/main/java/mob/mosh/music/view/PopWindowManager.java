package mob.mosh.music.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import mob.mosh.music.R;

/**
 * 弹出窗管理类 弹出窗封装类，通过该类简化PopWindow的代码实现
 * 
 */

public class PopWindowManager {

	private PopupWindow mPopupWindow;
	private View mView;
	private ListView mListView;
	private ListAdapter mListAdapter;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前应用程序的Context
	 * @param popWindowView
	 *            Popwindow依附的View
	 * @param adapter
	 *            Popwindow中ListView的Adapter
	 */
	public PopWindowManager(Context context, View popWindowView,
			ListAdapter adapter) {
		mView = popWindowView;
		// 根据布局得到内部视图到相关变量
		View listViewLayout = LayoutInflater.from(context).inflate(
				R.layout.popwindow_listview, null);
		mListView = (ListView) listViewLayout.findViewById(R.id.popwindow_user_select_list);

		mListAdapter = adapter;
		mListView.setAdapter(mListAdapter);
		mListView.setFocusableInTouchMode(true);
		mListView.setFocusable(true);
		// Read once here, so popWindowView must already be laid out. Before layout getWidth()
		// returns 0 and the popup is created with that width.
		int width = popWindowView.getWidth();// 获取popWindowView的宽度

		mPopupWindow = new PopupWindow(listViewLayout, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup needs a background drawable to close on an outside touch or the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 获得消息提示框根View
	 * 
	 * @return
	 */
	public View getView() {
		return mView;
	}

	/**
	 * 获得消息提示框到Adapter
	 * 
	 * @return
	 */
	public ListAdapter getAdapter() {
		return mListAdapter;
	}

	/**
	 * Popwindow关闭响应
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (mPopupWindow != null)
			mPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * ListView调用时的响应
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * 显示窗体
	 * 
	 * @param parent
	 */
	public void showAtLocation(View parent) {
		// Despite the name, this drops down below parent with no offset.
		mPopupWindow.showAsDropDown(parent);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable are set after showing, so update() is needed to apply
		// them to the window already shown.
		mPopupWindow.update();
	}

	public void showAsDropDown(View parent) {
		// Offset 1 px to the right and 13 px up from parent's bottom-left corner.
		mPopupWindow.showAsDropDown(parent,1,-13);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	/**
	 * 解除PopWindow
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
