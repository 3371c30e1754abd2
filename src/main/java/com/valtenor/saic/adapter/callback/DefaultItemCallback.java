package com.valtenor.saic.adapter.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenor.saic.adapter.ItemTouchHelperAdapter;

/**
 * 默认的ItemTouchHelper.Callback
 */
public class DefaultItemCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every drag event from this callback. Move, select and clear are all forwarded to
     * it.
     */
    private ItemTouchHelperAdapter touchHelperAdapter;

    public DefaultItemCallback(ItemTouchHelperAdapter touchHelperAdapter) {
        this.touchHelperAdapter = touchHelperAdapter;
    }

    //长按选中Item的时候开始调用

    /**
     * 返回一个表示移动和滑动的标志集 如果你不想支持移动或者滑动它们你可以返回0，或者使用这个快捷方法 makeMovementFlags
     *
     * @param recyclerView 列表
     * @param viewHolder   当前Item
     * @return 移动和滑动的标志集
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //防止在下标为6之前有Item的滚动与移动功能
        if (viewHolder.getAdapterPosition() < 6) {
            // Positions 0 to 5 get no flags, so the first six items can't be dragged or swiped.
            return 0;
        }
        //第一个参数是拖动方向 第二个是滑动方向
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /**
     * 想该Item项新位置移动时被调用
     *
     * @param recyclerView 列表
     * @param source       被拖动的Item项
     * @param target       影响移动的另外一个Item项
     * @return
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read at the moment of the move. Returning true tells ItemTouchHelper the
        // move happened, so dragging continues from the new slot.
        touchHelperAdapter.onItemMove(source, source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * 选中Item时回调
     *
     * @param viewHolder
     * @param actionState one of {@link ItemTouchHelper#ACTION_STATE_IDLE},
     *                    {@link ItemTouchHelper#ACTION_STATE_SWIPE} or {@link ItemTouchHelper#ACTION_STATE_DRAG}.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当Item不处于闲置的时候 将该Item选中
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Swipe is disabled, so in practice this runs only when a drag starts. Release (IDLE)
            // is handled in clearView.
            touchHelperAdapter.onItemSelect(viewHolder);
        }
    }

    /**
     * 当选中的Item视图被恢复
     *
     * @param recyclerView 列表
     * @param viewHolder   被恢复的Item
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Adapter updates during a layout pass can throw IllegalStateException, so the clear is
        // skipped in that case.
        if (!recyclerView.isComputingLayout()) {
            //RecyclerView不在布局计算中时才调用该Item的清理视图方法
            touchHelperAdapter.onItemClear(viewHolder);//该Item视图恢复UI
        }
    }

    //该方法会影响手指启动的拖动功能的开启与否
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    //注意 该方法会影响手指在Item上横扫的激活功能
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off and the swipe flags are 0, so onSwiped is never reached.
        return false;
    }

    //刷卡动作
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //该方法会影响Item如果通过手指横扫该Item后被移除的动作
    }

    //该方法会指定Item拖动时候可以影响到的另外一个Item项
    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
       // Uses the same threshold as getMovementFlags: nothing can be dropped onto positions 0 to
       // 5. Keep both values equal.
       return target.getAdapterPosition() >= 6;
    }
}
