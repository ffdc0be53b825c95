/*
 * Binds each AppData to one draggable grid tile and gives the base adapter's list operations
 * app-specific names. Replacing, adding and setting go straight to the base adapter. Removal and
 * refresh first look the item up in the current data, so both need the item itself rather than a
 * position.
 */
package io.virtualapp.home.custom;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.virtualapp.R;
import io.virtualapp.home.models.AppData;

import java.util.List;

/**
 * The home grid's adapter: a tile with icon and name per AppData; a loading tile is dimmed.
 */
public class MainAdapter extends BaseItemDraggableAdapter<AppData, BaseViewHolder> {

    public MainAdapter(int layoutResId, List<AppData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppData item) {
        helper.setText(R.id.item_app_name, item.getName())
                .setImageDrawable(R.id.item_app_icon, item.getIcon());
        // A loading item is drawn at half opacity and every other item at full. Setting both cases
        // matters because a recycled view keeps the alpha of the item it showed before.
        helper.itemView.setAlpha(item.isLoading() ? 0.5f : 1f);
    }

    public List<AppData> getAppList() {
        return getData();
    }

    public void setAppList(List<AppData> list) {
        setNewData(list);
    }

    public void replaceItem(int index, AppData data) {
        setData(index, data);
    }

    public void addItem(AppData data) {
        addData(data);
    }

    public void removeItem(AppData data) {
        // indexOf matches by equals. An item not in the list gives -1 and is skipped, so removing
        // or refreshing it twice is harmless.
        int index = getData().indexOf(data);
        if (index >= 0) {
            remove(index);
        }
    }

    public void refreshItem(AppData data) {
        int index = getData().indexOf(data);
        if (index >= 0) {
            refreshNotifyItemChanged(index);
        }
    }

    /**
     * Same effect as refreshItem.
     */
    public void notifyAppChanged(AppData data) {
        refreshItem(data);
    }
}
